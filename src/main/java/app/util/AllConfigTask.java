/*
 * Fetches the full config for this app's package (mod=all) on a background thread. When the result
 * is non-null and successful, it is stored in CommonUtils.entity and then handed to the callback.
 * A null or failed result is dropped, and the callback is not called.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;
import org.jar.bloc.entity.ConfigEntity;

final class AllConfigTask extends AsyncTask<Object, ConfigEntity, ConfigEntity> {
	final Context context;
	final ResultCallback callback;

	AllConfigTask(final Context context, final ResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ConfigEntity doInBackground(final Object... params) {
		return CommonUtils.getRequestClient(this.context).request(ConfigEntity.class, Endpoint.ALL_CONFIG.url(), 1, "mod", "all", "pkg", this.context.getPackageName());
	}

	@Override
	protected void onPostExecute(final ConfigEntity result) {
		if (result != null && result.isSuccess()) {
			CommonUtils.entity = result;
			if (this.callback != null) {
				this.callback.onCall(CommonUtils.entity);
			}
		}
	}
}
