package com.rallato.clientapp.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.i;
import com.bumptech.glide.integration.okhttp3.b_2;

import h1.a_2;

import java.io.InputStream;

import net.jalvovia.HttpManager;

import x0.f;

import z0.g;

/**
 * Glide for AppGlideModule 配置类
 */
public class GlideModuleConfig extends a_2 {

    @Override
    public void a(@NonNull Context context, @NonNull c_2 glideBuilder, @NonNull i registry) {
        // Registers the OkHttp-backed loader for g models so image streams go through the shared
        // progress client.
        registry.r(g.class, InputStream.class, new b_2.a_2(HttpManager.getProgressClient()));
    }

    @Override
    public void b(@NonNull Context context, @NonNull d_2 builder) {
        // Disk cache is capped at 1024 * 1024 * 500 bytes, i.e. 500 MiB, under the name
        // "exampleapp".
        f diskCacheFactory = new f(context, "exampleapp", 1024 * 1024 * 500);
        builder.b(diskCacheFactory);
    }
}
