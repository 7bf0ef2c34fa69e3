/*
 * Receives the result of a user-auth check and records on the host's composer whether video upload
 * is allowed. onCall only forwards to onAuthResult, and failures are logged without changing the
 * flag.
 */
package app.photo.ui;

import android.util.Log;

import app.api.response.BbsAuthResult;
import app.callback.ResultCallback;
import app.screenshot.Logger2;
import app.util.StringUtils;

class BbsAuthCallback implements ResultCallback<BbsAuthResult> {

    final BbsAuthTokenCallback host;

    BbsAuthCallback(BbsAuthTokenCallback host) {
        this.host = host;
    }

    public void onAuthResult(BbsAuthResult result) {
        if (result != null && result.code == 0) {
            Logger2.log("bbsCheckUserAuth success:bbs_up_video=" + result.authList.videoInfo.bbsUpVideo);
            // An empty bbsUpVideo leaves canUploadVideo false. Any non-empty value sets it true.
            host.composer.canUploadVideo = !StringUtils.isEmpty(result.authList.videoInfo.bbsUpVideo);
        } else {
            Log.e("bloc", "bbsCheckUserAuth fail");
        }
    }

    @Override
    public void onCall(BbsAuthResult data) {
        this.onAuthResult(data);
    }
}
