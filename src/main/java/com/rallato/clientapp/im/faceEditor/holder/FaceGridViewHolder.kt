/*
 * Binds one FaceBean into a grid cell. The cell is either an add tile with a fixed icon, or a face
 * image loaded from its url that is checked and dimmed to half alpha when selected. Clicks never
 * change the bean here; they post ActionItems on the shared SimpleViewModel's actionLiveData.
 * Whether a tap counts as a selection depends on the select button's visibility, which update sets
 * before any click can happen.
 */
package com.rallato.clientapp.im.faceEditor.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.faceEditor.bean.FaceBean
import com.rallato.clientapp.widget.richtextview.utils.imageloader.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

/**
 * Gif选择图片陈列（九宫格页面）
 * 当选择图片的时候需要变透明，并且打上选中的标记
 *
 */
class FaceGridViewHolder(parent: ViewGroup, @LayoutRes layoutId:Int): BaseViewHolder<FaceBean>(parent, layoutId) {

    private lateinit var mPictureIv: ImageView
    private lateinit var mSelectLayout: LinearLayout //选择按钮
    private lateinit var mCbSelect: CheckBox
    private lateinit var imageView: RelativeLayout

    override fun initView(rootView: View) {
        super.initView(rootView)
        mPictureIv = rootView.findViewById(R.id.iv_picture_content)
        mSelectLayout = rootView.findViewById(R.id.picture_select)
        mCbSelect = rootView.findViewById(R.id.cb_select)
        imageView = rootView.findViewById(R.id.imageView)
    }

    override fun update(data: FaceBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The select button shows only for non-add items whose isHideSelectButton is false.
        // sendSelectEvent reads this visibility later to decide what to post.
        mSelectLayout.visibility = if (data.isAddButton || data.isHideSelectButton) View.GONE else View.VISIBLE
        // Listeners are bound again on every update so each one captures the bean now shown, not
        // one from an earlier position of a recycled view.
        mPictureIv.setOnClickListener { v ->
            if (data.isAddButton) {
                holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                    ActionItem("GifGridViewHolder_click_add_picture", data)
            } else {
                sendSelectEvent(data)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        mSelectLayout.setOnClickListener { v ->
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value = ActionItem("GifGridViewHolder_click_select_picture", data)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        imageView.setOnClickListener { view ->
            sendSelectEvent(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Both branches set the checked state and alpha because a recycled view may still hold the
        // values of a previous item.
        if (data.isAddButton) {
            mPictureIv.setImageResource(R.mipmap.common_icon_add)
            mCbSelect.isChecked = false
            mPictureIv.alpha = 1f
        } else {
            val faceUrl: String? = data.qFaceInfo?.url
            ImageLoader.getInstance(mContext).displayImage(faceUrl, mPictureIv, false)
            mCbSelect.isChecked = data.isSelect
            if (data.isSelect) {
                mPictureIv.alpha = 0.5f
            } else {
                mPictureIv.alpha = 1f
            }
        }
    }

    /**
     * When the select button is hidden, a tap posts null instead of a select action, so observers
     * get no selection for that tap.
     */
    private fun sendSelectEvent(data: FaceBean) {
        if (mSelectLayout.visibility == View.VISIBLE) {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value = ActionItem<FaceBean>("GifGridViewHolder_click_select_picture", data)
        } else {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value = null
        }
    }

    companion object
}
