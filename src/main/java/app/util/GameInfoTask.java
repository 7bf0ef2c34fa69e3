/*
 * Requests game info for an SDK token and the current server id on a background thread, using
 * RequestHelper's shared client. On completion it removes itself from RequestHelper.runningTasks,
 * where executeTask added it. It then passes the result, possibly null, to the callback without
 * any try/catch, so a callback exception propagates.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.LoginResult2;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class GameInfoTask extends AsyncTask<Object, LoginResult2, LoginResult2> {
	final Context context;
	final String sdkToken;
	final ResultCallback callback;

	GameInfoTask(final Context context, final String sdkToken, final ResultCallback callback) {
		this.context = context;
		this.sdkToken = sdkToken;
		this.callback = callback;
	}

	@Override
	protected LoginResult2 doInBackground(final Object... params) {
		return RequestHelper.getHttpClient(this.context).request(LoginResult2.class, Endpoint.GAME_INFO.url(), 1, "sdk_token", this.sdkToken, "sdk_game", String.valueOf(CommonUtils.getServerId()));
	}

	@Override
	protected void onPostExecute(final LoginResult2 result) {
		RequestHelper.runningTasks.remove(this);
		if (this.callback != null) {
			this.callback.onCall(result);
		}
	}
}
