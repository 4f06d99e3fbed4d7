// Stand-in for the Aliyun short-video recorder SDK (com.aliyun.svideosdk / com.aliyun.common), which is
// not served on Maven Central and records through its native core, which cannot load here. Screen parameters, read from the context on init.
package com.aliyun.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class MySystemParams {
    private static final MySystemParams INSTANCE = new MySystemParams();

    public int screenWidth;
    public int screenHeight;
    public float density;

    private MySystemParams() {
    }

    public static MySystemParams getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }
}
