package app.photo.ui;

import android.util.Log;

import app.callback.ResultCallback;
import app.util.RequestHelper;
import app.util.StringUtils;

/**
 * Gets the composer's token on open and asks the server what the user may post with it; the
 * answer goes to BbsAuthCallback, which sets browserView.canUploadVideo.
 */
class BbsAuthOwner implements ResultCallback<String>
{
    final PhotoPickView browserView;

    BbsAuthOwner(PhotoPickView browserView)
    {
        this.browserView = browserView;
    }

    @Override
    public void onCall(String token)
    {
        if (StringUtils.isEmpty(token)) {
            Log.e("bloc", "bbsCheckUserAuth fetchToken fail");
            return;
        }
        RequestHelper.requestUserInfo(this.browserView.activity, token, new BbsAuthCallback(this));
    }
}
