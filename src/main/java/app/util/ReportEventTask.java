/*
 * Sends one event report in the background with key socialFloat, the given type and value, and the
 * current time in whole seconds (12345678 ms becomes "12345"). The result is discarded.
 */
package app.util;

import android.os.AsyncTask;

import app.api.response.BaseResult;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class ReportEventTask extends AsyncTask<Void, Integer, Void> {
	final String type;
	final String value;

	ReportEventTask(final String type, final String value) {
		this.type = type;
		this.value = value;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		CommonUtils.getRequestClient(CommonUtils.appContext).request(BaseResult.class, Endpoint.REPORT_EVENT.url(), 1, "key", "socialFloat", "type", this.type, "value", this.value, "time",
				String.valueOf(System.currentTimeMillis() / 1000L));
		return null;
	}
}
