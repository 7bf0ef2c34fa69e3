/*
 * Requests the user-info endpoint as a BbsAuthResult for an SDK token and the current server id,
 * using the client from RequestHelper.getHttpClient. onPostExecute first drops this task from
 * RequestHelper.runningTasks, where executeTask registered it. It then hands the result, null
 * included, straight to the callback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.BbsAuthResult;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class GameUserTask extends AsyncTask<Object, BbsAuthResult, BbsAuthResult> {
	final Context context;
	final String sdkToken;
	final ResultCallback callback;

	GameUserTask(final Context context, final String sdkToken, final ResultCallback callback) {
		this.context = context;
		this.sdkToken = sdkToken;
		this.callback = callback;
	}

	@Override
	protected BbsAuthResult doInBackground(final Object... params) {
		return RequestHelper.getHttpClient(this.context).request(BbsAuthResult.class, Endpoint.USER_INFO.url(), 1, "sdk_token", this.sdkToken, "sdk_game", String.valueOf(CommonUtils.getServerId()));
	}

	@Override
	protected void onPostExecute(final BbsAuthResult result) {
		RequestHelper.runningTasks.remove(this);
		if (this.callback != null) {
			this.callback.onCall(result);
		}
	}
}
