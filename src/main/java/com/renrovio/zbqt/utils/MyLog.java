/*
 * Logs at info level, substituting the text "null" for a null message.
 */
package com.renrovio.zbqt.utils;

import android.util.Log;

/**
 * 日志
 */
public class MyLog {

    public static void tlog(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
