/*
 * Opens a screen whose content fragment is chosen from the "type" extra that start writes. Browse
 * and like records, or no type at all, get one list fragment that receives the whole extras
 * bundle. Every other type gets an indicator fragment, passed the type and "extMsg". Either way
 * the fragment fills R.id.container during initView.
 */
package com.rallato.clientapp.me.content

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.common.MyCenterCode
import app.fragment.replaceActivityFragment

class BrowseAndCollectionActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int = R.layout.activity_browse_collection

    /**
     * Hands the Activity's own extras to the fragment, so it reads the same "type" key that start
     * wrote.
     */
    private fun createFragment(activity: BrowseAndCollectionActivity): Fragment {
        return BrowseAndCollectionFragment().apply { arguments = activity.intent.extras }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // get returns the stored value as-is, so it compares directly against the MyCenterCode
        // constants; it is null when the Activity was opened without extras.
        val type = intent.extras?.get("type")
        val extMsg = intent?.extras?.getString("extMsg")

        // Browse records and likes are plain lists; a missing "type" extra is treated as browse
        // records, so this Activity can be opened without arguments and still show the plain list.
        if (type == MyCenterCode.CODE_MY_BROWSERECORDS || type == MyCenterCode.CODE_MY_LIKERECORDS || type == null) {
            replaceActivityFragment(
                fragmentCreator = { createFragment(this) },
                tag = "BrowseAndCollectionFragmentX",
                targetLayId = R.id.container
            )
        } else {
            // 其他类型使用指标页，同一标签只添加一次
            if (supportFragmentManager.findFragmentByTag(FragmentIndicator.tag) == null) {
                supportFragmentManager.beginTransaction().run {
                    replace(
                        R.id.container,
                        if (type == MyCenterCode.CODE_MY_COLLECTION) {
                            // Collection uses its own indicator but is still added under
                            // FragmentIndicator.tag, so the check above covers it as well.
                            CollectionFragmentIndicator.newInstance(extMsg)
                        } else {
                            // Reaching here means type is non-null and is neither list code; the
                            // cast relies on the extra having been written as a MyCenterCode, as
                            // start does.
                            FragmentIndicator.newInstance(type as MyCenterCode, extMsg)
                        },
                        FragmentIndicator.tag
                    )
                    // commitAllowingStateLoss lets the replace run even after the Activity's state
                    // has been saved, accepting that it may be lost on restore.
                    commitAllowingStateLoss()
                }
            }
        }
    }

    companion object {
        fun start(
            context: Context,
            type: MyCenterCode,
            extMsg: String? = null
        ) {
            context.startActivity(
                Intent(
                    context,
                    BrowseAndCollectionActivity::class.java
                ).putExtra("type", type)
                    .putExtra("extMsg", extMsg)
            )
        }
    }
}
