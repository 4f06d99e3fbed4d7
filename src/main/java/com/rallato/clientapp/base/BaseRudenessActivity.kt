/*
 * Base activity that sizes resources to a design width and tears down on destroy. Each
 * getResources call forces the display xdpi to a value computed from the design width. On destroy
 * it clears view drawables, then disposes subscriptions, then runs the superclass teardown.
 */
package com.rallato.clientapp.base

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import app.util4.DensityAdapter

/**
 * 活动基类
 */
open class BaseRudenessActivity : AppCompatActivity() {

    // CompositeDisposable（绑定订阅事件集合，用于反注册订阅事件）
    val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    // 递归清除子 View 的背景、图片和输入监听
    private fun traverse(root: ViewGroup) {
        // Walks the tree depth-first: containers lose their background and are recursed into,
        // while leaves lose their background and, for an ImageView, its drawable.
        val count = root.childCount
        for (i in 0 until count) {
            val child = root.getChildAt(i)
            if (child is ViewGroup) {
                child.background = null
                traverse(child)
            } else {
                child?.background = null
                if (child is ImageView) {
                    child.setImageDrawable(null)
                } else if (child is EditText) {
                    child.removeTextChangedListener(null)
                }
            }
        }
    }

    // 按适配值修正 xdpi
    override fun getResources(): Resources {
        // The target is recomputed on every call, and xdpi is written only when it differs, so
        // repeated calls after the first change nothing.
        val designXDpi = DensityAdapter.computeXdpi(this, DensityAdapter.getDesignWidth())
        val resources = super.getResources()
        if (resources.displayMetrics.xdpi != designXDpi) {
            resources.displayMetrics.xdpi = designXDpi
        }
        return resources
    }


    override fun onDestroy() {
        val rootView = window.decorView.rootView
        if (rootView is ViewGroup) {
            traverse(rootView)
        }
        // Disposing here ends every subscription added to the lazy set; touching it first at this
        // point creates and disposes an empty set.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
