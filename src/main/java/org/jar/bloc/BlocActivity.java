/*
 * Bridges in-page requests to system activities. launchWithBundle starts it with a mode, onCreate
 * turns the mode into a system request, and onActivityResult routes the answer to FloatWindow or
 * ScreenShotManager and then finishes, so each instance serves exactly one request. For mode 10
 * the photo's target Uri is created before the camera starts and kept in cameraUri, so the result
 * can name the photo even when the camera returns no data.
 */
package org.jar.bloc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.screenshot.FileResolver;
import app.screenshot.FloatWindow;
import app.screenshot.Logger2;
import app.screenshot.ScreenShotManager;
import org.jar.photo.bean.ImageBean;

/**
 * A transparent trampoline. Started with a mode, it starts the system's activity for it, hands the
 * result on to the browser panel or the screen capture, and finishes. Modes: 7 picks images for
 * the post composer (result 20001, extra "list"), 10 takes a photo and 11 picks one from the album
 * for the web page's file chooser (20003, 20004), 16 asks for screen capture (11111).
 */
public class BlocActivity extends Activity {

    /**
     * The key of the mode extra; when it is absent the mode reads -1, and onCreate goes straight
     * to finish.
     */
    static final String EXTRA_MODE = ".mode";

    /** The composer holds at most this many photos. */
    static final int MAX_IMAGES = 6;

    /** Where the camera writes its photo (mode 10). */
    private Uri cameraUri;

    /** Starts the trampoline in the mode; the bundle's extras go along (mode 7: "images", the composer's photos). */
    public static void launchWithBundle(Activity activity, int mode, Bundle bundle) {
        Intent intent = new Intent(activity, BlocActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra(EXTRA_MODE, -1);
        Intent request;
        int requestCode;
        if (mode == 7) {
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images as ClipData, which
            // withImages reads.
            request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            requestCode = 20001;
        } else if (mode == 10) {
            ContentValues values = new ContentValues();
            // The timestamp keeps successive photos from sharing a name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "bloc_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The MediaStore row is inserted before capture so the camera can write into it;
            // insert may return null, and then the camera gets no output Uri.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            requestCode = 20003;
        } else if (mode == 11) {
            request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            requestCode = 20004;
        } else if (mode == 16) {
            // requestPermission starts the system's capture consent for request code 11111.
            ScreenShotManager.getInstance(this).requestPermission(this);
            // No finish here: the activity stays open until the consent result comes back through
            // onActivityResult, which forwards it and finishes.
            return;
        } else {
            finish();
            return;
        }
        try {
            startActivityForResult(request, requestCode);
        } catch (ActivityNotFoundException e) {
            Logger2.warn("BlocActivity", "no activity for mode " + mode + ": " + e);
            // With no activity to handle the request, it is answered as cancelled at once, so the
            // receiver still hears back and the activity finishes; for mode 10 this also deletes
            // the empty photo row.
            onActivityResult(requestCode, RESULT_CANCELED, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20003 || requestCode == 20004) {
            // A cancelled or failed capture would otherwise leave an empty MediaStore row behind.
            if (requestCode == 20003 && resultCode != RESULT_OK && cameraUri != null) {
                getContentResolver().delete(cameraUri, null, null);
            }
            // With EXTRA_OUTPUT the camera's result may carry no Uri, so for 20003 an intent
            // naming cameraUri is built; the raw result still goes along as the last argument.
            Intent picked = requestCode == 20003 ? new Intent().setData(cameraUri) : data;
            FloatWindow.onNewIntent(picked, requestCode, resultCode, data);
        } else if (requestCode == 20001) {
            // Only a successful pick is merged with the composer's photos; a cancel passes the raw
            // data through untouched.
            FloatWindow.onActivityResult(requestCode, resultCode, resultCode == RESULT_OK ? withImages(data) : data);
        } else {
            // Every other request code, 11111 among them, goes to the screen capture.
            ScreenShotManager.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    /** The composer's photos followed by the picked ones (up to MAX_IMAGES), as extra "list". */
    private Intent withImages(Intent data) {
        ArrayList<Object> list = new ArrayList<>();
        Serializable images = getIntent().getSerializableExtra("images");
        if (images instanceof List) {
            list.addAll((List<?>) images);
        }
        ClipData clip = data == null ? null : data.getClipData();
        // Several picks come as ClipData, while a single pick may come only as getData. Three clip
        // items give 3, a lone data Uri gives 1, and a null intent gives 0.
        int count = clip != null ? clip.getItemCount() : data != null && data.getData() != null ? 1 : 0;
        // The loop stops once the list holds MAX_IMAGES: with 4 composer photos and 5 picked, only
        // the first 2 picks are resolved.
        for (int i = 0; i < count && list.size() < MAX_IMAGES; i++) {
            Uri uri = clip != null ? clip.getItemAt(i).getUri() : data.getData();
            String path = FileResolver.resolvePath(this, new Intent().setData(uri), null);
            if (path == null) {
                // a picture that could not be read is left out (the uploader needs a file)
                continue;
            }
            ImageBean bean = new ImageBean();
            bean.path = path;
            // index is the bean's position in the combined list, so picks number on after the
            // composer's photos (4, 5 in the example above).
            bean.index = list.size();
            list.add(bean);
        }
        return new Intent().putExtra("list", list);
    }
}
