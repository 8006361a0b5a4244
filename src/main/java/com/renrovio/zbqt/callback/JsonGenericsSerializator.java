/*
 * Turns a response string into an instance of the requested class, using one shared Gson object.
 */
package com.renrovio.zbqt.callback;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.IGenericsSerializator;

/**
 * 用Gson把返回的json解析成实体类
 */
public class JsonGenericsSerializator implements IGenericsSerializator {
    /**
     * One Gson instance is reused for every call, and Gson is thread-safe.
     */
    private Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.fromJson(response, classOfT);
    }
}
