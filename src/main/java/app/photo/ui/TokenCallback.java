/*
 * Receives the token fetched for a ClassifyView: with a token it requests the list and passes
 * itself inside a TalkListCallback; with none it closes the host's progress dialog and logs the
 * failure.
 */
package app.photo.ui;

import app.callback.ResultCallback;
import app.util.RequestHelper;
import app.util.StringUtils;
import android.util.Log;

class TokenCallback
        implements ResultCallback
{
    final ClassifyView host;

    TokenCallback(ClassifyView host)
    {
        this.host = host;
    }

    public void onTokenReceived(String token)
    {
        if (!StringUtils.isEmpty(token)) {
            RequestHelper.requestPicList(this.host.context, token, 0, new TalkListCallback(this));
        } else {
            this.host.dismissProgress();
            Log.e("bloc", "bbsGetTalk fetchToken fail");
        }
    }

    @Override
    public void onCall(Object value)
    {
        // The value is cast to String; any other type throws ClassCastException.
        onTokenReceived((String)value);
    }
}
