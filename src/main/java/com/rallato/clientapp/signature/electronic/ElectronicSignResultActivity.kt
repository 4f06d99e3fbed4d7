/*
 * Hosts a FaDaDaESignResultFragment in a fixed content layout and passes it the activity's intent
 * extras as arguments, under a close-icon title with empty text.
 */
package com.rallato.clientapp.signature.electronic

import com.rallato.clientapp.signature.fadada.FaDaDaESignResultFragment
import android.widget.FrameLayout
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R

/**
 * 电子签章 签章结果页
 */
class ElectronicSignResultActivity : CommonTitleFragmentActivity<FrameLayout>() {

    override fun createContentView(): FrameLayout {
        return createFixedContentLayout()
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {
        //设置标题
        setTitle("", R.mipmap.common_left_close)
        // After recreation the fragment manager restores the tagged fragment, so this check stops
        // a second copy from being added.
        if (supportFragmentManager.findFragmentByTag("ElectronicSignResultCopyFragment") != null) return
        supportFragmentManager.beginTransaction().apply {
            val fragment = FaDaDaESignResultFragment()
            fragment.arguments = intent.extras
            add(content.id, fragment, "ElectronicSignResultCopyFragment")
            // Lets the add go through even if state was already saved, though the add may then be
            // lost on restore.
            commitAllowingStateLoss()
        }
    }

}
