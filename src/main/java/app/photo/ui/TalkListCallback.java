/*
 * Completes the category request started by a TokenCallback: the chooser reached through that
 * callback's host stops its progress, then on code 0 appends the returned items and redraws.
 */
package app.photo.ui;

import android.util.Log;

import app.api.response.TalkResult;
import app.callback.ResultCallback;

/**
 * Ends the category chooser's load: the server's categories (code 0) join the list after the
 * fixed first one.
 */
class TalkListCallback implements ResultCallback<TalkResult>
{
    final TokenCallback owner;

    TalkListCallback(TokenCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCall(TalkResult result)
    {
        ClassifyView view = this.owner.host;
        view.dismissProgress();
        // A null answer or any other code only logs and leaves the list unchanged.
        if (result != null && result.code == 0) {
            view.categories.addAll(result.talkList.items);
            view.adapter.notifyDataSetChanged();
        } else {
            Log.e("bloc", "bbsGetTalk fail");
        }
    }
}
