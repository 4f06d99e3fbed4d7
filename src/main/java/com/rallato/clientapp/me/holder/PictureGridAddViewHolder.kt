/*
 * Shows one cell of a picture grid that is either the add button or a picked picture, and reports
 * taps as ActionItem values on a SimpleViewModel LiveData reached through the holder. Each tap
 * carries one of the three companion keys plus the bound item, so the screen observing that
 * LiveData decides whether to pick, preview or remove a picture.
 */
package com.rallato.clientapp.me.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import ui.holder.InputActionItem
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader

class PictureGridAddViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<InputActionItem>(parent, layoutId) {
    private lateinit var mPictureIv: ImageView
    private lateinit var mDeleteLl: LinearLayout

    override fun initView(rootView: View) {
        super.initView(rootView)
        mPictureIv = rootView.findViewById(R.id.iv_picture_content)
        mDeleteLl = rootView.findViewById(R.id.ll_picture_delete)
        // This holder is kept out of reuse, so each grid item gets its own holder instance.
        recyclerViewHolder.setIsRecyclable(false)
    }

    override fun update(data: InputActionItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The delete area shows only for a real picture whose item does not ask to hide it; the
        // add cell never shows it.
        mDeleteLl.visibility = if (data.isAddButton || data.isHideClearButton) View.GONE else View.VISIBLE
        // Listeners are set again on every update so each closure captures the item currently
        // bound.
        mPictureIv.setOnClickListener {
            if (data.isAddButton) {
                holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value =
                    ActionItem(ACTION_CLICK_ADD_PICTURE, data)
            } else {
                holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value =
                    ActionItem(ACTION_CLICK_LOOK_PICTURE, data)
            }
        }
        mDeleteLl.setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value =
                ActionItem(ACTION_CLICK_DELETE_PICTURE, data)
        }
        if (data.isAddButton) {
            mPictureIv.setImageResource(R.mipmap.common_icon_feedback_add)
        } else {
            // With no pending picture nothing is loaded and the view keeps whatever image it
            // already shows.
            data.pending?.also {
                ImageLoader.loadCroppedImageWithPlaceholders(
                    mContext,
                    it.path,
                    R.color.common_f6f6f6,
                    R.color.common_f6f6f6,
                    mPictureIv
                )
            }
        }
    }

    /**
     * Keys that tell the LiveData observer which of the three taps happened.
     */
    companion object {
        /** 选择图片 */
        const val ACTION_CLICK_ADD_PICTURE = "PictureGridAddViewHolder_click_add_picture"

        /** 查看图片 **/
        const val ACTION_CLICK_LOOK_PICTURE = "PictureGridAddViewHolder_click_look_picture"

        /** 删除图片 */
        const val ACTION_CLICK_DELETE_PICTURE = "PictureGridAddViewHolder_click_delete_picture"
    }
}
