/*
 * Marks CommonUtils initialized, then starts one config fetch handled by ConfigCallback.
 */
package app.util;

final class DelayedConfigRunnable implements Runnable {
	@Override
	public void run() {
		CommonUtils.initialized = true;
		CommonUtils.fetchEntity(CommonUtils.appContext, new ConfigCallback(this));
	}
}
