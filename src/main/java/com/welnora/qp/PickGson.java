/*
 * Shared Gson wrapper; both calls lock on the class, and fromJson returns null instead of
 * throwing.
 */
package com.welnora.qp;

import android.text.TextUtils;

import com.google.gson.Gson;

public class PickGson {
    private static Gson gson = new Gson();

    public static synchronized <T> T fromJson(final Class<T> type, final String srcStr) {
        final T t;
        // Null or empty input never reaches Gson and gives null.
        if (TextUtils.isEmpty(srcStr)) {
            t = null;
        } else {
            try {
                t = gson.fromJson(srcStr, type);
            } catch (final Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return t;
    }

    public static synchronized String toJson(final Object object) {
        return gson.toJson(object);
    }

}
