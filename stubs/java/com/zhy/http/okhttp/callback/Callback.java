/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调：parseNetworkResponse 在后台线程把响应解析成 T，其余方法在主线程调用
 */
public abstract class Callback<T> {

    /**
     * 上传进度，progress 为 0~1
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /**
     * 网络异常、非 2xx 响应或解析失败时调用
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
