/*
 * Shares text and an optional image to Weibo through a lazily built WeiboClient. share stores the
 * listener in a static field, then either sends at once or, with no usable app key, fetches the
 * channel config and lets WeiboConfigCallback continue. prepareAndSend joins the description and
 * URL into the message text. An image is decoded on an ImageThread, which posts the send back to
 * the main thread. The Weibo app's answer arrives in onActivityResult, which reports it and clears
 * the listener.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import app.util.BitmapUtil;
import weiboapi.WeiboClient;
import weiboapi.WeiboFactory;
import weiboapi.WeiboRequest;
import weibomodel.WeiboImageObject;
import weibomodel.WeiboMessage;
import weibomodel.WeiboTextObject;

/**
 * <H2>Sina 微博</H2>
 */
public class WeiboShare extends ShareBase {

	/**
	 * Static and empty at start; initAppId here leaves it unchanged. While it is empty, getClient
	 * returns null and share takes the config path.
	 */
	public static String appKey = "";

	public WeiboShare(Activity activity) {
		super(activity);
	}

	/**
	 * Builds and registers the client once, caching it only after register succeeds. A failure is
	 * printed and the still-null cache is returned; an empty key returns null at once.
	 */
	final WeiboClient getClient(String appKey) {
		if (client == null) {
			try {
				if (!TextUtils.isEmpty(appKey)) {
					WeiboClient created = WeiboFactory.create(activity, appKey);
					created.register();
					client = created;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return (WeiboClient) client;
	}

	/**
	 * Static, so one listener is shared by all instances. share overwrites it, and sendMessage's
	 * result paths, onActivityResult and release set it to null.
	 */
	private static ShareListener shareListener;

	final void prepareAndSend(WeiboClient client, ShareContent shareContent) {
		try {
			WeiboMessage weiboMessage = new WeiboMessage();
			// Example: description "Hi" with URL "u" gives "Hi u", while a null description with
			// URL "u" gives " u" with a leading space.
			String text = shareContent.getDescription() == null ? "" : shareContent.getDescription();

			if (!TextUtils.isEmpty(shareContent.getUrl())) {
				text += " " + shareContent.getUrl();
			}

			// With neither a description nor a URL, no text object is set.
			if (!TextUtils.isEmpty(text)) {
				weiboMessage.textObject = buildTextObject(text);
			}

			// Decoding runs on its own thread; without an image, the message is sent on the
			// current thread.
			if (!TextUtils.isEmpty(shareContent.getImagePath())) {
				ImageThread imageThread = new ImageThread(shareContent.getImagePath(), client, weiboMessage);
				imageThread.start();
			} else {
				sendMessage(client, weiboMessage);
			}
		} catch (Exception e) {
			if (shareListener != null) {
				shareListener.onShareFailed(shareType, null);
			}
		}
	}

	final void sendMessage(WeiboClient client, WeiboMessage weiboMessage) {
		try {
			// When the app is not installed, the cached client is dropped so the next share builds
			// a new one, and the listener gets a resource string.
			if (!client.isInstalled()) {
				this.client = null;
				if (shareListener != null) {
					shareListener.onShareFailed(shareType, activity.getString(
							activity.getResources().getIdentifier("bloc_share_sina_not_install", "string",
									activity.getPackageName())));
				}
				shareListener = null;
				return;
			}

			WeiboRequest weiboRequest = new WeiboRequest();
			weiboRequest.transactionId = String.valueOf(System.currentTimeMillis());
			weiboRequest.message = weiboMessage;
			// A refused request is reported as a failure with an empty message. An accepted one
			// keeps the listener for onActivityResult.
			if (!client.sendRequest(activity, weiboRequest)) {
				if (shareListener != null) {
					shareListener.onShareFailed(shareType, "");
				}
				shareListener = null;
			}
		} catch (Exception e) {
			if (shareListener != null) {
				shareListener.onShareFailed(shareType, null);
			}
			shareListener = null;
		}
	}

	private WeiboTextObject buildTextObject(String text) {
		WeiboTextObject textObject = new WeiboTextObject();
		textObject.text = text;
		return textObject;
	}

	@Override
	public void share(ShareContent shareContent, ShareListener shareListener) {
		try {
			this.shareListener = shareListener;
			WeiboClient client = getClient(appKey);
			// A null client means no usable app key. The channel config is fetched and
			// WeiboConfigCallback continues the share.
			if (client == null) {
				shareAfterLoading("sina", new WeiboConfigCallback(WeiboShare.this, shareContent));
			} else {
				prepareAndSend(client, shareContent);
			}
		} catch (Exception ex) {
			if (WeiboShare.shareListener != null) {
				WeiboShare.shareListener.onShareFailed(shareType, null);
			}
		}
	}

	/**
	 * Stored as Object and cast in getClient; sendMessage sets it back to null when the app is
	 * missing.
	 */
	private Object client;

	@Override
	public void release() {
		super.release();
		shareListener = null;
	}

	@Override
	public List getShareItems() {
		return createItems();
	}

	/**
	 * The Weibo app's answer to the request sent last: error code 0 is posted, 1 cancelled, any
	 * other a failure with Weibo's text. It is reported once; a result without an answer changes
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || !data.hasExtra("_weibo_resp_errcode")) {
			return;
		}
		int errCode = data.getIntExtra("_weibo_resp_errcode", 2);
		if (shareListener != null) {
			if (errCode == 0) {
				shareListener.onShareSucceed(shareType);
			} else if (errCode == 1) {
				shareListener.onShareCancel(shareType);
			} else {
				shareListener.onShareFailed(shareType, data.getStringExtra("_weibo_resp_errstr"));
			}
		}
		shareListener = null;
	}

	@Override
	void initAppId(Map<String, Object> shareConfig) {

	}

	private static int itemType;

	@Override
	public ArrayList<ShareItem> createItems() {
		itemType = 5;
		ArrayList<ShareItem> result = super.createItems();
		Resources res = activity.getResources();
		ShareItem item = new ShareItem(5, this);
		item.setIcon(activity.getResources().getDrawable(
				res.getIdentifier("bloc_share_logo_weibo", "drawable", activity.getPackageName())));
		item.setLabel(activity.getString(res.getIdentifier("bloc_share_weibo", "string", activity.getPackageName())));
		result.add(item);
		return result;
	}

	/**
	 * Decodes the image on its own thread, attaches it to the message, then hands the send to the
	 * main-thread handler.
	 */
	class ImageThread extends Thread {
		final WeiboShare outer = WeiboShare.this;

		private WeiboImageObject imageObject;

		private String imagePath;

		WeiboClient client;

		WeiboMessage weiboMessage;

		private ImageThread(String imagePath, WeiboClient client, WeiboMessage weiboMessage) {
			this.client = client;
			this.imagePath = imagePath;
			this.weiboMessage = weiboMessage;
			this.imageObject = new WeiboImageObject();
		}

		@Override
		public void run() {
			Bitmap bitmap = BitmapUtil.decodeScaled(activity, imagePath);
			imageObject.setImage(bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			weiboMessage.imageObject = imageObject;
			// SendMessageRunnable is given this thread, whose client and message fields carry what
			// is to be sent.
			handler.post(new SendMessageRunnable(this));
		}
	}
}
