/*
 * Returns the raw response body text, cast to T, and never uses the stored Gson or adapter.
 */
package com.rallato.library.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * This is meaningful only when the declared type is String. The body is closed in finally even
     * when reading fails.
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // the raw body text is returned as is
            return (T)value.string();
        } finally {
            value.close();
        }
    }
}
