package com.rallato.library;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the running instance where code without a Context of its
 * own reaches it. The fields are set when the instance is created, so they are there before
 * attachBaseContext and onCreate run; appContext and mContext are the same object as instance.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    public static Context appContext;

    public static Context mContext;

    public BaseApplication() {
        instance = this;
        appContext = this;
        mContext = this;
    }
}
