/*
 * Shows who has and hasn't read one message, in two tabbed pages. The message id arrives as an
 * intent extra set by start. initData queries the read info from the SDK, rewrites both tab titles
 * with counts and pushes both user lists into an activity-scoped view model that the page
 * fragments observe. topIndicator must already be bound by initView when the query succeeds,
 * because the success handler notifies its navigator.
 */
package com.rallato.clientapp.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import api.QimSdk

import app.listitem2.activityViewModel
import app.util4.ToastUtils

import com.rallato.clientapp.im.R
import com.rallato.clientapp.vendor.TemplateTitleView
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo

import net.lucode.hackware.magicindicator.MagicIndicator

import net.lucode.hackware.magicindicator.ViewPagerHelper

import ui.tabs.OnItemClickListener
import ui.tabs.bindFragmentPager
import ui.tabs.bindTabIndicator

class CvsMsgReadPersonCountActivity : BaseActivity(){
    /**
     * A mutable list so the titles can be replaced with counted versions later; index 0 is unread
     * and index 1 is read.
     */
    private val tabTitles:ArrayList<String> by lazy { arrayListOf(getString(R.string.im_noRead),getString(R.string.im_hasRead)) }
    private lateinit var viewPager:ViewPager
    private lateinit var topIndicator:MagicIndicator
    private lateinit var topTitle: TemplateTitleView

    companion object{
        fun start(context: Context,messageId:String){
            val intent = Intent(context,CvsMsgReadPersonCountActivity::class.java)
            intent.putExtra("messageId",messageId)
            context.startActivity(intent)
        }
    }

    private fun createFragment(type:Int):Fragment{
        return CvsMsgReadPersonCountFragment().apply {
            arguments = Bundle().apply {
                putInt("type",type)
            }
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_msgreadpersoncount
    }


    override fun initData() {
        super.initData()
        // A missing extra becomes an empty id, which is still sent to the query.
        val messageId = mQZDContext.getExtra("messageId") as String? ?: ""
        QimSdk.messageCenter.queryReadInfo(messageId)
                .subscribe({
                    // For example, 3 unread users makes the first title the unread label followed
                    // by "(3)".
                    tabTitles[0] = "${getString(R.string.im_noRead)}(${it.unReadUserList.size})"
                    tabTitles[1] = "${getString(R.string.im_hasRead)}(${it.readedUserList.size})"
                    topIndicator.navigator.notifyDataSetChanged()
                    activityViewModel<CvsMsgReadPersonCountViewModel>().apply {
                        readedUsers.value = it.readedUserList
                        unReadUsers.value = it.unReadUserList
                    }
                },{
                    // A failure shows its text as a short toast.
                    ToastUtils.showShortToastIfNotEmpty(this,it.toString())
                }).addTo(compositeDisposable)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        viewPager = rootView.findViewById(R.id.vpContainer)
        topIndicator = rootView.findViewById(R.id.top_indicator)
        topTitle = rootView.findViewById(R.id.top_title)
        // Type 1 comes first and type 0 second, so page 0 shows unread and page 1 read users,
        // matching the title order.
        val fragments = arrayListOf(createFragment(1),createFragment(0))
        viewPager.bindFragmentPager(supportFragmentManager,fragments,fragments.size)
        topIndicator.bindTabIndicator(this,tabTitles,object :OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                with(viewPager) {
                    // Clicks on positions past the adapter's page count are ignored.
                    if (position < adapter!!.count)
                        currentItem = position
                }
            }
        })
        ViewPagerHelper.bind(topIndicator,viewPager)
        topTitle.setTitleText("消息接收人列表")
    }

}
