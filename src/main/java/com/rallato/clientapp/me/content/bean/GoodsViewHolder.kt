/*
 * Binds one collected goods entry into a list row. initView caches views into lateinit fields
 * before initListener and update use them. update loads the cover through lazily built Glide
 * options and fills the status, name, service points and price. A row click routes to the shop
 * detail URL, and the cancel button posts the same uncollect JSON on the same LiveEventBus
 * channel.
 */
package com.rallato.clientapp.me.content.bean

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.buildPriceText
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import org.json.JSONArray
import org.json.JSONObject

class GoodsViewHolder(parent: ViewGroup) :
    BaseViewHolder<CGoods>(parent, R.layout.item_goods_collect) {

    /**
     * Built on the first update, which is when mContext resources are first read. A single #F3F5F8
     * round-rect with common_12 radius is created once and reused as placeholder, error and
     * fallback. Images are center-cropped before rounding with the same radius.
     */
    private val requestOptions: Lazy<RequestOptions> = lazy {
        RequestOptions().run {
            val defPlaceHolder: Lazy<GradientDrawable> = lazy {
                solidRoundRect(
                    Color.parseColor("#F3F5F8"),
                    mContext.resources.getDimension(R.dimen.common_12)
                )
            }
            placeholder(defPlaceHolder.value)//设置Placeholder
            error(defPlaceHolder.value)//设置Error Placeholder
            fallback(defPlaceHolder.value)//设置Empty Placeholder
            transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                RoundedCorners(parent.resources.getDimensionPixelSize(R.dimen.common_12))
            )
        }
    }


    private lateinit var ivImageView: ImageView
    private lateinit var tvGoodsName: TextView
    private lateinit var tvGoodsDes: TextView
    private lateinit var tvPrice: TextView
    private lateinit var btnCancel: TextView
    private lateinit var tvStatus: TextView


    override fun initView(rootView: View) {
        super.initView(rootView)
        ivImageView = rootView.findViewById(R.id.goods_iv)
        tvGoodsName = rootView.findViewById(R.id.goods_title)
        tvGoodsDes = rootView.findViewById(R.id.goods_des)
        tvPrice = rootView.findViewById(R.id.goods_price)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        tvStatus = rootView.findViewById(R.id.status)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Unlike the cancel handler, this runs even with no bound data, and it then routes an
        // empty string.
        rootView.setOnClickListener {
            QZDRouterSchemeParser.match2(rootView.context, mData?.shopDetailUrl.orEmpty(), null)
        }

        btnCancel.setOnClickListener {
            mData?.let {
                // The body is {"collectFlag":0,"collectIds":[collectId]}, paired with the absolute
                // adapter position at click time.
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

    /**
     * Loads data.images as the cover, and a null value shows the fallback drawable. The status
     * label shows only when status equals 0. Name and service points are filled as given, and the
     * price text is built by buildPriceText.
     */
    override fun update(data: CGoods, payloads: MutableList<Any>) {
        super.update(data, payloads)

        //商品封面
        Glide.with(ivImageView).load(data.images).apply(requestOptions.value).into(ivImageView)

        //是否在架
        tvStatus.isVisible = data.status == 0

        // 商品名
        tvGoodsName.text = data.goodsName
        //商品服务要点
        tvGoodsDes.text = data.servicePoints

        //价格
        tvPrice.text = data.buildPriceText()

    }

}
