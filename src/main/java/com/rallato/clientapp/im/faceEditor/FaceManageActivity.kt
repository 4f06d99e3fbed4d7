/*
 * Hosts FaceManageFragment as the single fragment of this activity, passing the mQZDContext bundle
 * as its arguments, after normalizing the needEdit intent extra.
 */
package com.rallato.clientapp.im.faceEditor

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.rallato.clientapp.common.container.simple.SingleFragmentActivity

/**
 * 表情管理
 */
class FaceManageActivity : SingleFragmentActivity() {

    private var needEdit = false

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        needEdit = intent.getBooleanExtra("needEdit", false)
        // Writing the value back means the intent always carries needEdit explicitly, as false
        // when the caller left it out.
        intent.putExtra("needEdit", needEdit)
    }

    override fun createFragment(fragmentCreater: (fragment: Fragment) -> Unit) {
        fragmentCreater(FaceManageFragment().apply {
            arguments = this@FaceManageActivity.mQZDContext.toBundle()
        })

    }
}
