/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 用 android.util.Log 在给定 tag 下打印请求与响应（文本内容才打印正文）
 */
public class LoggerInterceptor implements Interceptor {

    private static final long MAX_BODY = 1024 * 1024;

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.i(tag, "<-- failed " + request.url() + " : " + e);
            throw e;
        }
        logResponse(response);
        return response;
    }

    private void logRequest(Request request) {
        Log.i(tag, "--> " + request.method() + " " + request.url());
        if (request.headers().size() > 0) {
            Log.i(tag, "headers : " + request.headers());
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (isText(type)) {
                try {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    Log.i(tag, "body : " + buffer.readUtf8());
                } catch (IOException e) {
                    Log.i(tag, "body : (unreadable) " + e);
                }
            } else {
                Log.i(tag, "body : (" + type + ")");
            }
        }
    }

    private void logResponse(Response response) {
        Log.i(tag, "<-- " + response.code() + " " + response.message() + " " + response.request().url());
        if (response.body() == null) {
            return;
        }
        MediaType type = response.body().contentType();
        if (isText(type)) {
            try {
                Log.i(tag, "body : " + response.peekBody(MAX_BODY).string());
            } catch (IOException e) {
                Log.i(tag, "body : (unreadable) " + e);
            }
        } else {
            Log.i(tag, "body : (" + type + ")");
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype();
        return "text".equals(type.type())
                || subtype.contains("json")
                || subtype.contains("xml")
                || subtype.contains("html")
                || subtype.equals("x-www-form-urlencoded");
    }
}
