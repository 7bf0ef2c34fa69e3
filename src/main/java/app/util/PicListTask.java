/*
 * Requests the picture list for an SDK token, the current server id and an is_pic flag sent as a
 * decimal string (1 becomes "1"), using RequestHelper's shared client. Completion removes the task
 * from RequestHelper.runningTasks before passing the result, possibly null, to the callback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.TalkResult;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class PicListTask extends AsyncTask<Object, TalkResult, TalkResult> {
	final Context context;
	final String sdkToken;
	final int isPic;
	final ResultCallback callback;

	PicListTask(final Context context, final String sdkToken, final int isPic, final ResultCallback callback) {
		this.context = context;
		this.sdkToken = sdkToken;
		this.isPic = isPic;
		this.callback = callback;
	}

	@Override
	protected TalkResult doInBackground(final Object... params) {
		return RequestHelper.getHttpClient(this.context).request(TalkResult.class, Endpoint.PIC_LIST.url(), 1, "sdk_token", this.sdkToken, "sdk_game", String.valueOf(CommonUtils.getServerId()), "is_pic", String.valueOf(this.isPic));
	}

	@Override
	protected void onPostExecute(final TalkResult result) {
		RequestHelper.runningTasks.remove(this);
		if (this.callback != null) {
			this.callback.onCall(result);
		}
	}
}
