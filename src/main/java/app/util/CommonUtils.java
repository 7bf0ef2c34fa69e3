/*
 * Keeps the SDK's state in static fields and runs its server calls as AsyncTasks on the shared
 * thread-pool executor. Most entry points first call setContext, which keeps the application
 * context and, once per process, picks the storage root. queryRoleInfo ends in refreshUserState,
 * which (re)posts configPollRunnable on the main handler; reset stops that poll, cancels role
 * uploads and clears the fetched state. fetchToken and uploadRoleAttributes read the role from
 * UserInfoCache when called, so the game sets it first or they send zero and empty values.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.jar.bloc.api.ApiConfig.Endpoint;
import org.jar.bloc.config.StoragePaths;
import org.jar.bloc.entity.ConfigEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.api.response.BaseResult;
import app.api.response.ConfListResult;
import app.api.response.PopupConfig;
import app.api.response.TokenResult;
import app.cache.CacheStore;
import app.cache.ConfigCache;
import app.cache.EntranceCache;
import app.callback.EntranceListener;
import app.callback.ResultCallback;
import app.listener.MessageListener;
import app.role.UserInfoCache;
import app.screenshot.FloatWindow;
import app.screenshot.HexDigest;
import app.screenshot.Logger2;
import app.screenshot.ShotUtils;
import app.screenshot.ScreenShotManager;
import app.sdk.SdkEventListener;
import app.sdk.SdkManager;
import listener.ShareListener;
import model.ShareContent;
import share.ShareDialog2;

/**
 * The community SDK's state and server calls: the game's ids, the fetched configs, the role's
 * token and upload, the event report, the listeners. The config is polled (DelayedConfigRunnable)
 * from the time the role info or a role upload comes back, every interval seconds the config names.
 */
public class CommonUtils {
	/** Decides whether a float type that the server offers is kept from showing. */
	public interface FloatChecker {
		boolean intercept(String type);
	}

	/**
	 * null before a fetch and after reset; getEntity then falls back to the stored copy.
	 */
	static ConfigEntity entity;
	static Map<String, String> colorConfig;
	/**
	 * Non-null from the first setContext until reset; fetchEntity and reportEvent read null as not
	 * started or released.
	 */
	static Context appContext;
	static MessageListener messageCallback;
	static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One shared instance, so removeCallbacks can find the posting made by refreshUserState.
	 */
	static final Runnable configPollRunnable = new DelayedConfigRunnable();
	static boolean initialized;
	/** Role uploads in flight; reset cancels them. */
	static final List<AsyncTask> runningTasks = new ArrayList<AsyncTask>();
	/** Popup config per float type. */
	static final Map<String, PopupConfig> popupConfigs = new HashMap<String, PopupConfig>();
	static FloatChecker floatChecker;
	/** The share dialog opened last; activity results go to the provider picked in it. */
	static ShareDialog2 shareDialog;

	/**
	 * Cleared by reset; isPhoneEnabled follows updatePhoneState, and isPhoneHidden keeps that
	 * method from asking for the phone popup.
	 */
	public static boolean isPhoneHidden;
	public static boolean isPhoneEnabled;
	public static boolean isBuoyHidden;
	public static boolean isAllHidden;

	/**
	 * MIN_VALUE until setServerId runs, which keeps an unset id apart from a real one such as 0;
	 * reset leaves it as it is.
	 */
	private static int serverId = Integer.MIN_VALUE;
	private static String appId;
	private static EntranceListener entranceListener;
	private static SdkEventListener sdkListener;
	private static RequestClient requestClient;

