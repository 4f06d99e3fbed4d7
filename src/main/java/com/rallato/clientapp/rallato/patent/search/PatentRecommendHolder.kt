/*
 * Binds one recommended-patent row in a list. initView looks up six TextViews and keeps them in
 * fields. update copies the bound data's strings into those views and sets the peer view's
 * visibility. The click listener set in initListener reads the holder's mData when the click
 * happens, not when it is bound, so it always acts on the item currently shown. A click opens the
 * patent detail screen and then posts an ActionItem to the holder's SimpleViewModel. Any model
 * that implements the nested PatentRecommendData interface can feed the row.
 */
package com.rallato.clientapp.rallato.patent.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import app.util4.orDefault
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class PatentRecommendHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<PatentRecommendHolder.PatentRecommendData>(viewGroup, layoutId) {

    /**
     * These fields stay null until initView runs; before that, update's safe calls skip every view
     * and nothing is shown.
     */
    private var patentTypeTv: TextView? = null
    private var titleTv: TextView? = null
    private var applyNameTv: TextView? = null
    private var pubDateTv: TextView? = null
    private var pubNumTv: TextView? = null
    private var peerView: TextView? = null

    public override fun initView(rootView: View) {
        super.initView(rootView)
        patentTypeTv = rootView.findViewById(R.id.patent_type_tv)
        titleTv = rootView.findViewById(R.id.title_tv)
        applyNameTv = rootView.findViewById(R.id.apply_name_tv)
        pubDateTv = rootView.findViewById(R.id.pub_date_tv)
        pubNumTv = rootView.findViewById(R.id.pub_num_tv)
        peerView = rootView.findViewById(R.id.peer_view)
    }

    override fun update(data: PatentRecommendData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        patentTypeTv?.text = data.typeStr.orDefault()
        titleTv?.text = data.titleStr.orDefault()
        applyNameTv?.text = data.applyNameStr.orDefault()
        pubDateTv?.text = data.pubDateStr.orDefault()
        pubNumTv?.text = data.pubNumStr.orDefault()
        // Only the peer view is toggled; the text views above are always filled, even when the
        // value is null.
        peerView?.setVisible(data.showPeer)
    }


    public override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            // A null or empty id makes the click a no-op, so neither the navigation nor the click
            // event fires.
            if (!mData?.mId.isNullOrEmpty()) {
                // The literal 5 is passed through unchanged, with the source and out number of the
                // same bound item.
                SearchRouteHelper.openPatentDetail(
                    mContext,
                    mData?.mId, 5, mData?.source, mData?.mOut_num)

                // The event is posted only after navigation has been requested; observers get the
                // key string plus the whole bound data object as payload.
                holderViewModel<SimpleViewModel>()
                    .liveData<ActionItem<*>>().value = ActionItem("PatentRecommendHolder_click_action", mData)
            }
        }
    }

    /**
     * Only the fields the row displays or forwards on click; showPeer is the only non-null member.
     */
    interface PatentRecommendData {
        val mId: String?
        val mOut_num: String?
        val source: String?
        val typeStr: String?
        val titleStr: String?
        val applyNameStr: String?
        val pubDateStr: String?
        val pubNumStr: String?
        val showPeer: Boolean
    }

}
