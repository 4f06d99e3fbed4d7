/*
 * Binds a GlobalSearchPatentBean into a patent card: logo, title, patent type, owner, application
 * date and number, and a status badge. initView finds the views and update fills them on each
 * bind. The click listener reports the result click and opens the bean's detail URL in a web view
 * with from and businessSource query parameters added. Each bind gives the status badge a new
 * GradientDrawable, with its color picked from valid_status_code and its corners from two radii
 * read when the holder is built. The type and status views are hidden when empty, while the owner
 * and date fall back to "--".
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchPatentBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.openWebView
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.util4.DateUtils
import app.util4.ImageLoader
import app.util4.StringHelper
import pair.Pair2

import java.net.URLEncoder

class GlobalSearchPatentItemHolder(
    viewGroup: ViewGroup,
    @LayoutRes layoutId: Int
) : BaseViewHolder<GlobalSearchPatentBean>(viewGroup, layoutId) {

    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    private var patentTypeView: TextView? = null
    private var ownerKeyView: TextView? = null
    private var ownerView: TextView? = null
    private var applyDateView: TextView? = null
    private var applyNumView: TextView? = null
    private var statusView: TextView? = null

    /**
     * These are property initializers that run after the base constructor, so mContext is read
     * once per holder. The pixel sizes become floats for cornerRadii.
     */
    private val bigCornerRadius = mContext.resources.getDimensionPixelSize(R.dimen.common_20).toFloat()
    private val smallCornerRadius = mContext.resources.getDimensionPixelSize(R.dimen.common_12).toFloat()


    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let {
                it.exertReportSearchResultClickMsg()
                // A null detailUrl is passed to CommonHelper.urlParams as an empty string.
                val jumpUrl = CommonHelper.urlParams(
                    it.detailUrl ?: "",
                    Pair2("from", "search"),
                    Pair2("businessSource", URLEncoder.encode("APP综合搜索-专利页签列表-专利卡片", "UTF-8")),
                )
                mContext.openWebView(jumpUrl)

            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        logoView = rootView.findViewById(R.id.logo_iv)
        titleView = rootView.findViewById(R.id.title_tv)
        patentTypeView = rootView.findViewById(R.id.patent_type_tv)
        ownerKeyView = rootView.findViewById(R.id.owner_key_tv)
        ownerView = rootView.findViewById(R.id.owner_tv)
        applyDateView = rootView.findViewById(R.id.apply_date_tv)
        applyNumView = rootView.findViewById(R.id.apply_num_tv)
        statusView = rootView.findViewById(R.id.status_tv)
    }

    override fun update(data: GlobalSearchPatentBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        /**Logo*/
        logoView?.let {
            // Both branches use the common_12 corner dimension. A null or empty patent_img loads
            // the bundled default logo instead.
            if (data.patent_img.isNullOrEmpty()) {
                ImageLoader.loadResourceWithDimenCorner(mContext, R.drawable.icon_patent_default_logo, it, R.dimen.common_12)
            } else {
                ImageLoader.loadImageWithDimenCorner(mContext, data.patent_img, it, R.dimen.common_12)
            }
        }

        /**标题*/
        titleView?.text = data.comTitle ?: ""

        /**专利类型*/
        patentTypeView?.run {
            // The view is hidden when out_type is null or empty, and its text is cleared, so a
            // recycled view keeps no old type.
            this.setVisible(!data.out_type.isNullOrEmpty())
            this.text = data.out_type.orEmpty()
        }

        /**权利人信息*/
        ownerKeyView?.text = data.patentOwnerKeyStr
        ownerView?.text = data.getPatentOwnerStr() ?: "--"

        /**申请日*/
        applyDateView?.text = DateUtils.formatDayOrDefault(StringHelper.toLongOrZero(data.app_date), "--")

        /**申请号*/
        applyNumView?.text = data.highOutNumDes

        /**状态*/
        statusView?.run {
            // Visibility follows valid_status. The badge background below is assigned even while
            // the view is hidden.
            this.setVisible(!data.valid_status.isNullOrEmpty())
            this.text = data.valid_status
        }

        /**专利状态背景色*/
        statusView?.background = createStatusBackground()
    }

    private fun createStatusBackground(): GradientDrawable {
        // Reads mData instead of a parameter, so it relies on mData holding the item just bound.
        // Any code other than NP, NNP, L or X, including null, gets the default color.
        val color = when (mData?.valid_status_code) {
            "NP" -> {
                Color.parseColor("#92BD29")
            }

            "NNP" -> {
                Color.parseColor("#94BBFF")
            }

            "L" -> {
                Color.parseColor("#BEC1CA")
            }

            "X" -> {
                Color.parseColor("#FF953E")
            }
            //默认颜色
            else -> {
                Color.parseColor("#56A17A")
            }
        }
        return GradientDrawable().apply {
            // cornerRadii takes four x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. Here top-left and bottom-right stay square, top-right uses
            // bigCornerRadius and bottom-left uses smallCornerRadius.
            cornerRadii = floatArrayOf(0f, 0f, bigCornerRadius, bigCornerRadius, 0f, 0f, smallCornerRadius, smallCornerRadius)
            setColor(color)
        }
    }


}
