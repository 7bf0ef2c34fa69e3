/*
 * Runs one signed request on an AsyncTask worker thread and hands the result to a callback on the
 * main thread.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.BaseResult;
import app.callback.ResultCallback;

/**
 * One request through the shared client; the callback gets the parsed answer (null on failure) on
 * the main thread.
 */
final class ResultTask<T extends BaseResult> extends AsyncTask<Object, Void, T> {
	final Context context;
	final Class<T> type;
	final String url;
	final String[] params;
	final ResultCallback<T> callback;

	ResultTask(final Context context, final Class<T> type, final String url, final ResultCallback<T> callback, final String... params) {
		this.context = context;
		this.type = type;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected T doInBackground(final Object... unused) {
		// Always flag 1, so every request made here is signed; the execute arguments are ignored.
		return CommonUtils.getRequestClient(this.context).request(this.type, this.url, 1, this.params);
	}

	@Override
	protected void onPostExecute(final T result) {
		// Also called with null when the request or the parse failed, so every callback must
		// handle null.
		this.callback.onCall(result);
	}
}
