/*
 * Fetches the feature config for one type in the background and stores its popup config in
 * CommonUtils.popupConfigs, even when that config is null. When a config exists, the background
 * thread sets CommonUtils.isPhoneHidden for the config's show seconds, then clears it. Afterwards,
 * unless the task was cancelled, a successful result with a config logs the type through
 * SdkManager. This happens only if no float checker intercepts the type and the phone is enabled.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import app.api.response.FeatureResult;
import app.api.response.PopupConfig;
import app.sdk.SdkManager;
import org.jar.bloc.api.ApiConfig.Endpoint;

final class TypeQueryTask extends AsyncTask<Object, FeatureResult, FeatureResult> {
	final Context context;
	final String type;

	TypeQueryTask(final Context context, final String type) {
		this.context = context;
		this.type = type;
	}

	@Override
	protected FeatureResult doInBackground(final Object... params) {
		final FeatureResult result = CommonUtils.getRequestClient(this.context).request(FeatureResult.class, Endpoint.TYPE_CONFIG.url(), 1, "type", this.type);
		if (result != null && result.isSuccess()) {
			try {
				final PopupConfig cfg = result.getConfig();
				CommonUtils.popupConfigs.put(this.type, cfg);
				if (cfg != null) {
					final int waitTime = cfg.getShow();
					CommonUtils.isPhoneHidden = true;
					// Sleeps waitTime seconds, so 5 gives 5000 ms. An interruption lands in the
					// catch, which also clears the flag.
					Thread.sleep(waitTime * 1000);
					CommonUtils.isPhoneHidden = false;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				CommonUtils.isPhoneHidden = false;
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(final FeatureResult result) {
		try {
			if (this.isCancelled()) {
				return;
			}
			if (result != null && result.isSuccess()) {
				if (result.getConfig() == null) {
					return;
				}
				if (CommonUtils.floatChecker != null && CommonUtils.floatChecker.intercept(this.type)) {
					return;
				}
				if (!CommonUtils.isPhoneEnabled) {
					return;
				}
				SdkManager.logEvent((Activity)this.context, this.type);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
