/*
 * Shared Gson instance that reads and writes Joda DateTime values through the registered
 * DateTimeTypeAdapter.
 */
package com.welnora.qp.http.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class EntityUtils {
    private EntityUtils() {}

    public static final Gson gson  = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeTypeAdapter())
            .create();
}
