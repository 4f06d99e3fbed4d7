/*
 * Collected-item variant of the text-and-image card that posts the same cancel event as the text
 * variant. When the layout contains a note view, it also shows or hides that note according to the
 * item's isRelease value and changes the cover image's top margin to match.
 */
package com.rallato.clientapp.home.home.channel2.holder.resource

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.bean.ResourceManagerVO
import org.json.JSONArray
import org.json.JSONObject

class ChannelTextImageCollectViewHolder(patent: ViewGroup, layoutId: Int) : ChannelTextImageViewHolder(patent, layoutId) {

    private lateinit var btnCancel: TextView
    /**
     * This is nullable because the inflated layout may not contain R.id.tv_not; findViewById then
     * returns null, and update skips all of the note logic.
     */
    private var noteView:TextView ?= null

    override fun initView(rootView: View) {
        super.initView(rootView)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        noteView = rootView.findViewById(R.id.tv_not)

    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        btnCancel.setOnClickListener {
            mData?.run {
                val json = JSONObject()
                json.put("collectFlag", 0)

                val collectIdArray = JSONArray()
                collectIdArray.put(collectId)
                json.put("collectIds", collectIdArray)

                LiveEventBus.get<Any>("me_event_cancel_me").post(
                    recyclerViewHolder.absoluteAdapterPosition to json.toString())
            }
        }
    }

    override fun update(data: ResourceManagerVO, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val resource = mContext.resources

        if (noteView != null) {

            // Only an isRelease of 0 shows the note, while null or any other value falls into the
            // else branch.
            if (data.isRelease != null && data.isRelease == 0) {
                noteView?.visibility = View.VISIBLE
                // This cast requires imChannel's parent to be a ConstraintLayout, otherwise it
                // throws ClassCastException. Assigning layoutParams back makes the view lay out
                // again with the new margin.
                val layoutParams:ConstraintLayout.LayoutParams  = (imChannel.layoutParams as ConstraintLayout.LayoutParams)
                layoutParams.topMargin = resource.getDimensionPixelOffset(R.dimen.common_32)
                imChannel.layoutParams = layoutParams

                noteView?.background = solidCornersRect(Color.parseColor("#26637698") ,
                        resource.getDimension(R.dimen.common_20),0f,0f,resource.getDimension(R.dimen.common_20))
            }else{

                // Both branches set the margin because holders are reused, so a margin left over
                // from a previously bound item must be overwritten here.
                val layoutParams:ConstraintLayout.LayoutParams  = (imChannel.layoutParams as ConstraintLayout.LayoutParams)
                layoutParams.topMargin = resource.getDimensionPixelOffset(R.dimen.common_26)
                imChannel.layoutParams = layoutParams
                noteView?.visibility = View.GONE
            }
        }
    }
}
