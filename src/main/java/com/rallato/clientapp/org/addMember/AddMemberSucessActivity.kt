/*
 * Success screen shown after a member is added; its one button restarts the add flow.
 */
package com.rallato.clientapp.org.addMember

import android.content.Intent
import android.view.View
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity

/**
 * 添加成员成功页面
 */
class AddMemberSucessActivity :BaseActivity() {
  override fun createViewByLayoutId() =R.layout.activity_add_member_sucess

  private lateinit var  tvContinueAdd:View
  override fun initView(rootView: View) {
    super.initView(rootView)
    tvContinueAdd =rootView.findViewById(R.id.tvContinueAdd)
    // A fresh AddMemberActivity is opened and this screen is finished, so Back from the new form
    // skips the success page.
    tvContinueAdd.setOnClickListener { startActivity(Intent(this, AddMemberActivity::class.java))
      finish()
    }
  }
}