	/** Stops the poll and the role uploads and forgets the fetched configs and the context. */
	public static void reset() {
		// With appContext null, fetch callbacks that still arrive drop their result and
		// reportEvent sends nothing.
		appContext = null;
		mainHandler.removeCallbacks(configPollRunnable);
		initialized = false;
		// Cancels from a copy of the list before clearing it; cancel(true) also interrupts a task
		// that is already running.
		for (final AsyncTask task : new ArrayList<AsyncTask>(runningTasks)) {
			task.cancel(true);
		}
		runningTasks.clear();
		entity = null;
		colorConfig = null;
		popupConfigs.clear();
		isPhoneHidden = false;
		isPhoneEnabled = false;
		isBuoyHidden = false;
		isAllHidden = false;
	}

	public static void setServerId(final int id) {
		serverId = id;
	}

	public static int getServerId() {
		return serverId;
	}

	public static void setAppId(final String id) {
		appId = id;
	}

	public static String getAppId() {
		return appId;
	}

	private static void setContext(final Context context) {
		// Only the application context is kept, so a static field never holds an activity.
		appContext = context.getApplicationContext();
		// The root is chosen once per process and reset doesn't clear it: external app files when
		// available, else internal files, each with a "bloc" folder.
		if (StoragePaths.rootDir == null) {
			final File dir = appContext.getExternalFilesDir(null);
			StoragePaths.rootDir = new File(dir != null ? dir : appContext.getFilesDir(), "bloc").getPath();
			new File(StoragePaths.rootDir).mkdirs();
		}
	}

	/** The shared client, made on first use with the application context. */
	static synchronized RequestClient getRequestClient(final Context context) {
		if (requestClient == null) {
			requestClient = new RequestClient(context.getApplicationContext());
		}
		return requestClient;
	}

