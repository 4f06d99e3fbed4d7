/*
 * Retrofit converter factory in which request bodies are serialized to JSON through Gson adapters,
 * while response bodies come back as raw strings. Each lookup fetches a Gson adapter for the
 * declared type and pairs it with the single shared Gson instance, which createDefault builds with
 * default settings.
 */
package com.rallato.library.http;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class GsonStringConverterFactory extends Converter.Factory {

    public static GsonStringConverterFactory createDefault() {
        return create(new Gson());
    }

    public static GsonStringConverterFactory create(Gson gson) {
        return new GsonStringConverterFactory(gson);
    }

    private final Gson gson;

    /**
     * Rejects a null Gson at construction, so both converter methods can rely on a non-null
     * instance.
     */
    private GsonStringConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    /**
     * Never returns null, so Retrofit picks this factory for every request type it reaches, and
     * factories registered after it are not consulted.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type,
                                                          @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations,
                                                          @NonNull Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    /**
     * Likewise claims every response type. Whatever the declared type, the converter yields the
     * body's string.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type,
                                                            @NonNull Annotation[] annotations,
                                                            @NonNull Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }


}
