/*
 * Requests the default-info endpoint on a background thread, with no extra parameters. The raw
 * result, which may be null, goes to the callback on the UI thread. Any exception the callback
 * throws is caught and printed, so it does not escape onPostExecute.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.BaseResult;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class DefaultInfoTask extends AsyncTask<Object, BaseResult, BaseResult> {
	final Context context;
	final ResultCallback callback;

	DefaultInfoTask(final Context context, final ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected BaseResult doInBackground(final Object... params) {
		return CommonUtils.getRequestClient(this.context).request(BaseResult.class, Endpoint.DEFAULT_INFO.url(), 1);
	}

	@Override
	protected void onPostExecute(final BaseResult result) {
		try {
			super.onPostExecute(result);
			if (this.callback != null) {
				this.callback.onCall(result);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