	private static <T> void execute(final AsyncTask<T, ?, ?> task, final T... params) {
		// Runs in parallel on THREAD_POOL_EXECUTOR rather than AsyncTask's default serial queue,
		// so a slow request doesn't hold up the others.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/** The fetched config, or the one an earlier start stored; null when there is none. */
	public static ConfigEntity getEntity() {
		// Before any fetch, the stored text is parsed on every call and returned without being
		// kept in entity, so repeated calls parse again; without appContext the fallback isn't
		// tried.
		if (entity == null && appContext != null && ConfigCache.get(appContext) != null) {
			try {
				final ConfigEntity stored = new ConfigEntity();
				stored.parse(new JSONObject(ConfigCache.get(appContext)));
				return stored;
			}
			catch (JSONException e) {
				// Unreadable stored text falls through to return entity, which is null here.
				Logger2.warn("CommonUtils", "stored config unreadable: " + e);
			}
		}
		return entity;
	}

	/**
	 * Fetches the config; on success it is kept (and stored), its hidden entrances apply, and the
	 * callback gets it, unless a reset (release) came in between.
	 */
	static void fetchEntity(final Context context, final ResultCallback callback) {
		execute(new AllConfigTask(context, new ResultCallback<ConfigEntity>() {
			@Override
			public void onCall(final ConfigEntity result) {
				// The answer is stored and the hidden entrances applied even after a reset; only
				// the callback is skipped.
				ConfigCache.put(context, result.getRawJson());
				EntranceCache.getInstance(context).setHidden(result.getHidden());
				if (callback != null && appContext != null) {
					callback.onCall(result);
				}
			}
		}));
	}

	/** Sets the red dots that the config counts and tells the listener each one's name. */
	static void refreshMessages(final Context context, final MessageListener listener) {
		// Reads entity once into a local so a reset during the loop can't change it; the stored
		// copy that getEntity would fall back to sets no dots.
		final ConfigEntity config = entity;
		if (config == null) {
			return;
		}
		for (final Map.Entry<String, Integer> spot : config.getSpots().entrySet()) {
			// The count is written before the listener hears the name, so the listener can read
			// the new value.
			CacheStore.getInstance(context).putInt(spot.getKey(), spot.getValue());
			if (listener != null) {
				listener.onReceiveMessage(spot.getKey());
			}
		}
	}

	/** (Re)starts the config poll now. */
	static void refreshUserState(final Activity activity) {
		setContext(activity);
		// Removing first keeps one pending poll, and posting again restarts its timing from now.
		mainHandler.removeCallbacks(configPollRunnable);
		mainHandler.post(configPollRunnable);
	}

	/** Fetches the colour config; the callback gets the kept colours (null when none came yet). */
	public static void fetchColorConfig(final Context context, final ResultCallback callback) {
		setContext(context);
		execute(new ColorConfigTask(context, callback));
	}

	/** Fetches the game's role info that the server holds, then starts the config poll. */
	public static void queryRoleInfo(final Activity activity, final ResultCallback callback) {
		setContext(activity);
		execute(new DefaultInfoTask(activity, new ResultCallback<BaseResult>() {
			@Override
			public void onCall(final BaseResult result) {
				// The callback gets the answer as it came, and the poll restarts whatever the
				// answer was.
				if (callback != null) {
					callback.onCall(result);
				}
				refreshUserState(activity);
			}
		}));
	}

	/** Fetches a token for the role; the callback gets it, or "" when the server gave none. */
	public static void fetchToken(final Context context, final ResultCallback callback) {
		// The role is read now on the calling thread; an unset role sends uid "", role_id "" and
		// server_id "0".
		final UserInfoCache role = UserInfoCache.getInstance(context);
		execute(new ResultTask<TokenResult>(context, TokenResult.class, Endpoint.TOKEN.url(), new ResultCallback<TokenResult>() {
			@Override
			public void onCall(final TokenResult result) {
				// A null answer, a failure or a missing token all become "", so callback never
				// sees null; callback itself must be non-null, unlike in fetchEntity.
				final String token = result != null && result.isSuccess() ? result.getToken() : null;
				callback.onCall(token == null ? "" : token);
			}
		}, "uid", role.getUid(), "role_id", role.getRoleId(), "server_id", String.valueOf(role.getServerId())));
	}

	/** Fetches the share channels' app config of type ("wx", "qq", "sina"); null on failure. */
	public static void fetchShareAppConfig(final Activity activity, final String type, final String pkg, final ResultCallback callback) {
		execute(new ResultTask<ConfListResult>(activity, ConfListResult.class, Endpoint.CONF_LIST.url(), new ResultCallback<ConfListResult>() {
			@Override
			public void onCall(final ConfListResult result) {
				// A failed answer reaches the callback as null, just as no answer does.
				callback.onCall(result != null && result.isSuccess() ? result : null);
			}
		}, "type", type, "pkg", pkg));
	}

	/**
	 * Opens the share dialog over the activity with the game's third-party params and share types
	 * (BlocConfig bbsParam, bbsExtra); the listener hears how the share ended. option and value are
	 * not read here.
	 */
	public static void share(final Activity activity, final ShareContent content, final boolean option, final int value, final ShareListener listener) {
		// Replaces the kept dialog, so only the latest share hears later activity results.
		shareDialog = new ShareDialog2(activity, SdkManager.getConfig().getBbsParam(), SdkManager.getConfig().getBbsExtra());
		shareDialog.shareWith(content, listener);
	}

	/** Reports a location (latitude, longitude); the callback gets the answer or null. */
	public static void reportLocation(final Context context, final double lat, final double lon, final ResultCallback callback) {
		setContext(context);
		execute(new CoordinateQueryTask(context, callback), lat, lon);
	}

	/** Uploads the role the game set (SdkManager.getEventBuilder); the callback gets the answer or null. */
	public static void uploadRoleAttributes(final Activity activity, final ResultCallback callback) {
		setContext(activity);
		final UserInfoCache role = UserInfoCache.getInstance(activity);
		final LoginTask task = new LoginTask(activity, role, callback);
		// Added before execute so a reset right after can still cancel it.
		runningTasks.add(task);
		// The task gets the cache itself plus the uid, role id and server id text read at this
		// moment.
		execute(task, role.getUid(), role.getRoleId(), String.valueOf(role.getServerId()));
	}

	/** Reports a float event (type, value); nothing is sent before init. */
	public static void reportEvent(final String type, final String value) {
		// After reset appContext is null again, so events are dropped then as well.
		if (appContext == null) {
			Logger2.warn("CommonUtils", "event " + type + " before init");
			return;
		}
		execute(new ReportEventTask(type, value));
	}

	/** The popup config the server gave for the float type; null when none. */
	public static PopupConfig getPopupConfig(final String type) {
		return popupConfigs.get(type);
	}

	/**
	 * The game's lifecycle: state 1 when its activity is in front, anything else when not. In front
	 * the "phone" float's popup config is asked for (TypeQueryTask shows it).
	 */
	public static void updatePhoneState(final Activity activity, final int state) {
		// Tracks the last state even while the phone float is hidden; only the query is skipped.
		// State 2, for example, turns it off and asks nothing.
		isPhoneEnabled = state == 1;
		if (isPhoneEnabled && !isPhoneHidden) {
			setContext(activity);
			execute(new TypeQueryTask(activity, "phone"));
		}
	}

	/** 0: the panel opened, 1: it closed. */
	public static void notifyEntranceStatus(final int status) {
		if (entranceListener != null) {
			entranceListener.onEntranceStatus(status);
		}
	}

	public static void setMessageListener(final MessageListener listener) {
		messageCallback = listener;
	}

	public static void setEntranceListener(final EntranceListener listener) {
		entranceListener = listener;
	}

	public static void setSdkListener(final SdkEventListener listener) {
		sdkListener = listener;
	}

	public static SdkEventListener getSdkListener() {
		return sdkListener;
	}

	/** Hands an activity result on to the share dialog, the browser panel and the screen capture. */
	public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Logger2.log("CommonUtils", "onActivityResult " + requestCode + " " + resultCode);
		// Each result goes to all three receivers, which must ignore request codes they didn't
		// start; only the last share dialog is asked.
		if (shareDialog != null) {
			shareDialog.onActivityResult(requestCode, resultCode, data);
		}
		FloatWindow.onActivityResult(requestCode, resultCode, data);
		ScreenShotManager.onActivityResult(requestCode, resultCode, data);
	}

