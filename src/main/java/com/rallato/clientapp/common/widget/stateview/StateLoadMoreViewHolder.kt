/*
 * Shows a spinning LoadingDrawable as a load-more footer. Each holder lazily builds one drawable
 * on first use, tinted with common_666 from the holder's context, and reuses it from then on.
 * update sets it on the image and starts it, attaching to the window restarts it and detaching
 * stops it, so the animation only runs while the row is on screen.
 */
package com.rallato.clientapp.common.widget.stateview

import android.view.ViewGroup
import android.widget.ImageView
import app.signature.viewmodel.SimpleLoadMoreBean
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import loading.LoadingDrawable
import android.view.View

class StateLoadMoreViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SimpleLoadMoreBean>(parent, layoutId) {

    /**
     * Assigned in initView; calling update before initView would throw for an uninitialized
     * lateinit.
     */
    lateinit var mProgressView: ImageView
    private val progressDrawableLazy = lazy {
        createProgressDrawable(this)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        mProgressView = rootView.findViewById(R.id.ivProergss)
    }

    override fun update(data: SimpleLoadMoreBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The same drawable is set on every bind, so rebinding never creates a new one.
        mProgressView.setImageDrawable(getProgressDrawable())

        getProgressDrawable().start()
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        getProgressDrawable().start()
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        getProgressDrawable().stop()
    }

    fun getProgressDrawable() = progressDrawableLazy.value

    companion object {
        private fun createProgressDrawable(holder: StateLoadMoreViewHolder) =
            LoadingDrawable().apply {
                setColor(holder.mContext.resources.getColor(R.color.common_666))
            }
    }
}
