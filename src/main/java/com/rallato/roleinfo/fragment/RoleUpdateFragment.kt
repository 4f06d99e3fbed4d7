/*
 * Shows a role editing screen. It reads the role type from its arguments, titles the page with
 * that type's label, and embeds either the industry-preference or the enterprise-role editor as a
 * child fragment. The back button closes the host activity.
 */
package com.rallato.roleinfo.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.util4.ClickGuard
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.setBoldText
import com.rallato.newlogin.R
import com.rallato.roleinfo.viewmodel.RoleCategory
import app.fragment.replaceChildFragment
import app.roleinfo.labelOfType

/**
 *角色修改页
 */
class RoleUpdateFragment : SimpleFragment<ConstraintLayout>(R.layout.activity_my_role_update) {
    private var roleType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key leaves an empty string.
        roleType = arguments?.getString("type") ?: ""
    }

    override fun initData() {
    }

    override fun initViews() {
        val currentTitle = labelOfType(roleType)
        // Any type other than INDUSTRY, including the empty default, gets the enterprise-role
        // editor.
        val updateFragment =
            if (roleType == RoleCategory.INDUSTRY.type) {
                MeIndustryPreferenceFragment()
            } else {
                MeEnterpriseRoleFragment()
            }
        contentView.findViewById<TextView>(R.id.role_update_title_tv).apply {
            setBoldText()
            text = currentTitle
        }

        contentView.findViewById<View>(R.id.role_update_back_iv).setOnClickListener {
            // ignore repeated fast clicks
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            // Finishes the whole host activity rather than popping this fragment.
            requireActivity().finish()
        }

        addUpdateFragment(updateFragment)
    }

    private fun addUpdateFragment(fragment: Fragment) {
        replaceChildFragment(
            {
                fragment.apply {
                    // The child gets this fragment's own arguments, so it sees the same type key.
                    arguments = this@RoleUpdateFragment.arguments
                }
            },
            "updateFragment",
            R.id.role_update_container
        )
    }
}
