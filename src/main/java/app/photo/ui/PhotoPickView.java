/*
 * Post composer with a title, a body bound to a FaceLayout, up to six photos in a horizontal
 * strip, and an optional category chosen in a ClassifyView overlay. Loading starts in the
 * constructor with a token fetch through BbsAuthTokenCallback. Submit checks the body, turns the
 * chosen category into a one-element id array, shows a blocking progress dialog, and either
 * uploads the photos first through UploadCallback or, with no photos, starts from a token fetch
 * through PostTokenCallback. showResult closes that dialog and reports success to the
 * ActionCallback with onResult(true); cancel and two icons report onResult(false).
 */
package app.photo.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PhotoAdapter;
import app.api.response.ResultWithStatus;
import app.api.response.TalkResult;
import app.callback.ActionCallback;
import app.sdk.ResourceIds;
import app.util.CommonUtils;
import app.util.DisplayUtil;
import app.media.ImageLoader;
import app.util.RequestHelper;
import app.util.ResourceIdMapper;
import app.util.StringUtils;
import app.widget.SpaceItemDecoration;
import org.jar.bloc.BlocActivity;
import org.jar.bloc.ui.widget.FaceLayout;
import org.jar.photo.bean.ImageBean;
import org.jar.support.v7.widget.LinearLayoutManager;
import org.jar.support.v7.widget.RecyclerView;

