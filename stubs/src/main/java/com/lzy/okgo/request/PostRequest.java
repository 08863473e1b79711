/*
 * Stand-in for OkGo 2.x (not served): request.PostRequest, a POST. Its body is, in this order of choice:
 * the upJson text (application/json; the params then go into the query string), multipart/form-data when files
 * were added (params as text parts), else a form of the params.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends json as the body. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest params(String key, File file) {
        params.put(key, file, true);
        return this;
    }

    /** Each file becomes a multipart part named key. */
    public PostRequest addFileParams(String key, List<File> files) {
        params.putFileParams(key, files);
        return this;
    }

    @Override
    protected Request generateRequest() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("unexpected url: " + url);
        RequestBody body;
        if (json != null) {
            HttpUrl.Builder builder = parsed.newBuilder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) builder.addQueryParameter(entry.getKey(), value);
            }
            parsed = builder.build();
            body = RequestBody.create(MEDIA_TYPE_JSON, json);
        } else if (!params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) multipart.addFormDataPart(entry.getKey(), value);
            }
            for (Map.Entry<String, List<File>> entry : params.fileParamsMap.entrySet()) {
                for (File file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(guessType(file.getName()), file));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) form.add(entry.getKey(), value);
            }
            body = form.build();
        }
        return newBuilder().url(parsed).post(body).build();
    }

    private static MediaType guessType(String name) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(name);
        MediaType parsed = type == null ? null : MediaType.parse(type);
        return parsed == null ? MEDIA_TYPE_STREAM : parsed;
    }
}
