/*
 * Holds shared view state: a lateinit Context, which throws if read before init runs, and one Rect
 * that updateSafeArea overwrites in place.
 */
package com.melrinex.lib.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect

@SuppressLint("StaticFieldLeak")
lateinit var context: Context

val safeArea = Rect()
fun updateSafeArea(left  :Int, top  :Int, right :Int, bottom :Int) {

    safeArea.left = left
    safeArea.top = top
    safeArea.right = right
    safeArea.bottom = bottom

}

fun init(ctx: Any) {
    // An argument that is not a Context throws ClassCastException here.
    context = (ctx as Context).applicationContext
    // Forces the lazy screen insets to be created
    insets
}
