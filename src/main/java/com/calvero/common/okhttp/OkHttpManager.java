/*
 * Holds one OkHttpClient, reached through a lazily built singleton, and runs every request on it
 * asynchronously. sendRequest and the two upload methods first check the network, then put a base
 * URL chosen by module name in front of the path. They then build the request with RequestFactory
 * and hand the reply to a CommonCallback that wraps the caller's ResponseDispatcher. Downloads go
 * through enqueueDownload, which passes the body stream to an UploadListener; downloadFile and
 * downloadFileByLine implement that listener to copy the stream to a file, report progress and
 * stop once cancelIfTimedOut fires. Requests carry an optional tag that cancelByTag uses to cancel
 * both queued and running calls.
 */
package com.calvero.common.okhttp;

import android.text.TextUtils;

import app.config.ApiUrls;

import com.calvero.client.api.CALVERO;
import com.calvero.common.utils.HttpMethod;
import com.calvero.common.utils.IoUtils;
import com.calvero.common.utils.LogUtil2;
import com.calvero.common.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpManager {

    private static final String TAG_OKHTTP = "[OkHttpManager]";

    /**
     * Built once in the constructor; cancelByTag searches its dispatcher for tagged calls.
     */
    private OkHttpClient client;

    /**
     * volatile so the double-checked lazy initialisation in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile OkHttpManager instance;

    /**
     * The timeouts and retry count are read only in the constructor, so changing them after the
     * client is built does not affect it.
     */
    private static int connectTimeoutSeconds = 10;

    private static int ioTimeoutSeconds = 15;

    private static int maxRetries = 3;

    // Downloads are cancelled once they run longer than this many seconds
    private static int cancelTimeoutSeconds = 30;


    // URLs whose requests are not logged
    private static List<String> silentUrls = new ArrayList<String>() {
        // Needed because the list is an anonymous ArrayList subclass, which is serializable.
        private static final long serialVersionUID = 7912346715456842419L;

        {
            add("uout/other/get/faq/newMessageNumber");
        }
    };


    public OkHttpManager(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp's own silent retry on connection failure is turned off; the RetryInterceptor
        // added below is built with maxRetries.
        builder.retryOnConnectionFailure(false);

        builder.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(ioTimeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(ioTimeoutSeconds, TimeUnit.SECONDS);
        builder.followRedirects(true);

        builder.addInterceptor(new RetryInterceptor(maxRetries));

        client = builder.build();


    }


    public static OkHttpManager getInstance(){
        if (instance == null){
            synchronized (OkHttpManager.class){
                if (instance == null){
                    instance = new OkHttpManager();
                }
            }

        }
        return instance;
    }

    /**
     * Returns true when the download must stop. A startTime of 0 or less disables the check.
     * Elapsed time is truncated to whole seconds, so with a limit of 30 a run of 30,999 ms counts
     * as 30 and continues; cancellation starts at 31,000 ms. On cancel the listener first gets
     * onFailed with the amount read so far.
     */
    private boolean cancelIfTimedOut(long startTime, DownloadListener listener, long bytesRead, Object tag) {
        // cancelByTag runs even when listener is null; with a null tag it cancels nothing, yet
        // true is still returned and the copy loop stops.
        if (startTime > 0 && (System.currentTimeMillis() - startTime) / 1000 > cancelTimeoutSeconds) {
            if (listener != null) {
                LogUtil2.error(TAG_OKHTTP, "isNeedCancelTag...");
                listener.onFailed(bytesRead);
            }

            cancelByTag(tag);
            return true;
        }
        return false;
    }

    /**
     * Both parts must be non-empty; otherwise the download is still read but nothing is written to
     * disk, and onFinished gets a null file.
     */
    private boolean isValidFilePath(String filePath, String fileName) {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName);
    }

    private boolean checkNetworkAvailable(ResponseDispatcher dispatcher) {
        // Returns true, which stops the caller, only when the network is down and a dispatcher
        // exists to notify; with a null dispatcher the request is still sent.
        if (!NetworkUtils.isNetworkAvailable(CALVERO.getInstance().getApplicationContext()) && dispatcher != null) {
            LogUtil2.error(TAG_OKHTTP, "isNetworkAvailable NO net ,begin to callback.");
            dispatcher.notifyFailure(new OkHttpException(-200, "Please check your network!"));
            return true;
        }

        return false;
    }


    public void cancelByTag(Object tag) {
        // Tags are compared with equals against each call's request tag, so distinct but equal tag
        // objects also match.
        if (tag == null) return;

        // Queued and running calls are both scanned, so a call is cancelled whether or not it has
        // started.
        for (Call call : client.dispatcher().queuedCalls()){
            if (tag.equals(call.request().tag())){
                call.cancel();
            }
        }

        for (Call call : client.dispatcher().runningCalls()){
            if (tag.equals(call.request().tag())){
                call.cancel();
            }
        }
    }


    /**
     * Every failure is reported as onFailed(0), whether it is a transport error, a non-2xx
     * status or a missing body. On success the body stream goes to onStream, which must close it.
     */
    public void enqueueDownload(String url, Object tag, UploadListener listener) {
        Request request = RequestFactory.buildPlainRequest(url, tag);
        //开启异步线程访问网络
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil2.error(TAG_OKHTTP, "downLoadFile onFailure:", e.toString());
                if(listener != null){
                    listener.onFailed(0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if(!response.isSuccessful()){
                    LogUtil2.error(TAG_OKHTTP, "downLoadFile onFailure..." + response.code());
                    // The body is not read on this path, so it is closed here before the failure
                    // is reported.
                    response.close();
                    if(listener != null){
                        listener.onFailed(0);
                    }
                }else{
                    LogUtil2.info(TAG_OKHTTP, "downLoadFile onResponse.");
                    ResponseBody body = response.body();
                    if(body != null){
                        long totalSize = body.contentLength();
                        LogUtil2.info(TAG_OKHTTP, "file total size:" + totalSize);

                        if(listener != null){
                            // The stream now belongs to onStream, which must close it; when there
                            // is no listener the body is closed here instead.
                            listener.onStream(body.byteStream(), totalSize);
                        }else{
                            body.close();
                        }
                    }else{
                        LogUtil2.error(TAG_OKHTTP, "There is no data.");
                        if(listener != null){
                            listener.onFailed(0);
                        }
                    }

                }

            }
        });
    }


    /**
     * startTime is compared with System.currentTimeMillis, so it must come from that clock.
     */
    public void downloadFile(final String url, final String filePath, final String fileName, Object tag,
                             final long startTime, final DownloadListener listener) {
        this.enqueueDownload(url, tag, new UploadListener() {
            @Override
            public void onFailed(long bytesRead) {
                LogUtil2.error(TAG_OKHTTP, "download fail:" + bytesRead);
                if(listener != null){
                    listener.onFailed(bytesRead);
                }
            }

            @Override
            public void onStream(InputStream inputStream, long totalSize) {
                FileOutputStream fos = null;
                long progress = 0;
                File file = null;

                try {
                    LogUtil2.info(TAG_OKHTTP, "dload|succ.");
                    if (isValidFilePath(filePath, fileName)) {
                        file = new File(filePath, fileName);
                        fos = new FileOutputStream(file);
                    }

                    // The stream is copied in 2048-byte blocks, and progress is reported after
                    // each block.
                    byte[] buffer = new byte[2048];
                    int len;

                    while ((len = inputStream.read(buffer)) != -1) {
                        if (fos != null) {
                            fos.write(buffer, 0, len);
                        }

                        // 计算已读取的百分比并回调显示
                        progress += len;
                        // Progress is scaled so that the full totalSize maps to 30: after 1024 of
                        // 2048 bytes, (1024 / 2048) * 30 gives 15.
                        int progressRatio = (int) ((progress * 1.0f / totalSize) * 30);

                        if (listener != null) {
                            listener.onProgressChanged(progressRatio);
                        }

                        // A cancelled download does not report completion
                        if (cancelIfTimedOut(startTime, listener, progress, tag)) return;

                    }

                    // flush runs only when the loop ends normally; the finally block closes both
                    // streams on every path, including the timeout return.
                    if (fos != null) fos.flush();

                    LogUtil2.info(TAG_OKHTTP, "dl|cb|succ.");
                    if(listener != null){
                        // The text argument is null here; only downloadFileByLine passes collected
                        // text.
                        listener.onFinished(file, null, totalSize);
                    }

                } catch (Exception e) {
                    // A read or write error reports the bytes counted so far, whereas
                    // enqueueDownload reports 0 for request failures.
                    if(listener != null){
                        listener.onFailed(progress);
                    }

                    LogUtil2.error(TAG_OKHTTP, "downLoadFile onResponse:", e.toString());
                }finally {
                    IoUtils.closeInputStream(inputStream);
                    IoUtils.closeOutputStream(fos);
                }

            }
        });
    }


    /**
     * Same flow as downloadFile, but the body is read as lines; each line is written as UTF-8 and
     * also appended to one string that is passed to onFinished.
     */
    public void downloadFileByLine(final String url, final String filePath, final String fileName, Object tag,
                                   final long startTime, final DownloadListener listener) {

        this.enqueueDownload(url, tag, new UploadListener() {
            @Override
            public void onFailed(long bytesRead) {
                LogUtil2.error(TAG_OKHTTP, "download with line fail:" + bytesRead);
                if(listener != null){
                    listener.onFailed(bytesRead);
                }
            }

            @Override
            public void onStream(InputStream inputStream, long totalSize) {
                FileOutputStream fos = null;
                BufferedReader br = null;
                long progress = 0;
                File file = null;

                try {
                    LogUtil2.info(TAG_OKHTTP, "dload|succ.");
                    if (isValidFilePath(filePath, fileName)) {
                        file = new File(filePath, fileName);
                        fos = new FileOutputStream(file);
                    }

                    // The reader decodes with the platform default charset, while lines are
                    // written back as UTF-8.
                    br = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer text = new StringBuffer();

                    String line = "";
                    // 计算已读取的百分比并回调显示
                    while( (line = br.readLine()) != null ){
                        // readLine drops line terminators, so lines are joined without separators
                        // in both the text and the file: "a\nb" ends up as "ab".
                        text.append(line);

                        if (fos != null) {
                            fos.write(line.getBytes(StandardCharsets.UTF_8));
                        }

                        // Progress adds the character count of each line, so the line "abc" adds
                        // 3.
                        progress += line.length();
                        int progressRatio = (int) ((progress * 1.0f / totalSize) * 30);

                        if(listener != null){
                            listener.onProgressChanged(progressRatio);
                        }

                        // A cancelled download does not report completion
                        if (cancelIfTimedOut(startTime, listener, progress, tag)) return;
                    }

                    if (fos != null) fos.flush();

                    LogUtil2.error(TAG_OKHTTP, "download with line succ:" + totalSize);
                    if(listener != null){
                        listener.onFinished(file, text.toString(), totalSize);
                    }

                } catch (Exception e) {
                    if(listener != null){
                        listener.onFailed(progress);
                    }

                    LogUtil2.error(TAG_OKHTTP, "downLoadFile onResponse:", e.toString());
                }finally {
                    IoUtils.closeInputStream(inputStream);
                    IoUtils.closeOutputStream(fos);
                    IoUtils.closeReader(br);
                }

            }
        });

    }


    public boolean shouldLog(String url){
        boolean isSilent = false;
        // An empty or null url returns false, so nothing is logged for it; any other url is logged
        // unless it is listed in silentUrls.
        if(TextUtils.isEmpty(url)){
            return isSilent;
        }

        return !silentUrls.contains(url);
    }

    /**
     * Sends a request; the module name selects the base URL that is put before the given url.
     */
    public void sendRequest(String method, String url, Map<String, Object> paramsMap, Object tag,
                            String moduleName, ResponseDispatcher dispatcher){
        // path keeps the unprefixed url, so the params log check below is matched against
        // silentUrls, which holds paths.
        final String path = url;
        if(checkNetworkAvailable(dispatcher)){
            return;
        }

        // 输出当前的请求
        if(shouldLog(url)) {
            LogUtil2.info(TAG_OKHTTP, "req sv", url);
        }

        // Any module other than these three, such as outNetModule, leaves url as given.
        if(ModuleNames.safeApiModule.equals(moduleName)){
            url = ApiUrls.getSafeApiUrl() + url;
        }else if(ModuleNames.dataCollectModule.equals(moduleName)){
            url = ApiUrls.getDataCollectorUrl() + url;
        }else if(ModuleNames.pushModule.equals(moduleName)) {
            url = ApiUrls.getPushUrl() + url;
        }

        RequestParams requestParams = new RequestParams(paramsMap);
        Request request = null;

        if(paramsMap != null && shouldLog(path)){
            LogUtil2.debug(TAG_OKHTTP, "params===>", paramsMap.toString());
        }

        // Any other method leaves request null, so nothing is sent and the dispatcher gets no
        // callback.
        if (HttpMethod.GET.equals(method)){
            request = RequestFactory.buildGetWithParams(url, tag, requestParams);
        } else if (HttpMethod.POST.equals(method)){
            request = RequestFactory.buildFormPost(url, tag, requestParams);
        }else if (HttpMethod.DELETE.equals(method)){
            // The JSON body of buildJsonPost, sent with the DELETE method.
            request = RequestFactory.buildJsonPost(url, tag, requestParams);
            // newBuilder keeps the url, tag and headers, switches the method to DELETE and reuses
            // the JSON body.
            request = request.newBuilder().delete(request.body()).build();
        }

        if(request != null){
            //开启异步线程访问网络
            client.newCall(request).enqueue(new CommonCallback(dispatcher));
        }else{
            LogUtil2.warn(TAG_OKHTTP, "req empty.");
        }

    }

    /**
     * Unlike sendRequest, only safeApiModule and dataCollectModule get a base URL here, so a
     * pushModule path stays unprefixed; no request log is written either.
     */
    public void uploadFiles(String url,  Map<String, Object> paramsMap,
                Map<String, List<File>> files, Object tag, String moduleName, ResponseDispatcher dispatcher){
        if(checkNetworkAvailable(dispatcher)){
            return;
        }

        if(ModuleNames.safeApiModule.equals(moduleName)){
            url = ApiUrls.getSafeApiUrl() + url;
        }else if(ModuleNames.dataCollectModule.equals(moduleName)){
            url = ApiUrls.getDataCollectorUrl() + url;
        }

        Request request = RequestFactory.buildMultipartPost(url, tag, paramsMap, files);
        client.newCall(request).enqueue(new CommonCallback(dispatcher));

    }

    /**
     * Works like uploadFiles, except that the files map has one more level and goes to
     * RequestFactory.buildNestedMultipartPost.
     */
    public void uploadNestedFiles(String url, Map<String, Object> paramsMap,
                                  Map<String, Map<String, List<File>>> nestedFiles, Object tag, String moduleName, ResponseDispatcher dispatcher){
        if(checkNetworkAvailable(dispatcher)){
            return;
        }

        if(ModuleNames.safeApiModule.equals(moduleName)){
            url = ApiUrls.getSafeApiUrl() + url;
        }else if(ModuleNames.dataCollectModule.equals(moduleName)){
            url = ApiUrls.getDataCollectorUrl() + url;
        }

        Request request = RequestFactory.buildNestedMultipartPost(url, tag, paramsMap, nestedFiles);
        client.newCall(request).enqueue(new CommonCallback(dispatcher));

    }


}
