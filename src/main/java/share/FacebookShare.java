/*
 * Shares a link or a scaled image to Facebook through the SDK's share dialog, logging in first
 * when the dialog cannot show the content. share checks that the Facebook app is installed, then
 * takes the link path when a URL is present and the image path otherwise. Each path builds a
 * result callback, which sets up the SDK once per instance, and wraps the share in a runnable
 * stored in a ValueHolder so the callback can reach it. The runnable then runs at once or after
 * login. SDK results return through onActivityResult, which hands them to the CallbackManager.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.screenshot.Logger2;
import app.screenshot.MetaDataUtils;
import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import app.util.BitmapUtil;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FacebookShare extends ShareBase {
	private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();

	private final static int CORE_POOL_SIZE = CPU_COUNT + 1;

	private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

	private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

	// Example: 4 processors give 5 core threads and at most 9 threads, with idle extra threads
	// ended after one second. Because the queue is bounded at 128 tasks, threads beyond the core
	// ones start only when that queue is full.
	private final static Executor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
			workQueue);

	// Set last in doInit, so the SDK setup runs once per FacebookShare instance.
	private boolean initialized;

	// Stays null until the first share creates it; onActivityResult skips forwarding until then.
	CallbackManager callbackManager;

	/** The share type of Facebook's grid item; the static result reports carry it. */
	static final int ITEM_TYPE = 6;

	// Outcome codes that reportResult turns into listener calls.
	static final int ACTION_SHARE_COMPLETE = 1;
	static final int ACTION_SHARE_CANCEL = 2;
	static final int ACTION_SHARE_ERROR = 3;
	static final int ACTION_LOGIN_CANCEL = 4;
	static final int ACTION_LOGIN_ERROR = 5;

	/** The token the last login gave; initApi makes it the SDK's current one. */
	static AccessToken accessToken;

	/** Runs the pending share after a login and the delayed retry, on the main thread. */
	Handler shareHandler;

	public FacebookShare(Activity activity) {
		super(activity);
		this.shareHandler = new Handler(Looper.getMainLooper());
	}

	// Puts the saved login token back into the SDK; a null token leaves the SDK's current token as
	// it is.
	static void initApi() {
		if (accessToken != null) {
			AccessToken.setCurrentAccessToken(accessToken);
		}
	}

	/**
	 * Tells the listener how a share or its login ended: complete is a success, either cancel a
	 * cancel, either error a failure with the error's text.
	 */
	static void reportResult(int action, Object data, ShareListener listener) {
		if (listener == null) {
			return;
		}
		if (action == ACTION_SHARE_COMPLETE) {
			listener.onShareSucceed(ITEM_TYPE);
		} else if (action == ACTION_SHARE_CANCEL || action == ACTION_LOGIN_CANCEL) {
			listener.onShareCancel(ITEM_TYPE);
		} else {
			listener.onShareFailed(ITEM_TYPE, String.valueOf(data));
		}
	}

	// The SDK is set up here, before the callback is built. This guarantees that callbackManager
	// exists by the time loginThenRun registers a login callback with it.
	private FacebookCallback<Sharer.Result> createCallback(Context context, ValueHolder<Runnable> valueHolder,
			ShareListener listener) {
		initSdk(context);

		return new FacebookShareCallback(this,listener,valueHolder);
	}

	// With a current token the share runs at once. Otherwise a login callback holding the runnable
	// is registered and a login is started, asking for publish permissions with an empty
	// permission list.
	private void loginThenRun(Activity activity, Runnable runnable, ShareListener listener) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		LoginManager loginMgr = LoginManager.getInstance();
		if (accessToken == null) {
			loginMgr.registerCallback(callbackManager,new FacebookLoginCallback(this,runnable,listener));
			loginMgr.logInWithPublishPermissions(activity, new ArrayList<String>());
		} else {
			runnable.run();
		}
	}

	private void initSdk(Context context) {
		if (initialized) {
			return;
		}
		doInit(context);
	}

	/**
	 * Facebook设置
	 */
	private void doInit(Context context) {
		// Order matters: the executor is set, then the SDK is started with the application
		// context, then the callback manager is made and the app activated. initialized is set
		// only at the end, so a throw here leaves it false and the next share tries again.
		FacebookSdk.setExecutor(executor);
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		String applicationId = FacebookSdk.getApplicationId();
		Logger2.info("appId :" + applicationId);
		callbackManager = CallbackManager.Factory.create();

		AppEventsLogger.activateApp(context, applicationId);
		initialized = true;
	}

	private boolean isInstalled() {
		boolean installed = false;
		try {
			PackageManager pm = this.activity.getPackageManager();
			if (pm != null) {
				// A missing package makes getPackageInfo throw; the catch swallows that and
				// installed stays false.
				PackageInfo pi = pm.getPackageInfo("com.facebook.katana", 0);
				installed = (pi != null);
			}
		} catch (Exception ignored) {

		}
		return installed;
	}

	@Override
	public void share(ShareContent shareContent, ShareListener shareListener) {
		try {
			// When the app is missing, the listener gets a string resource looked up by name at
			// run time, and the share stops.
			if (!isInstalled()) {
				if (shareListener != null) {
					shareListener.onShareFailed(shareType, activity.getString(
							activity.getResources().getIdentifier("bloc_share_facebook_not_install",
									"string", activity.getPackageName())));
				}
				return;
			}

			String imagePath = shareContent.getImagePath();
			// An empty URL means an image share: the image path is decoded scaled, and the title
			// and description are not used.
			if (TextUtils.isEmpty(shareContent.getUrl())) {
				Logger2.debug("ThirdFaceBook imagePath:", imagePath);
				Bitmap bitmap = BitmapUtil.decodeScaled(activity, imagePath);
				shareImage(activity, bitmap, shareListener);
			} else {
				shareLink(activity, shareContent.getUrl(), shareContent.getTitle(), imagePath,
						shareContent.getDescription(), shareListener);
			}
		} catch (Throwable e) {
			// Any throw, including from decoding or a resource lookup, is reported as a failure
			// carrying the throwable's text.
			if (shareListener != null) {
				shareListener.onShareFailed(getShareType(), e.toString());
			}
		}
	}

	@Override
	public List getShareItems() {
		return createItems();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (callbackManager != null) {
			// This is how login and share results get back to the SDK callbacks registered with
			// the manager.
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	void initAppId(Map<String, Object> shareConfig) {
		String fbAppId = null;
		// A FB_APP_ID entry in the config wins and is turned into text; for example, an Integer
		// 12345 becomes "12345". Without it, the manifest meta-data key is read.
		if (shareConfig != null) {
			Object value = shareConfig.get("FB_APP_ID");
			if (value != null) {
				fbAppId = value + "";
			}
		}
		if (fbAppId == null) {
			fbAppId = MetaDataUtils.getMetaData(activity, "com.facebook.sdk.ApplicationId");
		}

		Logger2.debug("ThirdFaceBook fbAppId:", fbAppId);
		FacebookSdk.setApplicationId(fbAppId);
	}

	@Override
	public ArrayList<ShareItem> createItems() {
		ArrayList<ShareItem> result = super.createItems();
		Resources res = activity.getResources();
		// Adds one item of type 6 after whatever the base list holds; its icon and label are found
		// by resource name in the host package.
		ShareItem item = new ShareItem(ITEM_TYPE, this);
		item.setIcon(res.getDrawable(res.getIdentifier("bloc_share_logo_facebook", "drawable", activity.getPackageName())));
		item.setLabel(activity.getString(res.getIdentifier("bloc_share_facebook", "string", activity.getPackageName())));
		result.add(item);
		return result;
	}


	public void shareImage(Activity activity, Bitmap picture, ShareListener shareListener) {

		// The callback is built before the runnable exists, so it gets the empty holder, and the
		// runnable is stored in the holder afterwards.
		ValueHolder<Runnable> valueHolder = new ValueHolder<Runnable>();
		FacebookCallback<Sharer.Result> callback = createCallback(activity, valueHolder, shareListener);
		FacebookPhotoRunnable runnable = new FacebookPhotoRunnable(this,picture, activity, callback);
		valueHolder.setValue(runnable);

		// If the dialog can show photo content, the runnable runs now; otherwise a login comes
		// first.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			runnable.run();
		} else {
			loginThenRun(activity, runnable, shareListener);
		}
	}

	public void shareLink(Activity activity, String url, String title, String picture, String content,
			ShareListener shareListener) {
		ValueHolder<Runnable> valueHolder = new ValueHolder<Runnable>();
		FacebookCallback<Sharer.Result> callback = createCallback(activity, valueHolder, shareListener);

		// From share() the url is non-empty. With no picture the link has no preview image.
		ShareLinkContent shareContent = new ShareLinkContent.Builder().setContentTitle(title)
				.setContentDescription(content).setContentUrl(Uri.parse(url)).setImageUrl(picture == null ? null : Uri.parse(picture)).build();

		Runnable runnable = new FacebookLinkRunnable(this,activity, callback, shareContent);
		valueHolder.setValue(runnable);
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			runnable.run();
		} else {
			loginThenRun(activity, runnable, shareListener);
		}
	}

	// A mutable box whose value stays null until setValue, letting an object built earlier reach a
	// value made later.
	class ValueHolder<T> {
		T value;

		public void setValue(T value) {
			this.value = value;
		}
	}
}