	/** The pairs (key, value, ...) as a JSON object, base64 of its UTF-8 text. */
	public static String buildMarkData(final String... kv) throws UnsupportedEncodingException, JSONException {
		final JSONObject json = new JSONObject();
		// Pairs are read two at a time, so a trailing key without a value is dropped and a
		// repeated key keeps its last value: ("a","1","b") gives {"a":"1"}.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			json.put(kv[i], kv[i + 1]);
		}
		// NO_WRAP leaves the base64 text without line breaks.
		return Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/**
	 * The signature of the pairs (key, value, ...): "k=v" sorted by key and joined by '&' (values
	 * URL-encoded as UTF-8 when encode is set), followed by the app key; SHA-256 as lowercase hex.
	 */
	public static String buildSignature(final boolean encode, final String... kv) throws UnsupportedEncodingException {
		// TreeMap orders keys by String.compareTo, so uppercase sorts before lowercase; a repeated
		// key keeps its last value and a null value signs as empty.
		final Map<String, String> sorted = new TreeMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			sorted.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		final StringBuilder text = new StringBuilder();
		for (final Map.Entry<String, String> entry : sorted.entrySet()) {
			// Only values are encoded, never keys. With encode set, ("b","x y","a","1") becomes
			// "a=1&b=x+y", since URLEncoder writes a space as '+'.
			text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(encode ? URLEncoder.encode(entry.getValue(), "UTF-8") : entry.getValue());
		}
		final String appKey = ShotUtils.getAppKey();
		// A null app key is replaced by an empty one rather than failing.
		return HexDigest.digest("SHA-256", text.toString().getBytes("UTF-8"), (appKey == null ? "" : appKey).getBytes("UTF-8"));
	}
}
