package app.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Locale;

import app.api.response.BaseResult;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class CoordinateQueryTask extends AsyncTask<Object, BaseResult, BaseResult> {
	final Context context;
	final ResultCallback callback;

	CoordinateQueryTask(final Context context, final ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected BaseResult doInBackground(final Object... params) {
		// params[0] and params[1] must be Float or Double, or format throws. Each is rounded to
		// five decimals with a point whatever the device's locale, e.g. 31.2304151 becomes "31.23042".
		final String lat = String.format(Locale.US, "%.5f", params[0]);
		final String lon = String.format(Locale.US, "%.5f", params[1]);
		return CommonUtils.getRequestClient(this.context).request(BaseResult.class, Endpoint.LOCATION.url(), 1, "lat", lat, "lon", lon);
	}

	@Override
	protected void onPostExecute(final BaseResult result) {
		// A failure inside the callback is printed and not rethrown.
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
