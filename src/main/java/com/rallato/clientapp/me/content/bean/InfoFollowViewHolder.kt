/*
 * Binds an InfoFollow into a list row. initView looks up the lateinit views, which initListener
 * and update then use, so it must run first. The whole row routes to url and the inner content
 * block routes to resourceUrl, each with searchIcon=true added. The cancel button posts the
 * adapter position with a JSON payload on the "me_event_cancel_me" bus for another component to
 * handle. update fills the texts and hides the subtitle or content block when their fields are
 * empty.
 */
package com.rallato.clientapp.me.content.bean

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class InfoFollowViewHolder(parent: ViewGroup) :
    BaseViewHolder<InfoFollow>(parent, R.layout.item_content_info_follow) {


    // 标题
    private lateinit var tvTitle: TextView
    // 副标题
    private lateinit var tvSubTitle: TextView
    // 内容
    private lateinit var tvContent: TextView
    // 时间
    private lateinit var tvTime: TextView
    // 取消
    private lateinit var btnCancle: TextView
    // 点击跳转
    private lateinit var layoutContent : View

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvSubTitle = rootView.findViewById(R.id.tv_sub_title)
        tvContent  = rootView.findViewById(R.id.tv_content)
        tvTime = rootView.findViewById(R.id.tv_time)
        btnCancle = rootView.findViewById(R.id.btn_cancel)
        layoutContent = rootView.findViewById(R.id.layout_content)

    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            mData?.let {
                // A null url becomes an empty string, so the router still receives a URI holding
                // only the searchIcon query.
                var url = Uri.parse(it.url ?: "").buildUpon()
                    .appendQueryParameter("searchIcon", "true")
                    .toString()
                QZDRouterSchemeParser.match(rootView.context, url, null)
            }
        }
        // Taps on the content block go to this listener rather than the row's, so they open
        // resourceUrl instead of url.
        layoutContent.setOnClickListener {
            mData?.let {
                val url = Uri.parse(it.resourceUrl ?: "").buildUpon()
                    .appendQueryParameter("searchIcon", "true")
                    .toString()
                QZDRouterSchemeParser.match(rootView.context, url, null)
            }
        }
        btnCancle.setOnClickListener {

            mData?.let {
                // The payload names the followed source with concernType and operateType both 0,
                // and is paired with the row position so the receiver can find the row.
                val jsonObject = JsonObject()
                jsonObject.addProperty("resource", it.source)
                jsonObject.addProperty("concernType", 0)
                jsonObject.addProperty("operateType", 0)
                LiveEventBus.get<Pair<Int, String>>("me_event_cancel_me")
                    .post(recyclerViewHolder.absoluteAdapterPosition to jsonObject.toString())
            }

        }
    }

    override fun update(data: InfoFollow, payloads: MutableList<Any>) {
        super.update(data, payloads)
        //标题
        tvTitle.text = data?.source ?: ""
        //副标题
        if (!data.concernContent.isNullOrEmpty()) {
            tvSubTitle.text = data.concernContent
        }
        tvSubTitle.visibility = if(data?.concernContent.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!data.resourceTitle.isNullOrEmpty()) {
            //内容
            tvContent.text = data.resourceTitle
            //时间
            tvTime.text = data.dataDes
        }

        layoutContent.visibility = if(data?.resourceTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }


}
