package com.rallato.clientapp.container.global.home.channel.holder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

import com.rallato.clientapp.container.global.home.channel.bean.GlobalHttpCopyrightBean
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchCopyrightBean
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import app.route.RouteBuilder
import app.util4.ClickGuard
import app.util4.JsonUtils
import globalsearch.channel.trackCopyrightClick
import router.RouterResponse

class GlobalSearchCopyrightItemHolder(
    context: ViewGroup,
    @LayoutRes layout: Int
) : BaseViewHolder<GlobalSearchCopyrightItemHolder.ICopyrightItem>(context, layout) {

    /**
     * These are nullable and read with ?., so an id missing from the layout leaves its field null,
     * and binding skips that view.
     */
    private var typeView: TextView? = null
    private var titleView: TextView? = null
    private var dateView: TextView? = null
    private var personView: TextView? = null

    companion object {
        private fun onNavigationResult(
            holder: GlobalSearchCopyrightItemHolder,
            response: RouterResponse
        ) {
            (response.data as? String)?.let { state ->
                (holder.mData as GlobalSearchCopyrightBean).trackCopyrightClick(state)
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            (mData as? GlobalSearchCopyrightBean)?.exertReportSearchResultClickMsg()
            // The route starts only when JsonUtils.toJson returns non-null. The click report on
            // the line above is sent in either case.
            JsonUtils.toJson(GlobalHttpCopyrightBean(mData as GlobalSearchCopyrightBean))?.let {
                RouteBuilder("qzd://app/rallato/navigation")
                    .setContext(mContext)
                    .putTitle("copyrightDetails")
                    .putExtra("json", it)
                    .startWithCallback { result -> onNavigationResult(this, result) }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        typeView = rootView.findViewById(R.id.type_tv)
        titleView = rootView.findViewById(R.id.title_tv)
        dateView = rootView.findViewById(R.id.date_tv)
        personView = rootView.findViewById(R.id.person_tv)
    }

    @SuppressLint("SetTextI18n")
    override fun update(data: ICopyrightItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // The item decides how the type view looks. The Boolean it returns is not used here.
        data.comHandleTypeTextBt(typeView)
        titleView?.text = data.mTitleStr
        dateView?.text = data.mDateStr
        personView?.text = data.mPersonStr
    }

    /**
     * Display contract for the bound data: three ready-made strings, plus a hook that lets the
     * item style the type view itself.
     */
    interface ICopyrightItem {

        val mTitleStr: CharSequence

        val mPersonStr: CharSequence

        val mDateStr: String

        fun comHandleTypeTextBt(typeTextBt: TextView?): Boolean

    }

}
