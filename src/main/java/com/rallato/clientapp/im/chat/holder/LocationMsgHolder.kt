/*
 * Renders a chat message that carries a shared location as a card with a static map image, a place
 * name and an address, and opens a map screen when the card is tapped. initView inflates the card
 * into the message layout once and gives it a bubble background, initListener wires the long press
 * and the tap, and updateWithPayloads parses the message content into currentLocation, which the
 * tap handler reads later for its coordinates.
 */
package com.rallato.clientapp.im.chat.holder

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.chat.bubble.BubbleDrawable
import app.chat.bubble.BubbleShape
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.chat.bean.LocationMsgBean
import com.rallato.clientapp.im.chat.bean.MenuBean
import com.rallato.clientapp.im.common.ImViewModel
import com.rallato.clientapp.qim.api.msg.bean.content.QMsgContentLocation
import app.util.DensityUtils.dp2px
import app.event.ViewMessage
import app.listitem2.holderViewModel
import unnamed.Router
import app.util4.ClickGuard
import app.util4.ImageLoader

class LocationMsgHolder(
    parent: ViewGroup,
    @LayoutRes layoutResId: Int,
    private val isSelfSend: Boolean
) : CvsMsgBaseHolder<LocationMsgBean>(parent, layoutResId) {

    lateinit var locationView: LinearLayout
    lateinit var mAddress: TextView
    lateinit var mPlaceName: TextView
    lateinit var mImageLocation: ImageView
    /**
     * Holds the location from the latest bind; the click listener reads it at tap time, so a tap
     * always uses the most recent bind rather than the data present when the listener was set.
     */
    private var currentLocation: QMsgContentLocation? = null

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Long press builds the menu through collectMenuList and posts it to the shared
        // ImViewModel with msgLayout as the anchor view; returning true consumes the event so no
        // click follows.
        locationView.setOnLongClickListener {
            val list = ArrayList<MenuBean>()
            collectMenuList(list)
            holderViewModel<ImViewModel>().menuListLiveData.value =
                ViewMessage(list, msgLayout, mData?.isSelfSend())
            return@setOnLongClickListener true
        }

        locationView.setOnClickListener {
            // Returns early when the guard reports another click within 800 ms, so a fast double
            // tap does not open the map screen twice.
            if (ClickGuard.isWithinInterval(800)) return@setOnClickListener
            currentLocation?.let {
                Router.navigate(
                    Uri.parse("qzd://app/map/position"), mContext,
                    "title".to(it.title),
                    "address".to(it.desc),
                    "latitude".to(it.latitude),
                    "longitude".to(it.longitude)
                )
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        val msgLayout = rootView.findViewById<RelativeLayout>(R.id.msgLayout)
        // Inflation happens only while msgLayout is still empty, so a reused root view never gets
        // a second card; in that case the lateinit views are not assigned here, and reading them
        // unassigned throws UninitializedPropertyAccessException.
        if (msgLayout.childCount == 0) {
            val inflate = LayoutInflater.from(rootView.context)
                .inflate(R.layout.item_location_msg, msgLayout)
            locationView = inflate.findViewById(R.id.locationView)
            mAddress = inflate.findViewById(R.id.tv_address)
            mPlaceName = inflate.findViewById(R.id.tv_place_name)
            mImageLocation = inflate.findViewById(R.id.iv_location)
            val bubbleShape = BubbleShape(
                solidColor = Color.WHITE, strokeColor = 0xFFDCDCDC.toInt(),
                strokeWidth = dp2px(mContext, 0.5f).toFloat(), arrowWidth = dp2px(mContext, 4f).toFloat(), arrowHeight = dp2px(mContext, 0f).toFloat(),
                arrowMarginTop = dp2px(mContext, 0f).toFloat(), cornerRadius = dp2px(mContext, 0f).toFloat()
            )
            locationView.background = BubbleDrawable.createBubbleDrawable(
                mContext, bubbleShape.clone(),
                1f, isSelfSend
            )

            (RelativeLayout.LayoutParams(locationView.layoutParams)).run {
                // The 20 is in raw pixels, not dp, and goes on the right for sent messages and on
                // the left for received ones.
                if (isSelfSend) {
                    setMargins(0, 0, 20, 0)
                } else {
                    setMargins(20, 0, 0, 0)
                }
                locationView.layoutParams = this
            }
        }
    }

    override fun updateWithPayloads(data: LocationMsgBean, payloads: MutableList<Any>) {
        super.updateWithPayloads(data, payloads)
        // When the content does not parse, currentLocation becomes null, so the bound views are
        // cleared to the placeholder and a click does nothing.
        currentLocation = data.qMsgInfo.parseContent2<QMsgContentLocation>()
        currentLocation?.let {
            // Longitude comes before latitude in both center and markers; for longitude 116.4 and
            // latitude 39.9 the center parameter reads 116.4,39.9.
            val staticMapUrl =
                "https://api.map.baidu.com/staticimage?width=350&height=200&zoom=17&center=" +
                        "${it.longitude},${it.latitude}" +
                        "&markers=${it.longitude},${it.latitude}" +
                        "&markerStyles=A,,0x5677FC"
            // The same drawable serves as the placeholder while loading and as the fallback when
            // loading fails.
            ImageLoader.loadImageWithPlaceholderAndError(
                mContext, staticMapUrl,
                R.drawable.im_ease_location_msg, R.drawable.im_ease_location_msg,
                mImageLocation
            )
            mAddress.text = it.desc
            mPlaceName.text = it.title
        } ?: run {
            mAddress.text = ""
            mPlaceName.text = ""
            mImageLocation.setImageResource(R.drawable.im_ease_location_msg)
        }
    }
}
