/*
 * Hosts the add-member form: the layout supplies a container, and the activity places an
 * AddMemberFragment in it under the tag "AddMember", handing over the context bundle as the
 * fragment's arguments.
 */
package com.rallato.clientapp.org.addMember

import android.os.Bundle
import android.view.View
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

/**
 *@description 添加成员
 */
class AddMemberActivity :BaseActivity() {

  override fun createViewByLayoutId() =R.layout.activity_add_member

  override fun initView(rootView: View) {
    super.initView(rootView)

    replaceActivityFragment({

      AddMemberFragment().apply {

        arguments =this@AddMemberActivity.mQZDContext.toBundle<Bundle>()
      }

    }, "AddMember", R.id.fl_container)
  }

}
