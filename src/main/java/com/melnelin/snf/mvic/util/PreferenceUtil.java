/*
 * Static put and get helpers for booleans, strings and ints over SPUtils.getInstance(), so values
 * are shared with code that uses SPUtils directly; a getter returns its default when the key is
 * absent.
 */
package com.melnelin.snf.mvic.util;

import com.blankj.utilcode.util.SPUtils;

/**
 * The app's preferences, kept in the same SharedPreferences as SPUtils' default.
 */
public class PreferenceUtil {

    public static void put(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void put(String key, int value) {
        SPUtils.getInstance().put(key, value);
    }

    /**
     * A key stored with another type makes this throw ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return SPUtils.getInstance().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return SPUtils.getInstance().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return SPUtils.getInstance().getInt(key, defValue);
    }
}
