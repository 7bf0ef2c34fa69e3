/*
 * Posts a talk through RequestHelper's shared client, with subject, content, video fields and
 * optional lists of talk ids and pictures. The fields are collected into a map, then flattened
 * into the alternating key/value array that request takes. onPostExecute removes the task from
 * RequestHelper.runningTasks and passes the result to the callback.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;

import app.api.response.ResultWithStatus;
import app.callback.ResultCallback;
import org.jar.bloc.api.ApiConfig.Endpoint;

import java.util.HashMap;
import java.util.Map;

final class PostTalkTask extends AsyncTask<Object, ResultWithStatus, ResultWithStatus> {
	final Context context;
	final String[] pictures;
	final ResultCallback callback;
	final String sdkToken;
	final String subject;
	final String content;
	final String videoId;
	final String videoPic;
	final String[] talkIds;

	PostTalkTask(final String sdkToken, final String subject, final String content, final String videoId, final String videoPic, final String[] talkIds, final String[] pictures, final Context context, final ResultCallback callback) {
		this.sdkToken = sdkToken;
		this.subject = subject;
		this.content = content;
		this.videoId = videoId;
		this.videoPic = videoPic;
		this.talkIds = talkIds;
		this.pictures = pictures;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected ResultWithStatus doInBackground(final Object... params) {
		final Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("sdk_token", this.sdkToken);
		postParams.put("sdk_game", String.valueOf(CommonUtils.getServerId()));
		postParams.put("subject", this.subject);
		postParams.put("content", this.content);
		postParams.put("video_id", this.videoId);
		postParams.put("video_pic", this.videoPic);
		// Array entries become indexed keys: talkIds {"7","9"} yield talk_id[0]=7 and
		// talk_id[1]=9, and a null array adds nothing. Null scalar fields are still put, as null
		// values.
		if (this.talkIds != null) {
			for (int i = 0; i < this.talkIds.length; ++i) {
				postParams.put("talk_id[" + i + "]", this.talkIds[i]);
			}
		}
		if (this.pictures != null) {
			for (int i = 0; i < this.pictures.length; ++i) {
				postParams.put("picture[" + i + "]", this.pictures[i]);
			}
		}
		// The array has two slots per map entry. Six fixed fields plus two talk ids and one
		// picture make 9 entries and an 18-element array. HashMap iteration order is unspecified,
		// so the pairs are not sent in insertion order.
		final String[] argBuffer = new String[postParams.size() * 2];
		int offset = 0;
		for (final String key : postParams.keySet()) {
			argBuffer[offset++] = key;
			argBuffer[offset++] = postParams.get(key);
		}
		return RequestHelper.getHttpClient(this.context).request(ResultWithStatus.class, Endpoint.POST_TALK.url(), 1, argBuffer);
	}

	@Override
	protected void onPostExecute(final ResultWithStatus result) {
		RequestHelper.runningTasks.remove(this);
		if (this.callback != null) {
			this.callback.onCall(result);
		}
	}
}
