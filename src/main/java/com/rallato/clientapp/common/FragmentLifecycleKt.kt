package com.rallato.clientapp.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

/**
 *  Fragment 生命周期
 */

fun Fragment.getViewLifecycle(): Lifecycle = viewLifecycleOwner.lifecycle

/**
 * viewLifecycleOwner throws when the fragment has no view, so call this only between onCreateView
 * and onDestroyView; the scope is cancelled when the view is destroyed.
 */
fun Fragment.getViewLifecycleScope(): LifecycleCoroutineScope = viewLifecycleOwner.lifecycleScope

/** [getViewLifecycleScope] as a property, the form most callers use. */
val Fragment.viewLifecycleScope: LifecycleCoroutineScope
    @JvmName("viewLifecycleScopeProperty") get() = getViewLifecycleScope()

/** The view's lifecycle, as a property; the same rules as [getViewLifecycle]. */
@get:JvmName("viewLifecycleOf")
val Fragment.viewLifecycle: Lifecycle
    get() = getViewLifecycle()
