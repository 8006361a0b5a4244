/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET 请求构建器：参数作为查询参数追加到 url 后（url 自带的查询参数保留）
 */
public class GetBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private int id;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public GetBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public GetBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // Here a null or unparsable url does not throw; the IllegalArgumentException is carried
        // inside the returned RequestCall, whereas the library throws while building.
        if (httpUrl == null) {
            return new RequestCall(null, id, new IllegalArgumentException("无效的请求地址：" + url));
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        return new RequestCall(request, id, null);
    }
}
