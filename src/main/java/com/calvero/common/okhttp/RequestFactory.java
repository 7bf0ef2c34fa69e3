/*
 * Builds OkHttp Request objects for plain GET, GET with an encoded query string, multipart POSTs
 * with flat or nested file maps, JSON POST and URL-encoded form POST. Every builder starts from
 * newRequestBuilder, so an optional tag is attached the same way each time. The two multipart
 * builders share createMultipartBuilder for their text fields and then append file parts.
 */
package com.calvero.common.okhttp;

import com.calvero.common.utils.HttpMethod;
import com.calvero.common.utils.JsonUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import storage.FileHelper;

/**
 * 请求工厂
 */
public class RequestFactory {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Content type of each file part; the type of the whole multipart body comes from
     * setType(MultipartBody.FORM).
     */
    private final static MediaType formMediaType = MediaType.parse("multipart/form-data; charset=utf-8");


    /**
     * A null map yields a builder with no text parts; entries with a null key or value are
     * skipped, and other values are sent as String.valueOf(value).
     */
    private static MultipartBody.Builder createMultipartBuilder(Map<String, Object> params) {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key != null  && value != null ) {
                    builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                }
            }
        }
        return builder;
    }

    /**
     * No method is set, so OkHttp's builder default of GET applies.
     */
    public static Request buildPlainRequest(String url, Object tag) {
        Request.Builder builder = newRequestBuilder(tag);
        return builder.url(url).build();
    }

    /**
     * 发送post
     */
    public static Request buildMultipartPost(String url, Object tag, Map<String, Object> params, Map<String, List<File>> files) {
        MultipartBody.Builder builder = createMultipartBuilder(params);
        // files must not be null; null lists and null File entries are skipped, and every file
        // becomes its own part under the map key, named by its file name.
        for (Map.Entry<String,List<File>> filesEntry : files.entrySet()) {
            String key = filesEntry.getKey();
            List<File> fileList = filesEntry.getValue();
            if( fileList == null )continue;
            for (File file : fileList) {
                if( file == null )continue;
                builder.addFormDataPart(key, file.getName(), RequestBody.create(formMediaType, file));
            }
        }
        MultipartBody mb =  builder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);
        return requestBuilder.post(mb).url(url).build();
    }

    /**
     * 发送get
     */
    public static Request buildGetWithParams(String url, Object tag, RequestParams params) {
        StringBuilder sb =  new StringBuilder(url);
        sb.append("?");
        if( params != null ) {
            Map<String,Object> names = params.getParams();
            for (Map.Entry<String,Object> param : names.entrySet()) {
                String key = param.getKey();
                // Each value is cast to String, so params must hold only String values; keys are
                // appended without encoding.
                sb.append(key).append("=").append(HttpMethod.urlEncode((String) param.getValue())).append("&");
            }
        }
        sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        Request.Builder builder = newRequestBuilder(tag);
        return builder.get().url(sb.toString()).build();
    }

    /**
     * 上传多组文件
     *
     * @param url    请求地址
     * @param params 请求参数
     * @return
     */
    public static Request buildNestedMultipartPost(String url, Object tag, Map<String, Object> params, Map<String,Map<String, List<File>>> multiFiles)
    {
        MultipartBody.Builder builder = createMultipartBuilder(params);
        // multiFiles must not be null; every file, whatever its inner key, is added under the
        // outer key multiKey.
        for (Map.Entry<String, Map<String, List<File>>> filesEntry : multiFiles.entrySet()) {
            String multiKey = filesEntry.getKey();
            Map<String, List<File>> singleMap = filesEntry.getValue();
            if (singleMap == null) continue;
            for (Map.Entry<String, List<File>> fileMap : singleMap.entrySet()) {
                String key = fileMap.getKey();
                List<File> fileList = fileMap.getValue();
                if (fileList == null) continue;
                for (File file : fileList) {
                    if (file != null) {
                        String fileName = FileHelper.getNameWithoutExtension(file.getName());
                        String extension = FileHelper.getExtension(file.getName());
                        // The inner key is folded into the part's file name so that files under
                        // one outer key stay distinguishable, e.g. FileHelper parts "a" and "png"
                        // with inner key "front" give "a_front.png".
                        String newFileName = fileName + "_" + key + "." + extension;
                        //upload to the same key
                        builder.addFormDataPart(multiKey, newFileName, RequestBody.create(formMediaType, file));
                    }
                }
            }
        }

        MultipartBody mb = builder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);
        return requestBuilder.post(mb).url(url).build();
    }
    /**
     * params must not be null; its map is serialised by JsonUtils and sent with jsonMediaType.
     */
    public static Request buildJsonPost(String url, Object tag, RequestParams params) {
        Map<String,Object> namesMap = params.getParams();
        RequestBody body = RequestBody.create(jsonMediaType, JsonUtils.toJson(namesMap).toString());
        Request.Builder builder = newRequestBuilder(tag);
        return builder.post(body).url(url).build();
    }

    public static Request buildFormPost(String url, Object tag, RequestParams params) {
        FormBody.Builder builder = new FormBody.Builder();
        Map<String,Object> namesMap = params.getParams();
        for (Map.Entry<String,Object> param : namesMap.entrySet()) {
            // FormBody URL-encodes names and values; a null value is sent as the text "null"
            // through String.valueOf.
            builder.add(param.getKey(), String.valueOf(param.getValue()));
        }
        FormBody fb = builder.build();
        Request.Builder requestBuilder = newRequestBuilder(tag);
        return requestBuilder.url(url).post(fb).build();
    }

    private static Request.Builder newRequestBuilder(Object tag) {
        Request.Builder builder = new Request.Builder();
        // A null tag is simply not set on the builder.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }
}
