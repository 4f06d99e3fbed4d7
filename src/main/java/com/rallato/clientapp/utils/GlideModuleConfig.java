/*
 * Configures the app's Glide image loader. registerComponents sends every GlideUrl-to-InputStream
 * load through the OkHttp client returned by HttpManager.getFileHttpClient(), and applyOptions
 * sets up the disk cache.
 */
package com.rallato.clientapp.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import net.jalvovia.HttpManager;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide for AppGlideModule 配置类
 */
@GlideModule
public class GlideModuleConfig extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glideBuilder, @NonNull Registry registry) {
        // replace drops Glide's default network loader for this model/data pair, so image requests
        // use this client's settings instead.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpManager.getFileHttpClient()));
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // The cache lives in a named subdirectory of the app's internal cache directory. Its size
        // limit is 1024 * 1024 * 500 = 524,288,000 bytes (500 MiB).
        InternalCacheDiskCacheFactory diskCacheFactory = new InternalCacheDiskCacheFactory(context, "exampleapp", 1024 * 1024 * 500);
        builder.setDiskCache(diskCacheFactory);
    }
}
