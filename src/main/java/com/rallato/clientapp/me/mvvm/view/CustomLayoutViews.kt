package com.rallato.clientapp.me.mvvm.view

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Paint

/** Builds an AppCompatTextView, runs [init] on it and adds it to this layout. */
internal inline fun ViewGroup.createAppCompatTextView(init: AppCompatTextView.() -> Unit): AppCompatTextView =
    AppCompatTextView(context).apply(init).also { addView(it) }

/** Builds an AppCompatImageView, runs [init] on it and adds it to this layout. */
internal inline fun ViewGroup.createAppCompatImageView(init: AppCompatImageView.() -> Unit): AppCompatImageView =
    AppCompatImageView(context).apply(init).also { addView(it) }

/** Builds a RecyclerView, runs [init] on it and adds it to this layout. */
internal inline fun ViewGroup.createRecyclerView(init: RecyclerView.() -> Unit): RecyclerView =
    RecyclerView(context).apply(init).also { addView(it) }

/** An anti-aliased paint set up by [init]. */
internal inline fun createPaint(init: Paint.() -> Unit): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply(init)
