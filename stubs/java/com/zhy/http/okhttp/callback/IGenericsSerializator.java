/*
 * Stand-in for the okhttputils library (com.zhy:okhttputils), which no registry serves:
 * only the members this app calls.
 */
package com.zhy.http.okhttp.callback;

/**
 * 把响应字符串转换成指定类型的对象
 */
public interface IGenericsSerializator {

    <T> T transform(String response, Class<T> classOfT);
}