public class PhotoPickView extends FrameLayout
        implements View.OnClickListener, ActivityCallback {
    private ImageView faceButton;
    private ImageView cameraButton;
    private ImageView mapButton;
    private ImageView clearButton;
    private LinearLayout classifyRow;
    TextView classifyText;
    private EditText titleEdit;
    private EditText contentEdit;
    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    private FaceLayout faceLayout;
    private TextView cancelText;
    private TextView submitText;
    private TextView orientationText;
    private int selectedIndex = 0;
    Activity activity;
    private ProgressDialog progressDialog = null;
    boolean submitting = false;
    boolean canUploadVideo = false;
    private boolean cameraAllowed = false;
    /**
     * Handed to photoAdapter through setPhotos; every change here is followed by another setPhotos
     * call with this same list.
     */
    private ArrayList<ImageBean> photos = new ArrayList();
    private ActionCallback callback;
    /**
     * Null until a category is picked; submit then sends null instead of an id array.
     */
    TalkResult.TalkItem selectedClassify;
    /**
     * Set by submit to the trimmed title and body at the moment of posting.
     */
    String title;
    String content;
    /**
     * The open category overlay, or null when none is shown.
     */
    ClassifyView classifyView;

    public PhotoPickView(Activity activity, boolean allowThumb, boolean cameraAllowed, ActionCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        this.cameraAllowed = cameraAllowed;
        this.submitting = false;
        initViews();
    }

    /**
     * Always closes the progress dialog first, before any branch, so it is down whatever the
     * outcome.
     */
    final void showResult(ResultWithStatus result) {
        dismissProgress();
        // A null result gets the generic failure text.
        if (null == result) {
            Toast.makeText(this.activity, this.activity.getString(ResourceIdMapper.getResourceId(this.activity, ResourceIds.StringIds.postFailed)), Toast.LENGTH_SHORT).show();
            return;
        }

        // Code 0 is success: a toast, then onResult(true) to the callback if one is set.
        if (result.code == 0) {
            Toast.makeText(this.activity, this.activity.getString(ResourceIdMapper.getResourceId(this.activity, ResourceIds.StringIds.postSuccess)), Toast.LENGTH_SHORT).show();
            if (this.callback != null) this.callback.onResult(true);

        } else {
            String msg;
            // A non-empty server message is shown as is; an empty one falls back to the generic
            // failure text.
            if (StringUtils.isEmpty(result.msg)) {
                msg = this.activity.getString(ResourceIdMapper.getResourceId(this.activity, ResourceIds.StringIds.postFailed));
            } else {
                msg = result.msg;
            }
            Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        ImageLoader.init(this.activity);
        View rootView = LayoutInflater.from(this.activity).inflate(ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.photoPickLayout), null);
        addView(rootView);
        orientationText = (TextView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.orientationSwitch));
        orientationText.setOnClickListener(this);
        faceButton = ((ImageView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.faceToggle)));
        faceButton.setOnClickListener(this);
        cameraButton = ((ImageView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.pictureButton)));
        if (!this.cameraAllowed) cameraButton.setVisibility(View.GONE);

        cameraButton.setOnClickListener(this);
        classifyRow = ((LinearLayout) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.classifyRow)));
        classifyRow.setOnClickListener(this);
        classifyText = ((TextView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.classifyText)));
        titleEdit = ((EditText) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.titleEdit)));
        contentEdit = ((EditText) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.contentEdit)));
        photoList = ((RecyclerView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.photoList)));
        photoList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        photoList.N(new SpaceItemDecoration(this.activity, 1, DisplayUtil.dipToPx(this.activity, 2), 0));
        photoAdapter = new PhotoAdapter(ResourceIdMapper.getResourceId(this.activity, ResourceIds.LayoutResIds.photoItem));
        photoList.setAdapter(photoAdapter);
        // The adapter starts with the empty photos list, so later setPhotos calls pass the same
        // instance.
        photoAdapter.setPhotos(photos);
        cancelText = ((TextView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.cancelButton)));
        cancelText.setOnClickListener(this);
        submitText = ((TextView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.submitButton)));
        submitText.setOnClickListener(this);
        faceLayout = ((FaceLayout) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.faceLayout)));
        faceLayout.bindEditText(this.contentEdit);
        this.mapButton = ((ImageView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.mapIcon)));
        this.mapButton.setOnClickListener(this);
        this.clearButton = ((ImageView) rootView.findViewById(ResourceIdMapper.getResourceId(this.activity, ResourceIds.ViewIds.clearIcon)));
        this.clearButton.setOnClickListener(this);
        // Loading begins as soon as all views are wired.
        loadData();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick changes nothing.
        if (Activity.RESULT_OK == resultCode)
            if (20001 == requestCode) {
                // Request code 20001 returns the whole selection, which replaces the current
                // photos rather than adding to them; a missing list leaves them as they were.
                List<ImageBean> images = (List)data.getSerializableExtra("list");
                if (null == images) {
                    return;
                }
                this.photos.clear();
                this.photos.addAll(images);
                this.photoAdapter.setPhotos(this.photos);
            }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void submit() {
        this.title = this.titleEdit.getText().toString().trim();
        this.content = this.contentEdit.getText().toString().trim();
        // An empty body after trimming stops the post with a toast; the title may be empty.
        if (StringUtils.isEmpty(this.content)) {
            Toast.makeText(this.activity, this.activity.getString(ResourceIdMapper.getResourceId(this.activity, ResourceIds.StringIds.contentEmpty)), Toast.LENGTH_SHORT).show();
            return;
        }

        String[] talkIds;
        // With a category, talkIds is a one-element array holding its talkId.
        if (null == this.selectedClassify) {
            talkIds = null;
        } else {
            talkIds = new String[]{this.selectedClassify.talkId};
        }

        int count = this.photos.size();
        // The dialog goes up before either request starts; showResult takes it down.
        showProgress();
        // Either path passes this view and talkIds on to its callback.
        if (count > 0) {
            RequestHelper.uploadPhotos(this.activity, this.photos, new UploadCallback(this, talkIds));
        } else {
            CommonUtils.fetchToken(this.activity, new PostTokenCallback(this, talkIds));
        }
    }

    private void showProgress() {
        this.progressDialog = new ProgressDialog(this.activity);
        // Not cancelable, so back presses and outside taps cannot hide it while a request runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    private void dismissProgress() {
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void loadData() {
        CommonUtils.fetchToken(this.activity, new BbsAuthTokenCallback(this));
    }

    public void addImage(String path) {
        // An empty path is logged and ignored.
        if (StringUtils.isEmpty(path)) {
            Log.e("bloc", "Path is empty");
            return;
        }
        // Six is the cap, checked here and by the picture button; a seventh path only shows the
        // limit toast.
        if (this.photos.size() >= 6) {
            Toast.makeText(this.activity, this.activity.getResources().getString(ResourceIdMapper.getResourceId(this.activity, ResourceIds.StringIds.imageLimit)), Toast.LENGTH_SHORT).show();
            return;
        }
        ImageBean image = new ImageBean();
        image.path = path;
        // index is 1-based: with two photos, the new one gets 3.
        image.index = (this.photos.size() + 1);
        this.photos.add(image);
        this.photoAdapter.setPhotos(this.photos);
    }

    public int getImageCount() {
        return this.photos.size();
    }

    /**
     * The title does not count; only non-blank body text or at least one photo does.
     */
    public boolean hasContent() {
        if (!StringUtils.isEmpty(this.contentEdit.getText().toString().trim())) {
            return true;
        }
        return this.photos.size() > 0;
    }

    /**
     * Returns true only when an overlay was open and is now removed, so callers can tell whether
     * anything closed.
     */
    public boolean closeClassifyView() {
        if (this.classifyView != null) {
            removeView(this.classifyView);
            this.classifyView = null;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Each matched branch returns, so one click triggers at most one action.
        int id = view.getId();
        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.orientationSwitch)) {
            // The orientation change, action 1 here, is refused once there is a photo or non-blank
            // body text.
            if ((photos.size() > 0) || (!StringUtils.isEmpty(contentEdit.getEditableText().toString().trim())))
                Toast.makeText(activity, activity.getResources().getString(ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.orientationBlocked)), Toast.LENGTH_SHORT).show();
            else {
                if (callback != null) callback.onAction(1);
            }

            return;
        }


        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.faceToggle)) {
            // Only GONE counts as hidden; VISIBLE or INVISIBLE is set to GONE.
            if (faceLayout.getVisibility() == View.GONE) {
                faceLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                faceLayout.setVisibility(View.GONE);
                return;
            }
        }

        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.pictureButton)) {
            // Below six photos, opens screen 7 with the current list under "images"; at six, only
            // the limit toast shows.
            if (photos.size() < 6) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", photos);
                BlocActivity.launchWithBundle(activity, 7, bundle);
                return;
            }
            Toast.makeText(activity, activity.getResources().getString(ResourceIdMapper.getResourceId(activity, ResourceIds.StringIds.imageLimit)), Toast.LENGTH_SHORT).show();
            return;
        }

        // Clicks on these two ids are ignored.
        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.classifyText)
                || id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.locationDelete)) {
            return;
        }

        // Cancel, the map icon and the clear icon all report onResult(false).
        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.cancelButton)
                || id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.mapIcon)
                || id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.clearIcon)) {
            if (this.callback != null) this.callback.onResult(false);
            return;
        }

        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.submitButton)) {
            submit();
            return;
        }

        if (id == ResourceIdMapper.getResourceId(activity, ResourceIds.ViewIds.classifyRow)) {
            // Each click builds a new ClassifyView, which starts its own load, and lays it over
            // this view; ClassifySelectListener receives its events.
            this.classifyView = new ClassifyView(activity);
            this.classifyView.setOnClassifyListener(new ClassifySelectListener(this));
            addView(this.classifyView);
        }
    }
}
