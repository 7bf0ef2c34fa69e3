/*
 * Begins the composer's permission check: a non-empty token is passed, with the composer's
 * activity, to RequestHelper.requestUserInfo. An empty token only logs an error, so no request is
 * made and canUploadVideo keeps its value.
 */
package app.photo.ui;

import android.util.Log;

import app.callback.ResultCallback;
import app.util.RequestHelper;
import app.util.StringUtils;

/**
 * Gets the composer's token on open and asks the server what the user may post with it; the
 * answer goes to BbsAuthCallback, which sets composer.canUploadVideo.
 */
class BbsAuthTokenCallback implements ResultCallback<String>
{
    final PhotoPickView composer;

    BbsAuthTokenCallback(PhotoPickView composer)
    {
        this.composer = composer;
    }

    @Override
    public void onCall(String token)
    {
        if (StringUtils.isEmpty(token)) {
            Log.e("bloc", "bbsCheckUserAuth fetchToken fail");
            return;
        }
        RequestHelper.requestUserInfo(this.composer.activity, token, new BbsAuthCallback(this));
    }
}
