/*
 * Hosts the address book screen. setStatusBarColor makes the window draw under a transparent
 * status bar, and initView puts an AddressBookFragment into R.id.fl_container. The fragment's
 * arguments are this activity's mQZDContext converted to a Bundle.
 */
package com.rallato.clientapp.org.addressbook

import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.rallato.clientapp.org.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment

class AddressBookActivity : BaseActivity() {
    companion object {
        private fun createFragment(activity: AddressBookActivity): Fragment {
            return AddressBookFragment().apply { arguments = activity.mQZDContext.toBundle<android.os.Bundle>() }
        }
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_address_book


    /**
     * The body is empty, so any default fitting BaseActivity would do here is skipped.
     */
    override fun fitsSystemDefaultView() {
    }

    override fun setStatusBarColor() {
        // Android only accepts window features before the content view is set, so this method has
        // to run before the layout is inflated.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

        val window: Window = getWindow()

        // 去除状态栏的遮挡
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // These flags let the layout extend behind the status bar while keeping insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        // statusBarColor only takes effect while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

    }
    override fun initView(rootView: View) {
        super.initView(rootView)
        replaceActivityFragment({ createFragment(this) },
            "AddressBook",
            R.id.fl_container
        )
    }
}
