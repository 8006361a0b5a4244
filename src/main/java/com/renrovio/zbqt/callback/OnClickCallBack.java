/*
 * Single-method callback with no arguments and no result, used to signal completion.
 */
package com.renrovio.zbqt.callback;

/**
 * 点击/操作完成后的回调
 */
public interface OnClickCallBack {

    void click();
}
