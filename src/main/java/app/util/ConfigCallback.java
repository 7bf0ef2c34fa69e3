/*
 * Handles the full config fetched for one poll round. If the config reports a non-zero interval
 * and state 1, it refreshes messages and posts CommonUtils.configPollRunnable after interval
 * seconds (60 gives 60000 ms). Otherwise nothing is posted.
 */
package app.util;

import org.jar.bloc.entity.ConfigEntity;

import app.callback.ResultCallback;

class ConfigCallback implements ResultCallback {
	final DelayedConfigRunnable task;

	ConfigCallback(final DelayedConfigRunnable task) {
		this.task = task;
	}

	public void onConfig(ConfigEntity result) {
		if (result.getInterval() != 0 && result.getState() == 1) {
			CommonUtils.refreshMessages(CommonUtils.appContext, CommonUtils.messageCallback);
			CommonUtils.mainHandler.postDelayed(CommonUtils.configPollRunnable, result.getInterval() * 1000);
		}
	}

	@Override
	public void onCall(Object result) {
		onConfig((ConfigEntity) result);
	}
}
