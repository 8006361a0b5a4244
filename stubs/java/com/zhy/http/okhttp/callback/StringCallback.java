/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串形式返回响应内容
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
