/*
 * Hosts the edit-member form in the same layout as the add screen, placing an UpdateMemberFragment
 * tagged "UpdateMember" and passing it the context bundle as arguments.
 */
package com.rallato.clientapp.org.addMember

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment
import app.util4.ToastUtils

/**
 *@description 修改成员
 */
class UpdateMemberActivity  :BaseActivity(){
  override fun createViewByLayoutId() =R.layout.activity_add_member

  override fun initView(rootView: View) {
    super.initView(rootView)

    replaceActivityFragment({

      UpdateMemberFragment().apply {

        arguments=this@UpdateMemberActivity.mQZDContext.toBundle<Bundle>()
      }

    }, "UpdateMember", R.id.fl_container)

  }


  companion object {
    /**
     * Refuses to open without a member id and toasts an error instead. The id travels as the
     * "identifier" extra, the same key UpdateMemberFragment reads from its arguments.
     */
    fun start(context: Context, identifier: String?) {
      if (identifier.isNullOrEmpty()) {
        ToastUtils.showShortToastIfNotEmpty(context,"参数错误，人员id不能为空")
        return
      }
      val intent = Intent(context, UpdateMemberActivity::class.java).apply {
        putExtra("identifier", identifier)
      }
      context.startActivity(intent)
    }
  }
}
