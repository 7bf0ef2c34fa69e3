/*
 * Editor for a title and a body into which a picked photo is embedded inline as an image. All
 * controls route clicks to onClick, which tells them apart by resolving each view id through
 * ResourceIdMapper. The picture button opens ImagePicker with request code 10001; the host
 * activity must forward its onActivityResult here so the first returned image is decoded and
 * spliced into the body at the cursor. The orientation switch reports action 2 to the
 * ActionCallback only while the body is blank; the location controls only show toasts.
 */
package app.photo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import app.callback.ActionCallback;
import app.picker.ImagePicker;
import app.sdk.ResourceIds;
import app.util.ResourceIdMapper;
import app.util.StringUtils;
import org.jar.photo.activity.ThumbSelectActivity;
import org.jar.photo.bean.ImageBean;

public class ImageInsertView extends FrameLayout
        implements View.OnClickListener, ActivityCallback {
    private ImageView faceButton;
    private ImageView cameraButton;
    private ImageView thumbButton;
    private TextView orientationText;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView backButton;
    private TextView locationText;
    private ImageView locationDeleteButton;
    private Activity activity;
    private ActionCallback callback;
    private boolean enableLocation = false;
    /**
     * Both flags are read once by initViews; changing them later does not show or hide the
     * buttons.
     */
    private boolean allowThumb = false;
    private boolean allowCamera = false;

    public ImageInsertView(Activity activity, boolean allowThumb, boolean allowCamera, ActionCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.allowCamera = allowCamera;
        this.allowThumb = allowThumb;
        initViews();
    }

    /**
     * Builds an ImageSpan from the decoded file and places it in the body at the cursor position.
     */
    private void insertImage(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // False means pixels are decoded, not only the image size.
            options.inJustDecodeBounds = false;
            // A sample size of 3 makes the decoder return a bitmap smaller than the file's full
            // resolution.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            ImageSpan imageSpan = new ImageSpan(this.activity, bitmap);
            // The span covers the three placeholder characters, 0 to 3, so the image shows in
            // their place while the text still reads "pic". Text typed at either edge stays
            // outside the span.
            SpannableString spannableString = new SpannableString("pic");
            spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // getSelectionStart is -1 when the field has no selection; that case and a cursor at
            // the very end both fall to append. Example: body "abc" with the cursor at 1 gives a,
            // image, bc; a cursor at 3 appends after c.
            int index = this.contentEdit.getSelectionStart();
            Editable editable = this.contentEdit.getEditableText();
            if ((index >= 0) && (index < editable.length())) {
                editable.insert(index, spannableString);
            } else {
                editable.append(spannableString);
            }
            System.out.println("插入的图片：" + spannableString.toString());
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed insert never propagates to
            // onActivityResult.
            e.printStackTrace();
        }
    }

    /**
     * Looks up every control through ResourceIdMapper and sets this view as the click listener of
     * each clickable one.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(this.activity).inflate(ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.imageInsertLayout), this, false);
        addView(rootView);
        this.orientationText = ((TextView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.orientationSwitch)));
        this.orientationText.setOnClickListener(this);
        this.faceButton = ((ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.faceToggle)));
        this.faceButton.setOnClickListener(this);
        this.cameraButton = ((ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.pictureButton)));
        // Hidden buttons keep their listener, but a GONE view receives no clicks.
        if (!this.allowCamera) this.cameraButton.setVisibility(View.GONE);

        this.cameraButton.setOnClickListener(this);
        this.thumbButton = ((ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.thumbButton)));
        if (!this.allowThumb) this.thumbButton.setVisibility(View.GONE);

        this.thumbButton.setOnClickListener(this);
        this.locationText = ((TextView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.locationText)));
        this.locationText.setOnClickListener(this);
        this.locationDeleteButton = ((ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.locationDelete)));
        this.locationDeleteButton.setOnClickListener(this);
        this.titleEdit = ((EditText)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.titleEdit)));
        // The two text fields get no listener; contentEdit is read by the orientation check and
        // written by insertImage.
        this.contentEdit = ((EditText)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.contentEdit)));
        this.backButton = ((ImageView)rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.backButton)));
        this.backButton.setOnClickListener(this);
    }

    /**
     * Resume and new intents need no handling here; both methods are empty to satisfy
     * ActivityCallback.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 10001, the one the picture button uses, is
        // handled; everything else is ignored.
        if (Activity.RESULT_OK == resultCode)
            if (10001 == requestCode) {
                // The list extra holds ImageBean items; only the first is inserted, and a missing
                // or empty list does nothing.
                List images = (List)data.getSerializableExtra("list");
                if ((images == null) || (images.size() == 0)) {
                    return;
                }
                insertImage(((ImageBean)images.get(0)).path);
            }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onClick(View view) {
        // Ids are resolved through ResourceIdMapper on each click, the same way initViews looked
        // the views up.
        int id = view.getId();
        if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.orientationSwitch)) {
            // Switching orientation is refused while the body has any non-blank text; whitespace
            // alone counts as empty.
            if (!StringUtils.isEmpty(this.contentEdit.getEditableText().toString().trim())) {
                Toast.makeText(this.activity, "已有内容，不支横屏显示", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.callback != null) this.callback.onAction(2);

        } else {
            // The face toggle is wired up but does nothing.
            if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.faceToggle)) {
                return;
            }

            if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.pictureButton)) {
                // 10001 must match the request code checked in onActivityResult.
                ImagePicker.open(this.activity, 10001);
            } else if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.thumbButton)) {
                // Started with startActivity, so this screen sends nothing back to
                // onActivityResult.
                this.activity.startActivity(new Intent(this.activity, ThumbSelectActivity.class));
                return;
            } else if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.backButton)) {
                this.activity.onBackPressed();
            } else if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.locationText)) {
                // Location text and delete only show toasts; no location is read or stored.
                Toast.makeText(this.activity, "定位中...", Toast.LENGTH_SHORT).show();
            } else if (id == ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.locationDelete)) {
                Toast.makeText(this.activity, "删除定位", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
