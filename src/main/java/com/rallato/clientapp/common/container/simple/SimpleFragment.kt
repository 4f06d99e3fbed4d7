package com.rallato.clientapp.common.container.simple

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * A fragment whose whole view is one view of type V: inflated from the layout passed to the
 * constructor, or, without a layout, built by [createFallbackView]. Once the view exists,
 * [initViews], [initListeners] and [initData] run in that order.
 */
abstract class SimpleFragment<V : View?> : Fragment {

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    /**
     * The fragment's view. It exists from onCreateView until onDestroyView; reading it outside that
     * span throws.
     */
    @Suppress("UNCHECKED_CAST")
    val contentView: V
        get() = requireView() as V

    /**
     * Builds the view when the constructor was given no layout. A subclass without a layout must
     * override this.
     */
    protected open fun createFallbackView(): V =
        throw IllegalStateException("${javaClass.name} has no layout and no fallback view")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState) ?: createFallbackView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }

    /** Looks up and sets up the views. */
    open fun initViews() {}

    /** Hooks up listeners and observers; runs after initViews. */
    open fun initListeners() {}

    /** Loads or shows the data; runs last. */
    open fun initData() {}
}
