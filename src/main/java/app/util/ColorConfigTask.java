package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.callback.ResultCallback;
import color.ColorConfigResult;
import org.jar.bloc.api.ApiConfig.Endpoint;

/**
 * Fetches the color config for this package and keeps successful results in CommonUtils.colorConfig.
 */
final class ColorConfigTask extends AsyncTask<Object, ColorConfigResult, ColorConfigResult> {
	final Context context;
	final ResultCallback callback;

	ColorConfigTask(final Context context, final ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ColorConfigResult doInBackground(final Object... params) {
		return CommonUtils.getRequestClient(this.context).request(ColorConfigResult.class, Endpoint.COLOR_CONFIG.url(), 1, "mod", "color", "pkg", this.context.getPackageName());
	}

	@Override
	protected void onPostExecute(final ColorConfigResult result) {
		try {
			super.onPostExecute(result);
			if (result != null && result.isSuccess()) {
				CommonUtils.colorConfig = result.getConfig();
			}
			// The callback always receives colorConfig. After a null or failed result, that is the
			// last stored value, which may be null.
			if (this.callback != null) {
				this.callback.onCall(CommonUtils.colorConfig);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
