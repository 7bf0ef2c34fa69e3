/*
 * Second step of the photo-upload chain. A game-info result with code 0 starts a new thread
 * running ImageUploadRunnable with that info. A null or non-zero result reports null to the upload
 * list's callback instead.
 */
package app.util;

import app.api.response.LoginResult2;
import app.callback.ResultCallback;

class GameInfoCallback implements ResultCallback {
	final UploadListCallback uploadListCallback;

	GameInfoCallback(final UploadListCallback uploadListCallback) {
		this.uploadListCallback = uploadListCallback;
	}

	public void onGameInfo(LoginResult2 result) {
		if (result != null && result.code == 0) {
			new Thread(new ImageUploadRunnable(this, result)).start();
		}
		else if (this.uploadListCallback.callback != null) {
			this.uploadListCallback.callback.onCall(null);
		}
	}

	@Override
	public void onCall(Object result) {
		onGameInfo((LoginResult2) result);
	}
}
