/*
 * Hosts the app search screen. It adds the search fragment on a fresh start and copies the launch
 * prefix into the activity-scoped view model's keyword.
 */
package com.rallato.clientapp.search.app

import android.os.Bundle
import androidx.activity.viewModels
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity

/**
 * <pre>
 *     desc   : 搜索-应用
 * </pre>
 */
class SearchAppActivity : FragmentRudenessActivity() {
    private val viewModel by viewModels<SearchAppViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(contentLayout.id, SearchAppFragment(), SearchAppActivity::class.java.name)
            commit()
        }

        // A missing extra leaves the keyword at its empty default.
        intent.getStringExtra("businessSourcePrefix")?.let {
            viewModel.keywordState.value = it
        }
    }
}
