/*
 * Reports a user's uid, role id and server id (params 0 to 2, all Strings) in the background,
 * trying up to three times. On the first successful report it saves the user-info cache and
 * flushes whichever of the event, profile and settings caches are dirty. onPostExecute removes the
 * task from CommonUtils.runningTasks and refreshes user state on success. It always calls the
 * callback with the result, which is null after three failed tries.
 */
package app.util;

import android.app.Activity;
import android.os.AsyncTask;

import app.api.response.ForcedUpdateResult;
import app.screenshot.MetaDataUtils;
import app.sdk.SdkManager;
import cache.CacheItem;
import app.role.ProfileCache;
import app.role.SettingsCache;
import app.role.UserInfoCache;
import app.callback.ResultCallback;

final class LoginTask extends AsyncTask<Object, ForcedUpdateResult, ForcedUpdateResult> {
	final Activity activity;
	final UserInfoCache userInfoCache;
	final ResultCallback callback;

	LoginTask(final Activity activity, final UserInfoCache userInfoCache, final ResultCallback callback) {
		this.activity = activity;
		this.userInfoCache = userInfoCache;
		this.callback = callback;
	}

	@Override
	protected ForcedUpdateResult doInBackground(final Object... params) {
		final String uid = (String)params[0];
		final String roleId = (String)params[1];
		final String serverId = (String)params[2];
		for (int retry = 0; retry < 3; ++retry) {
			try {
				final ForcedUpdateResult result = CommonUtils.getRequestClient(this.activity).reportData(uid, roleId, serverId);
				if (result != null && result.isSuccess()) {
					MetaDataUtils.save(this.activity, "userinfo", this.userInfoCache);
					final CacheItem eventCache = (UserInfoCache)SdkManager.getEventBuilder(this.activity);
					final CacheItem profileCache = (ProfileCache)SdkManager.getAmountBuilder(this.activity);
					final CacheItem settingsCache = (SettingsCache)SdkManager.getSettingsCache(this.activity);
					if (eventCache.isDirty()) {
						eventCache.flush();
					}
					if (profileCache.isDirty()) {
						profileCache.flush();
					}
					if (settingsCache.isDirty()) {
						settingsCache.flush();
					}
					return result;
				}
				// Reached only when the report came back null or unsuccessful. It waits 30 s
				// before the next try, so three such results take about 90 s. An exception skips
				// this wait and retries at once.
				Thread.sleep(30000L);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(final ForcedUpdateResult result) {
		try {
			CommonUtils.runningTasks.remove(this);
			if (result != null && result.isSuccess()) {
				CommonUtils.refreshUserState(this.activity);
			}
			if (this.callback != null) {
				this.callback.onCall(result);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
