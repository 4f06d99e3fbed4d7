/*
 * Binds one global search result row: a title, an avatar that is either an image or text built
 * from the title, optional tip and nickname lines, and a bottom divider. The item decides the
 * content and visibility of the tip and nickname lines. initView caches the child views once, and
 * update refreshes them each time an item is bound. Taps and long presses are not handled here;
 * they are posted as ActionItem values on the shared SimpleViewModel's actionLiveData for an
 * observer to act on.
 */
package com.rallato.clientapp.im.search.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.ImageLoader
import app.util4.TextHelper
import com.rallato.clientapp.im.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import pair.Pair2

class ImGlobalSearchItemViewHolder(group: ViewGroup, resId: Int = R.layout.holder_im_global_search)
    : BaseViewHolder<ImGlobalSearchItemViewHolder.SearchItemData>(group, resId) {

    interface SearchItemData : HolderMetaDataProvider {
        val headUrl: String?
        val defaultResId: Int?
        val comTitle: CharSequence
        // 添加控制子项分割线
        val isShowBottomLine: Boolean
        /**
         * Both hooks receive the view so the item can fill it; returning true shows the view, and
         * the default false keeps it hidden.
         */
        fun handTipTextView(tipTextView: TextView?): Boolean = false
        fun handNickNameTextView(nickNameTextView: TextView?): Boolean = false
    }

    /**
     * These are nullable and filled by initView, so update uses safe calls and skips any view the
     * layout lacks.
     */
    private var faceImage: ImageView? = null
    private var faceText: TextView? = null
    private var titleText: TextView? = null
    private var nickNameText: TextView? = null
    private var tipText: TextView? = null
    private var contentLayout: View? = null


    companion object {}

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // mData is read when the tap happens, so the action carries whichever item is bound at
            // that moment.
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("ImGlobalSearchItemViewHolder_clickitem", mData)
        }
        rootView.setOnLongClickListener {
            holderViewModel(SimpleViewModel::class.java).actionLiveData.value =
                ActionItem("ImGlobalSearchItemViewHolder_long_clickitem", Pair2(it, mData))
            // Returning true consumes the long press, so a plain click action is not posted as
            // well.
            true
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        faceImage = rootView.findViewById(R.id.iv_face_img)
        faceText = rootView.findViewById(R.id.tv_face_txt)
        titleText = rootView.findViewById(R.id.title_tv)
        nickNameText = rootView.findViewById(R.id.nick_name_tv)
        tipText = rootView.findViewById(R.id.tip_tv)
        contentLayout = rootView.findViewById(R.id.content_layout)
    }

    override fun update(data: SearchItemData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        titleText?.text = data.comTitle

        // A text avatar is used only when there is no URL and no positive resource id. For
        // example, headUrl null with defaultResId 0 gives text, while a set headUrl with
        // defaultResId 0 loads the URL.
        if (data.headUrl.isNullOrEmpty() && (data.defaultResId?:0) <=0) {
            faceImage?.visibility = View.GONE
            faceText?.visibility = View.VISIBLE
            faceText?.text = TextHelper.avatarText(data.comTitle.toString())
        } else {
            faceImage?.visibility = View.VISIBLE
            faceText?.visibility = View.GONE
            // A positive defaultResId wins over headUrl, even when headUrl is set, and is loaded
            // with an empty URL so the resource acts as the shown image.
            data.defaultResId?.takeIf { it > 0 }?.let {
                ImageLoader.loadImageWithCornerAndPlaceholder(mContext,"",it,faceImage)
            }?: ImageLoader.loadCommonAvatarImage(mContext,data.headUrl,faceImage)
        }

        tipText?.let {
            // Visibility is set for both outcomes, so a reused row never keeps the previous item's
            // tip state.
            it.visibility = if (data.handTipTextView(it)) View.VISIBLE else View.GONE
        }

        nickNameText?.let {
            it.visibility = if (data.handNickNameTextView(it)) View.VISIBLE else View.GONE
        }

        // The background is replaced in both branches for the same reason: otherwise a reused row
        // would keep the earlier item's divider.
        contentLayout?.run {
            if(data.isShowBottomLine)
                this.background = mContext.resources?.getDrawable(R.drawable.commmon_ededed_bg_line)
            else        //不需要显示下划线
                this.background = mContext.resources?.getDrawable(R.color.common_transparent)
        }
    }
}
