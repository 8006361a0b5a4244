/*
 * Wraps one private SharedPreferences file, named at construction, for storing and reading single
 * values. The runtime class of the value, or of the default, picks the typed setter or getter. One
 * editor is created up front and reused, and every write is committed synchronously.
 */
package com.renrovio.zbqt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取类
 */
public class SPUtils {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SPUtils(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 存储信息
     *
     * @param key   键
     * @param value 值
     */
    public void putParam(String key, Object value) {
        // The simple class name picks the setter. A value of any other type writes nothing but
        // still commits, and a null value throws NullPointerException here.
        String type = value.getClass().getSimpleName();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }

        editor.commit();
    }

    /**
     * 获取信息
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return Boolean, Integer, Long, Float, String 等
     */
    public Object getParam(String key, Object defaultValue) {
        // The default's class picks the getter. For example, getParam("n", 0) autoboxes 0 to
        // Integer and calls getInt. Any other type returns null, and a null default throws.
        String type = defaultValue.getClass().getSimpleName();
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultValue);
        }

        return null;
    }


    /**
     * 清理全部所保存的信息
     */
    public void clean() {
        // Removes every key in this preferences file, not only the keys written through this
        // class.
        editor.clear().commit();
    }

}
