/*
 * Starts the picture chooser for a result, so the caller must recognise the same requestCode in
 * its onActivityResult to read the pick.
 */
package app.picker;

import android.app.Activity;
import android.content.Intent;

import org.jar.photo.activity.ThumbSelectActivity;

/**
 * Lets the user pick one of the device's pictures (ThumbSelectActivity); the activity gets the
 * result for requestCode with extra "list", a list of ImageBean.
 */
public class ImagePicker {

    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ThumbSelectActivity.class), requestCode);
    }
}
