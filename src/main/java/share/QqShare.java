/*
 * Shares to the two QQ targets, item types 3 and 4, through a QqClient built from a configured app
 * ID. share builds the client on first use. When no app ID is known, it fetches the channel config
 * behind a wait dialog and lets QqConfigCallback resume the share. Each share packs its content
 * into a Bundle and passes a fresh QqShareListener, kept in qqListener, so that onActivityResult
 * can route the QQ app's result to it.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import qq.QqClient;
import qq.QqListener;
import app.util.StringUtils;

public class QqShare extends ShareBase {

	private QqClient qqClient;

	/**
	 * Static, so it is shared by every instance; initAppId writes it, and share and getClient read
	 * it.
	 */
	static String appId = "";

	private QqListener qqListener;

	ShareListener listener;

	public QqShare(Activity activity) {
		super(activity);
	}

	/**
	 * The cached client is returned first; otherwise an empty argument gives null. The client is
	 * built from the static appId, which is also what share passes in.
	 */
	private QqClient getClient(String appId) {
		if (qqClient != null) {
			return qqClient;
		} else if (TextUtils.isEmpty(appId)) {
			return null;
		}

		qqClient = QqClient.create(QqShare.appId, activity.getApplicationContext());
		return qqClient;
	}

	private void shareImage(ShareContent shareContent, ShareListener shareListener) {
		Bundle params = new Bundle();
		try {
			// Request type 5 is used when the title or URL is missing, and type 1 when both are
			// set. All four fields are put either way, nulls included.
			if (StringUtils.isEmpty(shareContent.getTitle()) || StringUtils.isEmpty(shareContent.getUrl())) {
				params.putInt("req_type", 5);
			} else {
				params.putInt("req_type", 1);
			}

			params.putString("targetUrl", shareContent.getUrl());
			params.putString("title", shareContent.getTitle());
			params.putString("summary", shareContent.getDescription());
			params.putString("imageLocalUrl", shareContent.getImagePath());

			// qqListener is replaced before the call so that a later onActivityResult reaches this
			// share's listener. A throw is only printed, and the caller's listener hears nothing.
			qqClient.share(activity, params, qqListener = new QqShareListener(this, shareListener));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void shareWebLink(ShareContent shareContent, ShareListener shareListener) {
		listener = shareListener;
		qqListener = new QqShareListener(this, shareListener);
		Bundle params = new Bundle();
		try {
			// With both URL and title set, the title, summary, target URL and image URL are sent;
			// otherwise only the local image and the flag are sent.
			if (StringUtils.isEmpty(shareContent.getUrl()) || StringUtils.isEmpty(shareContent.getTitle())) {
				params.putInt("req_type", 5);
			} else {
				params.putInt("req_type", 1);
				params.putString("title", shareContent.getTitle());
				params.putString("summary", shareContent.getDescription());
				params.putString("targetUrl", shareContent.getUrl());
				params.putString("imageUrl", shareContent.getImagePath());
			}

			params.putString("imageLocalUrl", shareContent.getImagePath());
			params.putInt("cflag", 1);

			// The caller's listener stays in listener and hears the result through qqListener.
			qqClient.share(activity, params, qqListener);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void share(ShareContent shareContent, ShareListener shareListener) {
		// qqClient is reassigned from getClient, which returns the cached client if there is one.
		// With a client, only types 3 and 4 with a non-null listener share anything; any other
		// case does nothing.
		qqClient = getClient(appId);
		if (qqClient == null) {
			// The same content and listener go to QqConfigCallback, which continues once the
			// config fetch ends.
			shareAfterLoading("qq", new QqConfigCallback(this, shareListener, shareContent));
		} else {

			// 3: QQ friends, 4: QZone
			if (shareType == 3 && null != shareListener) {
				shareImage(shareContent, shareListener);
			} else if (shareType == 4 && null != shareListener) {
				shareWebLink(shareContent, shareListener);
			}

		}

	}

	@Override
	public List getShareItems() {
		return createItems();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10103 is forwarded to the QQ client, with the listener of the share
		// sent last.
		if (requestCode == QqClient.REQUEST_SHARE) {
			QqClient.handleResult(requestCode, resultCode, data, qqListener);
		}
		// The base call runs after the QQ result is handled, and does nothing in ShareBase.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	void initAppId(Map<String, Object> shareConfig) {

		// A config without the key sets appId to null, while a null config keeps the previous
		// static value. An empty or null result then throws a NullPointerException through throw
		// null.
		if (shareConfig != null) {
			Object value = shareConfig.get("QQ_APP_ID");
			appId = (value == null) ? null : (value + "");
		}

		if (TextUtils.isEmpty(appId)) {
			throw null;
		}

	}

	@Override
	public ArrayList<ShareItem> createItems() {
		ArrayList<ShareItem> result = super.createItems();
		Resources res = activity.getResources();
		// Two items, types 3 and 4, are both backed by this provider; share chooses the path from
		// shareType.
		ShareItem item = new ShareItem(3, this);
		item.setIcon(activity.getResources().getDrawable(
				res.getIdentifier("bloc_share_logo_qq", "drawable", activity.getPackageName())));
		item.setLabel(activity.getString(res.getIdentifier("share_qq", "string", activity.getPackageName())));
		result.add(item);

		ShareItem item1 = new ShareItem(4, this);
		item1.setIcon(activity.getResources().getDrawable(
				res.getIdentifier("bloc_share_logo_qzone", "drawable", activity.getPackageName())));
		item1.setLabel(activity.getString(res.getIdentifier("share_qzone", "string", activity.getPackageName())));
		result.add(item1);

		return result;
	}
}
