/*
 * Turns a DateTime into its toString text and reads it back with DateTime.parse. A JSON null must
 * be consumed with nextNull before returning null; otherwise the reader would stay on that token.
 */
package com.welnora.qp.http.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.joda.time.DateTime;

/**
 * Joda DateTime与ISO-8601字符串互转，null保持null
 */
public class DateTimeTypeAdapter extends TypeAdapter<DateTime> {
    @Override
    public void write(JsonWriter out, DateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public DateTime read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Text that DateTime.parse cannot read makes read throw.
        return DateTime.parse(in.nextString());
    }
}
