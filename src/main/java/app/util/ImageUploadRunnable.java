/*
 * Uploads the queued photos one at a time on its own thread. For each photo it starts an upload
 * while holding RequestHelper.lock, then waits on that lock until UploadCompleteHandler records
 * the outcome and notifies. Success on the last photo delivers RequestHelper.uploadedPaths to the
 * upload list's callback; a failure or exception delivers null.
 */
package app.util;

import android.util.Log;

import app.api.response.LoginResult2;
import app.screenshot.Logger2;
import org.jar.photo.bean.ImageBean;

class ImageUploadRunnable implements Runnable {
	final GameInfoCallback gameInfoCallback;
	final LoginResult2 gameInfo;

	ImageUploadRunnable(final GameInfoCallback gameInfoCallback, final LoginResult2 gameInfo) {
		this.gameInfoCallback = gameInfoCallback;
		this.gameInfo = gameInfo;
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < this.gameInfoCallback.uploadListCallback.photos.size(); ++i) {
				// Holding the lock from before the upload starts until wait() releases it means
				// the completion handler's synchronized notify cannot run before this thread is
				// waiting.
				synchronized (RequestHelper.lock) {
					final ImageBean photo = (ImageBean)this.gameInfoCallback.uploadListCallback.photos.get(i);
					Log.i("qiniu", "Upload START");
					final long time = System.currentTimeMillis();
					final String user = this.gameInfo.info.userId;
					String name = "hero" + time;
					String suffix = FileUtil.getExtension(photo.path);
					if (StringUtils.isEmpty(suffix)) {
						suffix = ".png";
					}
					// For example, user 42 and a photo with an empty extension give
					// bbs_user/42/<DateUtils date>/hero<millis>.png; otherwise the extension comes
					// from FileUtil.getExtension.
					final String path = "bbs_user/" + user + "/" + DateUtils.formatDate(time) + "/" + name + suffix;
					RequestHelper.uploadFile(this.gameInfoCallback.uploadListCallback.context, path, photo.path, this.gameInfo.info.token);
					// released by the upload completion callback
					RequestHelper.lock.wait();
					Logger2.log("upload path=" + path);
					// A failed upload reports null and ends the batch; only uploaded keys are kept.
					if (!RequestHelper.uploadSuccess) {
						if (this.gameInfoCallback.uploadListCallback.callback != null) {
							this.gameInfoCallback.uploadListCallback.callback.onCall(null);
						}
						return;
					}
					RequestHelper.uploadedPaths.add(path);
					if (i == this.gameInfoCallback.uploadListCallback.photos.size() - 1 && this.gameInfoCallback.uploadListCallback.callback != null) {
						this.gameInfoCallback.uploadListCallback.callback.onCall(RequestHelper.uploadedPaths);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (this.gameInfoCallback.uploadListCallback.callback != null) {
				this.gameInfoCallback.uploadListCallback.callback.onCall(null);
			}
		}
	}
}
