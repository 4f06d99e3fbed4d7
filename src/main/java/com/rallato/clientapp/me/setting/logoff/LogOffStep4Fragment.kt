/*
 * Final screen of account deletion. It shows a tip text in which a contact number is highlighted,
 * and tapping the tip dials that number. A back button routes to the app home screen and closes
 * this activity.
 */
package com.rallato.clientapp.me.setting.logoff

import android.net.Uri
import android.view.View
import android.widget.TextView
import app.util4.TextHelper.Companion.colorKeyword
import app.util4.dialPhone
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import unnamed.Router

/**
 * Description: 账号注销的第四个页面
 *
 */
class LogOffStep4Fragment : BaseFragment() {

    private lateinit var tip_tv: TextView
    private lateinit var back_btn: View

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_account_log_off_step_4
    }

    override fun initListener() {
        super.initListener()

        // The whole tip view is tappable. It dials the same number string that initView
        // highlights.
        tip_tv.setOnClickListener {
            //拨打电话
            requireContext().dialPhone(getString(R.string.me_set_log_off_step_4_str_4))
        }

        back_btn.setOnClickListener {
            //返回首页
            val uri = Uri.parse("qzd://app/openHome").buildUpon()
                .appendQueryParameter("position", "4")
                .build()
            Router.open(uri, requireContext())
            requireActivity().finish()

        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tip_tv = rootView.findViewById(R.id.tip_tv)
        back_btn = rootView.findViewById(R.id.back_btn)
        // Both the tip text and the keyword come from string resources. colorKeyword colors the
        // keyword inside the tip using common_3981f4.
        tip_tv.text = colorKeyword(
            requireContext(), getString(R.string.me_set_log_off_step_4_str_3),
            getString(R.string.me_set_log_off_step_4_str_4), R.color.common_3981f4
        )
    }

}
