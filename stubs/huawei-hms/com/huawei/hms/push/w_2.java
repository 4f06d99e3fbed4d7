// Stand-in for Huawei AppGallery Connect / HMS (com.huawei.agconnect, com.huawei.hms), which is not
// served on Maven Central and needs HMS Core on a Huawei phone, which does not exist here.
// The app calls w_2.a() (a shrinker-generated helper name left in the decompiled code) just before
// creating a notification channel; it has no effect the caller relies on, so here it does nothing.
package com.huawei.hms.push;

public final class w_2 {
    private w_2() {
    }

    public static void a() {
    }
}
