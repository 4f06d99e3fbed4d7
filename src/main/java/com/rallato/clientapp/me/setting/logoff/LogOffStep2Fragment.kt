/*
 * Runs the second log-off step, where the user picks exactly one reason from a fixed list of five.
 * Reason items report taps through the fragment's `SimpleViewModel` action LiveData. When an item
 * becomes selected, every other item is deselected and the list redraws. The Next button is
 * enabled only while some item is selected. Next starts step 3 with the carried `smsCodeId` and
 * the chosen reason text, then finishes this step.
 */
package com.rallato.clientapp.me.setting.logoff

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.setting.logoff.bean.LogOffReasonBean
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.util4.ClickGuard
import app.listitem2.fragmentViewModel

/**
 * 注销账号
 */
class LogOffStep2Fragment : BaseFragment() {

    /**
     * Both delegates are lazy, so `adapter` can refer to `reasons` even though `reasons` is
     * declared later; the list is built on first adapter access.
     */
    private val adapter by lazy {
        BaseAdapter(reasons, ViewHolderHelper(mQZDContext))
    }

    /**
     * The adapter holds this same list, so `isSelect` changes made through `adapter.datas` affect
     * these beans.
     */
    private val reasons by lazy { createReasonList() }

    private lateinit var recycler_view: RecyclerView
    private lateinit var next_btn: View
    private lateinit var cancel_btn: View

    private var smsCodeId: String? = null

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Null when the arguments lack "smsCodeId"; it is then also left out of the step 3 intent.
        smsCodeId = arguments?.getString("smsCodeId")
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_account_log_off_step_2
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        recycler_view = rootView.findViewById(R.id.recycler_view)
        next_btn = rootView.findViewById(R.id.next_btn)
        cancel_btn = rootView.findViewById(R.id.cancel_btn)

        setupFragmentActionBarTitleImage(
            rootView,
            getString(R.string.me_set_str_3)
        )

        recycler_view.bindAdapter(adapter)

    }

    override fun initListener() {
        super.initListener()

        fragmentViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) {
            // The action name must equal the string the reason item holder emits, or selections
            // are never seen here.
            if (it.action == "LogOffReasonItemHolder_select_action") {
                it.data?.let { data ->
                    if (data is LogOffReasonBean) {
                        // 如果点击变为已选择, 刷新列表
                        if (data.isSelect) {
                            adapter.datas.forEach { reason ->
                                if (reason.reasonId != data.reasonId) {
                                    reason.isSelect = false
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // This runs for any non-null action data, including deselection, so clearing
                    // the only selected reason disables Next again.
                    updateNextButton()
                }
            }
        }

        next_btn.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            submitReason()
        }
        cancel_btn.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun updateNextButton() {
        val isReasonSelect = adapter.datas.firstOrNull { it.isSelect } != null
        next_btn.isEnabled = isReasonSelect
    }

    private fun submitReason() {
        // The first selected bean is used; because selection is kept to a single item, it is the
        // only one. If none is selected, `reason?.reason` is null and no "reason" extra is sent.
        val reason = adapter.datas.firstOrNull { it.isSelect }
        AccountLogOffActivity.start(requireContext(), 3, smsCodeId = smsCodeId, reason = reason?.reason)
        requireActivity().finish()
    }

    /**
     * The `reasonId` values serve only to tell items apart when clearing other selections. Only
     * the `reason` text is sent on to step 3.
     */
    private fun createReasonList(): ArrayList<LogOffReasonBean>  {
        return ArrayList<LogOffReasonBean>().apply {
            add(LogOffReasonBean().apply {
                reason = "没有找到合适的服务"
                reasonId = "1"
            })
            add(LogOffReasonBean().apply {
                reason = "骚扰消息太多，需要注销"
                reasonId = "2"
            })
            add(LogOffReasonBean().apply {
                reason = "有多个帐号，需注销该帐号"
                reasonId = "3"
            })
            add(LogOffReasonBean().apply {
                reason = "体验不好不想使用"
                reasonId = "4"
            })
            add(LogOffReasonBean().apply {
                reason = "其他原因申请注销帐号"
                reasonId = "5"
            })
        }
    }
}
