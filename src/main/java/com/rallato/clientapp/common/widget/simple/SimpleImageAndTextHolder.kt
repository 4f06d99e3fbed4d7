/*
 * Binds a title and an image from an ImageTextData. When clickable is set, a tap first optionally
 * clears a positive rest count and rebinds the same data. It then posts a click action carrying
 * the current data to the SimpleViewModel.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader

/**
 * 描述：图片展示holder,点击抛出 SimpleViewModel 的 actionLiveData 事件
 */
class SimpleImageAndTextHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_simple_image_and_text_default,
    private val clickable: Boolean = true, private val isNeedRestNum: Boolean = true
) :

    BaseViewHolder<SimpleImageAndTextHolder.ImageTextData>(parent, layoutId) {

    /**
     * Both views are assigned in initView, so they must not be touched before it runs.
     */
    lateinit var titleTv: TextView
    lateinit var imageIv: ImageView

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleTv = rootView.findViewById(R.id.title_tv)
        imageIv = rootView.findViewById(R.id.image_iv)
        // Because performUpdate rebinds with the same data, the cleared count shows up at once.
        // The action is still posted when mData is null.
        if (clickable) rootView.setOnClickListener {
            if (isNeedRestNum) {
                mData?.run {
                    if (getRestNum() > 0) setRestNum(0)
                    performUpdate(this)
                }
            }
            // LiveData.setValue must run on the main thread, which holds here because click
            // listeners run there.
            holderViewModel(SimpleViewModel::class.java).actionLiveData
                .setValue(ActionItem("SimpleImageAndTextHolder_click", mData))
        }
    }

    override fun update(data: ImageTextData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        titleTv.text = data.getTitleStr()
        // A non-empty URL wins over the resource. If the URL is empty and the resource is 0, the
        // image view keeps whatever it showed before.
        if (data.getImageUrl().isNotEmpty()) {
            ImageLoader.loadImage(mContext, data.getImageUrl(), imageIv)
        } else {
            if (data.getImageRes() != 0) imageIv.setImageResource(data.getImageRes())
        }

    }


    interface ImageTextData {
        fun setRestNum(num:Int)
        fun getImageRes(): Int
        fun getRestNum(): Int
        /**
         * The default of an empty string sends binding down the resource path.
         */
        fun getImageUrl(): String {
            return ""
        }

        fun getTitleStr(): String
    }

    companion object
}
