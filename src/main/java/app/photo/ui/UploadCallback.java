/*
 * Receives the upload's outcome and continues on the host activity's UI thread: a null list ends
 * the submit through showResult(null), while keys start a token fetch whose PostTokenCallback
 * sends the post with the stored category ids and the picture keys.
 */
package app.photo.ui;

import java.util.ArrayList;

import app.callback.ResultCallback;
import app.util.CommonUtils;

/**
 * Gets the keys of the uploaded pictures (null when the upload failed) on the uploading thread
 * and goes on on the UI thread: a failure ends the submit, keys go with the post under a fresh
 * token.
 */
class UploadCallback implements ResultCallback<ArrayList<String>>
{
    final PhotoPickView host;
    final String[] talkIds;

    UploadCallback(PhotoPickView host, String[] talkIds)
    {
        this.host = host;
        this.talkIds = talkIds;
    }

    @Override
    public void onCall(ArrayList<String> keys)
    {
        // The uploader reuses its list for the next batch, so the keys are taken now.
        final String[] pictures = keys == null ? null : keys.toArray(new String[0]);
        // showResult and fetchToken are both started from the UI thread, and the runnable reads
        // only the copied array, never the uploader's list.
        this.host.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pictures == null) {
                    host.showResult(null);
                } else {
                    CommonUtils.fetchToken(host.activity, new PostTokenCallback(host, talkIds, pictures));
                }
            }
        });
    }
}
