/*
 * Completion listener for each file upload. Whether info.l() returned true is stored in
 * RequestHelper.uploadSuccess, and the thread waiting on RequestHelper.lock is woken on success
 * and failure alike.
 */
package app.util;

import android.util.Log;

import org.json.JSONObject;

final class UploadCompleteHandler implements m2.h_2 {
	@Override
	public void a(final String key, final l2.f_2 info, final JSONObject response) {
		if (info.l()) {
			synchronized (RequestHelper.lock) {
				RequestHelper.uploadSuccess = true;
				RequestHelper.lock.notify();
			}
			Log.i("qiniu", "Upload Success");
			return;
		}
		synchronized (RequestHelper.lock) {
			RequestHelper.uploadSuccess = false;
			RequestHelper.lock.notify();
		}
		Log.i("qiniu", "Upload Fail");
	}
}
