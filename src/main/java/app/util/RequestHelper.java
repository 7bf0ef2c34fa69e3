/*
 * Starts network tasks and holds the state they share. Each request method wraps its arguments in
 * a task and runs it through executeTask, which records the task in runningTasks; the tasks remove
 * themselves when they finish. Photo uploads run as a chain: fetch a token, fetch game info, then
 * upload each file on a worker thread that waits on lock while UploadCompleteHandler sets
 * uploadSuccess. The HTTP client is built lazily, once.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.api.response.BbsAuthResult;
import app.api.response.LoginResult2;
import app.api.response.ResultWithStatus;
import app.api.response.TalkResult;
import app.callback.ResultCallback;
import org.jar.photo.bean.ImageBean;

public class RequestHelper {
	/**
	 * Holds each started task until its onPostExecute removes it. Nothing else in this class reads
	 * the list.
	 */
	static final ArrayList<AsyncTask> runningTasks;
	private static volatile RequestClient httpClient;
	/**
	 * lock, uploadSuccess and uploadedPaths make up one upload session. The uploading thread waits
	 * on lock, UploadCompleteHandler sets uploadSuccess and notifies under it, and the keys of
	 * successful uploads collect in uploadedPaths.
	 */
	static Object lock;
	static boolean uploadSuccess;
	static ArrayList<String> uploadedPaths;

	static {
		runningTasks = new ArrayList<AsyncTask>();
		RequestHelper.lock = new Object();
		RequestHelper.uploadSuccess = false;
		RequestHelper.uploadedPaths = new ArrayList<String>();
	}

	public static void requestUserInfo(final Context context, final String token, final ResultCallback<BbsAuthResult> callback) {
		executeTask(new GameUserTask(context, token, callback));
	}

	public static void requestPicList(final Context context, final String token, final int isPic, final ResultCallback<TalkResult> callback) {
		executeTask(new PicListTask(context, token, isPic, callback));
	}

	public static void requestGameInfo(final Context context, final String token, final ResultCallback<LoginResult2> callback) {
		executeTask(new GameInfoTask(context, token, callback));
	}

	public static void uploadFile(final Context context, final String key, final String filePath, final String token) {
		m2.a_2 configuration = new m2.a_2.b_2().m();
		final m2.k_2 uploadManager = new m2.k_2(configuration);
		if (filePath == null) {
			return;
		}
		final m2.h_2 completeListener = new UploadCompleteHandler();
		uploadManager.f(filePath, key, token, completeListener, null);
	}

	public static void postTalk(final Context context, final String token, final String subject, final String content, final String[] talkIds, final String video, final String picture, final String[] pictures, final ResultCallback<ResultWithStatus> callback) {
		executeTask(new PostTalkTask(token, subject, content, video, picture, talkIds, pictures, context, callback));
	}

	public static void uploadPhotos(final Context context, final List<ImageBean> photoList, final ResultCallback<ArrayList<String>> callback) {
		// Resets the shared session first, so a new batch does not report keys from an earlier
		// one. A null or empty list calls back with null at once.
		RequestHelper.uploadedPaths.clear();
		RequestHelper.uploadSuccess = false;
		if (photoList != null && !photoList.isEmpty()) {
			final UploadListCallback listCallback = new UploadListCallback(context, photoList, callback);
			CommonUtils.fetchToken(context, listCallback);
			return;
		}
		if (callback != null) {
			callback.onCall(null);
		}
	}

	public static <T> void executeTask(final AsyncTask<T, ?, ?> task, final T... params) {
		RequestHelper.runningTasks.add(task);
		// From Honeycomb on, execute() runs tasks one after another, so the thread-pool executor
		// is used to let these tasks run in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else {
			task.execute(params);
		}
	}

	static RequestClient getHttpClient(final Context context) {
		if (RequestHelper.httpClient == null) {
			synchronized (RequestHelper.class) {
				// The second null check, made inside the class lock, keeps two threads from each
				// building a client; volatile makes the built client visible to other threads.
				// Only the first caller's application context is used.
				if (RequestHelper.httpClient == null) {
					RequestHelper.httpClient = new RequestClient(context.getApplicationContext());
				}
			}
		}
		return RequestHelper.httpClient;
	}
}
