/*
 * Stand-in for the JPush Android client (cn.jpush.android.api), which no registry serves:
 * only the members this app calls. There is no push service behind it; it only keeps the alias it was given.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * 极光推送接口：不连接推送服务，只记住设置的别名
 */
public class JPushInterface {

    private static String alias;

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * 设置别名
     *
     * @param sequence 调用方给的请求序号
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /**
     * 最近一次设置的别名，没有设置过时为 null
     */
    public static synchronized String getAlias() {
        return alias;
    }
}
