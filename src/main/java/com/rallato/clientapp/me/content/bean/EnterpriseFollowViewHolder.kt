/*
 * Binds one followed-enterprise entry into a list row and turns its clicks into actions. initView
 * caches views into lateinit fields, so it must run before initListener or update touch them.
 * update shows either a logo image or a short-name text badge, fills the name fields and builds a
 * styled dynamic line. A row click reports and then routes to the detail URL, and the cancel
 * button posts an uncollect request on a LiveEventBus channel.
 */
package com.rallato.clientapp.me.content.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.DividerDrawable
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject

class EnterpriseFollowViewHolder(parent: ViewGroup) :
    BaseViewHolder<EnterpriseFollow>(parent, R.layout.item_fllow_enterprise) {

    /**
     * One drawable serves as placeholder, error and null-URL fallback. The crop runs before the
     * common_8 rounding, so the corners are cut on the cropped frame. Loads use no animation and
     * full disk caching.
     */
    private val requestOptions: RequestOptions = RequestOptions().apply {
        val defPlaceHolderId = R.drawable.item_enterprise_logo_bg
        placeholder(defPlaceHolderId)
            .error(defPlaceHolderId)
            .fallback(defPlaceHolderId)
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_8))
            )
            .dontAnimate()
        diskCacheStrategy(DiskCacheStrategy.ALL)
    }


    private lateinit var ivLogo: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvPersonName: TextView
    private lateinit var tvDy: TextView
    private lateinit var btnCancel: TextView
    private lateinit var group: Group
    private lateinit var tvLogo: TextView
    private lateinit var legalPersonTitleTv: TextView


    override fun initView(rootView: View) {
        super.initView(rootView)
        ivLogo = rootView.findViewById(R.id.logo_iv)
        tvName = rootView.findViewById(R.id.tv_company)
        tvPersonName = rootView.findViewById(R.id.tv_person_name)
        tvDy = rootView.findViewById(R.id.tv_dy)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        group = rootView.findViewById(R.id.group)
        tvLogo = rootView.findViewById(R.id.logo_tv)
        legalPersonTitleTv = rootView.findViewById(android.R.id.text2)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Does nothing while no data is bound. Otherwise it reports the click before routing, and
        // a null detailUrl is passed as an empty string.
        rootView.setOnClickListener {
            mData?.let {
                it.targetSensorClickReport(null)
                QZDRouterSchemeParser.match2(rootView.context, it.detailUrl.orEmpty(), null)
            }
        }

        btnCancel.setOnClickListener {
            mData?.let {
                // The body sent is {"collectFlag":0,"collectIds":[collectId]}. It is posted as a
                // string, paired with the holder's absolute adapter position at click time.
                var jsonObject: JSONObject? = JSONObject()
                jsonObject?.put("collectFlag", 0)
                var array: JSONArray? = JSONArray()
                array?.put(it.collectId)
                jsonObject?.put("collectIds", array)
                LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me")
                    .post(Pair(recyclerViewHolder.absoluteAdapterPosition, jsonObject.toString()))
            }
        }

    }

    override fun update(data: EnterpriseFollow, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // logoUrl 为空=>显示tvLogo
        if (data.logoUrl.isNullOrEmpty()) {
            // INVISIBLE, not GONE, keeps each logo view's space, so swapping between image and
            // text badge leaves the layout in place.
            ivLogo.visibility = View.INVISIBLE
            tvLogo.visibility = View.VISIBLE
            // Names over two characters break after the second one, so "ABCDE" becomes "AB\nCDE".
            // Shorter names are shown unchanged, and a null name shows as empty.
            var name = data.name_short.orEmpty()
            if (name.length > 2) {
                val s1 = name.substring(0, 2)
                val s2 = name.substring(2, name.length)
                name = "$s1\n$s2"
            }
            tvLogo.text = name
            tvLogo.background =
                CommonHelper.createRandomDrawable(tvLogo.resources.getDimension(R.dimen.common_12))
        } else {
            ivLogo.visibility = View.VISIBLE
            tvLogo.visibility = View.INVISIBLE
            Glide.with(ivLogo).load(data.logoUrl).apply(requestOptions).into(ivLogo)
        }

        tvName.text = data.companyName

        legalPersonTitleTv.text = data.oper_name_title

        tvPersonName.text = data.legalPerson

        //动态内容
        if (!data.content.isNullOrEmpty()) {
            // This block runs only for non-empty content; otherwise the group holding the dynamic
            // line is hidden further down.
            tvDy.text = data.content
            // Builds dynamicTypeName + "=" + content, draws the "=" as a DividerDrawable and greys
            // the type name. For example, type "News" with content "Hi" gives "News=Hi", with the
            // image span at [4,5) and the grey span at [0,4). A null type puts the image on index
            // 0 and leaves the grey span empty.
            val ssb = SpannableStringBuilder(data.dynamicTypeName.orEmpty())
            ssb.append("=")
            ssb.append(data.content)
            val drawable: DividerDrawable = DividerDrawable(rootView().context)
            val span = ImageSpan(drawable, ImageSpan.ALIGN_CENTER)
            ssb.setSpan(span, data.dynamicTypeName.orEmpty().length, data.dynamicTypeName.orEmpty().length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, data.dynamicTypeName?.length ?: 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDy.text = ssb
        }

        //动态内容显示
        group.visibility = if (data.content.isNullOrEmpty()) View.GONE else View.VISIBLE

    }

}
