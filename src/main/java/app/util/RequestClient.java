/*
 * Sends form POSTs to the community server and parses the JSON answers into BaseResult subclasses.
 * The constructor fills the static shared parameters. Each request refreshes them, copies them
 * into a sorted map, adds the caller's pairs and a timestamp, optionally signs the whole set, then
 * posts and parses. The call blocks the calling thread. Any failing step returns null instead of
 * throwing.
 */
package app.util;

import android.content.Context;

import org.jar.bloc.api.ApiConfig.Endpoint;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import app.api.response.BaseResult;
import app.api.response.ForcedUpdateResult;
import app.role.ProfileCache;
import app.role.UserInfoCache;
import app.screenshot.Logger2;
import app.screenshot.ShotUtils;
import app.sdk.SdkManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The community server's client: every request is a form POST of its pairs, the shared parameters,
 * "timestamp" and "sign" (CommonUtils.buildSignature over all the others); the answer is parsed
 * into the result class.
 */
public class RequestClient {
	/** The parameters every request carries (game, channel, package, SDK version, language). */
	public static Map<String, String> sharedParams = new HashMap<String, String>();

	private final Context context;
	private final OkHttpClient client;

	public RequestClient(final Context context) {
		this.context = context;
		// One OkHttpClient per RequestClient, with a 10 s connect limit and a 15 s read limit; a
		// slower server ends in an exception and a null result.
		this.client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
		updateSharedParams();
	}

	/**
	 * Rewrites the five shared keys from current state and returns a copy made under the class
	 * lock. That lock guards these writes, so each request works on a complete snapshot.
	 */
	private Map<String, String> updateSharedParams() {
		String channelId = CommonUtils.getAppId();
		// An empty app id falls back to the SDK config's channel id; a null from there is sent as
		// "".
		if (StringUtils.isEmpty(channelId)) {
			channelId = SdkManager.getConfig().getChannelId();
		}
		synchronized (RequestClient.class) {
			sharedParams.put("sdk_game", String.valueOf(CommonUtils.getServerId()));
			sharedParams.put("sdk_channel", channelId == null ? "" : channelId);
			sharedParams.put("sdk_pkg", this.context.getPackageName());
			sharedParams.put("sdk_ver", String.valueOf(SdkManager.getSdkVersionCode()));
			sharedParams.put("lang", ShotUtils.getLanguage(this.context));
			return new HashMap<String, String>(sharedParams);
		}
	}

	/**
	 * Posts kv (key, value, ...; null values are left out) with the shared parameters; flag 1 signs
	 * the request. Returns the parsed answer, or null when the request or the parse failed.
	 */
	public <T extends BaseResult> T request(final Class<T> type, final String url, final int flag, final String... kv) {
		try {
			// The TreeMap sorts by key, so the signed pairs and the form fields both follow key
			// order. A caller pair whose key matches a shared key replaces its value.
			final Map<String, String> params = new TreeMap<String, String>(updateSharedParams());
			// Reads kv two at a time: an odd trailing key is dropped, and a null value drops its
			// key, so ("uid", null) sends no uid.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				if (kv[i + 1] != null) {
					params.put(kv[i], kv[i + 1]);
				}
			}
			// Added before signing, so the sign covers the timestamp.
			params.put("timestamp", ShotUtils.currentTimestamp());
			if (flag == 1) {
				// Flattens the map to key, value, key, value in sorted order; "sign" is put only
				// afterwards, so it is never part of its own input.
				final String[] pairs = new String[params.size() * 2];
				int offset = 0;
				for (final Map.Entry<String, String> entry : params.entrySet()) {
					pairs[offset++] = entry.getKey();
					pairs[offset++] = entry.getValue();
				}
				params.put("sign", CommonUtils.buildSignature(true, pairs));
			}
			final FormBody.Builder form = new FormBody.Builder();
			for (final Map.Entry<String, String> entry : params.entrySet()) {
				form.add(entry.getKey(), entry.getValue());
			}
			// try-with-resources closes the response on every path, including the early null
			// return.
			try (Response response = this.client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
				if (!response.isSuccessful() || response.body() == null) {
					Logger2.warn("RequestClient", url + " answered " + response.code());
					return null;
				}
				// The result class needs an accessible no-argument constructor; otherwise the
				// reflection exception is caught below and null comes back.
				final T result = type.getDeclaredConstructor().newInstance();
				result.parse(new JSONObject(response.body().string()));
				Logger2.log("RequestClient", url + " " + result);
				return result;
			}
		}
		catch (Exception e) {
			// Network errors, malformed JSON and exceptions from parse all end here as null.
			Logger2.warn("RequestClient", url + " failed: " + e);
			return null;
		}
	}

	/** Reports the role (the role and profile caches' snapshots go along). */
	public ForcedUpdateResult reportData(final String uid, final String roleId, final String serverId) {
		// Signed with flag 1; a null snapshot is left out of the form like any other null value.
		return request(ForcedUpdateResult.class, Endpoint.LOGIN.url(), 1, "uid", uid, "role_id", roleId, "server_id", serverId,
				"role", UserInfoCache.getInstance(this.context).getSnapshot(), "profile", ProfileCache.getInstance(this.context).getSnapshot());
	}
}
