/*
 * Binds the AI chat entry of the conversation list and opens its page on tap. initView caches the
 * four child views, and update fills them from a CvsListAiChatBean. The click listener set in
 * initListener first reports a click event, then asks LoginProvider to require login before it
 * opens the bean's jump_page in a web view. The page is read from mData at tap time rather than
 * captured when the listener is set.
 */
package com.rallato.clientapp.im.conversation.holder

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.config.LoginProvider
import app.im.util.openWebView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.bean.CvsListAiChatBean
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 *<p>
 *AI问答
 */
class CvsListAiChatHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<CvsListAiChatBean>(parent, layoutId) {

    private lateinit var iconIv: AppCompatImageView
    private lateinit var titleTv: AppCompatTextView
    private lateinit var descTv: AppCompatTextView
    private lateinit var btnTv: AppCompatTextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        iconIv = rootView.findViewById(R.id.cvs_list_ai_chat_icon)
        titleTv = rootView.findViewById(R.id.cvs_list_ai_chat_title)
        descTv = rootView.findViewById(R.id.cvs_list_ai_chat_desc)
        btnTv = rootView.findViewById(R.id.cvs_list_ai_chat_question)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The tracking event is sent before the login check, so it is recorded even if the page
        // never opens.
        rootView.setOnClickListener {
            //AI入口-神策埋点
            trackAiChatClick()
            LoginProvider.LoginProviderHelper.requireLoginWithSource(mContext, "APP消息首页-慧问AI") {
                openJumpPage()
            }
        }
    }

    private fun openJumpPage() {
        // A null bean or a null jump_page passes an empty string to openWebView.
        mContext.openWebView(mData?.jump_page ?: "")
    }

    private fun trackAiChatClick() {
        SensorsTracker.report(SC_EVENT_00079().apply {
            moduleName = "消息"
            pageTitle = "APP消息首页"
            pageName = mContext::class.java.name
            buttonName = "慧问AI"
            requirement_id = "699"
            track_sign = "ageneral.b977.click.SC_EVENT_00079"
        }, true)
    }

    override fun update(data: CvsListAiChatBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // DATA caching keeps the downloaded source bytes. The bundled AI icon shows while the
        // image loads and replaces a failed or null load.
        Glide.with(iconIv).load(data.ai_img).diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.drawable.ic_cvs_list_ai_chat).error(R.drawable.ic_cvs_list_ai_chat)
            .into(iconIv)
        titleTv.text = data.ai_title
        descTv.text = data.ai_sub_title
        btnTv.text = data.button_text
    }
}
