/*
 * First step after the upload token arrives, holding the photos, context and final callback for
 * the whole chain. A non-empty token requests game info through a GameInfoCallback built on this
 * object. An empty token reports null.
 */
package app.util;

import android.content.Context;

import java.util.List;

import app.callback.ResultCallback;

final class UploadListCallback implements ResultCallback {
	final Context context;
	final List photos;
	final ResultCallback callback;

	UploadListCallback(final Context context, final List photos, final ResultCallback callback) {
		this.context = context;
		this.photos = photos;
		this.callback = callback;
	}

	public void onToken(String token) {
		if (!StringUtils.isEmpty(token)) {
			final GameInfoCallback listener = new GameInfoCallback(this);
			RequestHelper.requestGameInfo(this.context, token, listener);
		}
		else if (this.callback != null) {
			this.callback.onCall(null);
		}
	}

	@Override
	public void onCall(Object result) {
		onToken((String) result);
	}
}
