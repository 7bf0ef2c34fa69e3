/*
 * Stand-in for the Qiniu upload SDK's UploadManager (renamed, obfuscated: k_2, f = put), which can't
 * be had here. A put is a multipart POST (token, key, file) to the configuration's upload host on a
 * thread of its own; as in the SDK, the completion handler is called on the main thread.
 */
package m2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l2.f_2;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class k_2 {
    private final a_2 configuration;
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public k_2(a_2 configuration) {
        this.configuration = configuration;
    }

    /** put: uploads the file under key with the upload token; options are not used by the stand-in. */
    public void f(final String filePath, final String key, final String token, final h_2 handler, Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                f_2 info;
                JSONObject answer = null;
                File file = new File(filePath);
                if (!file.isFile()) {
                    info = new f_2(f_2.FILE_ERROR, "no such file: " + filePath);
                } else {
                    MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("token", token)
                            .addFormDataPart("key", key)
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                            .build();
                    try (Response response = client.newCall(new Request.Builder().url(configuration.upHost).post(body).build()).execute()) {
                        String text = response.body() == null ? "" : response.body().string();
                        answer = text.startsWith("{") ? new JSONObject(text) : null;
                        info = new f_2(response.code(), response.isSuccessful() ? null : answer != null ? answer.optString("error") : text);
                    } catch (Exception e) {
                        info = new f_2(f_2.NETWORK_ERROR, e.toString());
                    }
                }
                final f_2 result = info;
                final JSONObject json = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.a(key, result, json);
                    }
                });
            }
        }).start();
    }
}
