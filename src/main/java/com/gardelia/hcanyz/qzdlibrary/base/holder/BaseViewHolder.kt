/*
 * Wraps a root view with one-time lazy setup. The first rootView or findViewById call reads
 * initTask, which runs initView and then initListener once. Data flows through performUpdate into
 * update, which stores mData, and subclasses override update to bind it. The holder owns its own
 * ViewModelStore. recyclerViewHolder adapts it for a RecyclerView and forwards attach, detach,
 * recycle and update callbacks.
 */
package com.gardelia.hcanyz.qzdlibrary.base.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseRecyclerViewHolder
import app.ui4.QzdContext

/**
 *  描述：调用 [initTask] 即会触发 [init]
 */
open class BaseViewHolder<DATA>(
    val mContext: Context,
    mRootView: View
) : ViewModelStoreOwner {

    constructor(parent: ViewGroup, view: View) : this(parent.context, view)

    /**
     * Inflates with no parent, so the layout's root layout params are dropped.
     */
    constructor(context: Context, @LayoutRes layoutId: Int) : this(
        context,
        View.inflate(context, layoutId, null)
    )

    /**
     * Despite the defaults, a parent is required. A null parent throws at parent!!.
     */
    constructor(parent: ViewGroup? = null, @LayoutRes layoutId: Int = 0) : this(
        parent!!.context,
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    )

    var mViewHolderHelper: ViewHolderHelper? = null

    var mData: DATA? = null

    fun <T : View> findViewById(@IdRes id: Int): T = rootView().findViewById(id)

    /**
     * Reading this field directly, as init and recyclerViewHolder do, does not trigger initTask.
     */
    private val mRootView = mRootView

    fun rootView(): View {
        // Reading the lazy property runs init on the first call only.
        initTask
        return mRootView
    }

    val mQZDContext: QzdContext by lazy { QzdContext.createBuilder().setTarget(this).build() }

    /** 初始化，一旦拿到 [mRootView] 开始后就可以做了
     */
    open fun initView(rootView: View) {

    }

    /** 初始化，在 [initView] 执行后执行
     */
    open fun initListener(rootView: View) {

    }

    open fun onViewAttachedToWindow() {

    }

    open fun onViewDetachedFromWindow() {

    }

    open fun onViewRecycled() {

    }

    /** 未传入数据时，使用已有的 [mData] 更新
     */
    fun performUpdate(
        data: DATA? = null,
        payloads: MutableList<Any> = ArrayList(),
    ): BaseViewHolder<DATA> {
        // For example, performUpdate(x) calls update(x), which sets mData to x. A later
        // performUpdate() with no data replays x. With no data and mData null, nothing happens.
        if (data != null) {
            update(data, payloads)
            return this
        }
        val mData = this.mData
        if (mData != null) {
            update(mData, payloads)
        }
        return this
    }

    /** 拿来给 View 依次添加用的，流式调用。
     */
    fun addSelf2ViewGroup(viewGroup: ViewGroup): BaseViewHolder<DATA> {
        viewGroup.addView(rootView())
        return this
    }

    /** 数据与 View 的绑定准备就绪后，方法会被调用。
     */
    protected open fun update(data: DATA, payloads: MutableList<Any> = ArrayList()) {
        // Overrides must call super, or mData goes stale and an argument-less performUpdate
        // replays old data.
        mData = data
    }

    private val mViewModelStore: ViewModelStore by lazy {
        ViewModelStore()
    }

    override val viewModelStore: ViewModelStore get() = mViewModelStore

    companion object {

        const val ITEM_CLICK = "ITEM_CLICK"

        const val ITEM_LONG_CLICK = "ITEM_LONG_CLICK"
    }

    val recyclerViewHolder by lazy {
        // Gets mRootView directly, so creating this adapter does not run initTask.
        object: BaseRecyclerViewHolder<DATA>(this, mRootView) {

            override fun onAttached() {
                super.onAttached()
                baseViewHolder.onViewAttachedToWindow()
            }

            override fun onDetached() {
                super.onDetached()
                baseViewHolder.onViewDetachedFromWindow()
            }

            override fun onRecycled() {
                super.onRecycled()
                baseViewHolder.onViewRecycled()
            }

            override fun update(data: DATA, payloads: MutableList<Any>) {
                super.update(data, payloads)
                // Incoming recycler data goes through performUpdate, so it reaches this holder's
                // update and is stored in mData.
                baseViewHolder.performUpdate(data, payloads)
            }
        }
    }

    /** 首次取值时执行 [init]，之后不再重复执行。
     */
    val initTask: Unit by lazy { init() }

    /**
     * initView always runs before initListener, both on the raw root view.
     */
    private fun init() {
        initView(mRootView)
        initListener(mRootView)
    }

}
