/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：get() / post() 得到请求构建器，请求在 initClient 设置的 OkHttpClient 上执行
 */
public class OkHttpUtils {

    private static OkHttpClient okHttpClient;

    /**
     * 设置执行请求所用的 OkHttpClient
     */
    public static synchronized void initClient(OkHttpClient client) {
        okHttpClient = client;
    }

    /**
     * 当前的 OkHttpClient，未设置时用默认配置创建一个
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
