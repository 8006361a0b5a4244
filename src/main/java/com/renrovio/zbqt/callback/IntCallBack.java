/*
 * Single-method callback that hands one int index back to its caller.
 */
package com.renrovio.zbqt.callback;

/**
 * 带一个int参数的回调
 */
public interface IntCallBack {

    void callBack(int index);
}
