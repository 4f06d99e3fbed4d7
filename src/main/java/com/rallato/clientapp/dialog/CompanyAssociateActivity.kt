/*
 * Hosts a full-screen layout that closes on its cancel button and embeds a
 * CompanyAssociateBottomContentFragment in the layout's content container. It watches the company
 * flow of the activity-scoped CompanyShareViewModel. Each emitted company is sent back to the
 * caller as a RESULT_OK Intent with the extra "company", and the activity then finishes. The
 * layout must be set as the content view before the fragment transaction, because the transaction
 * targets layout.contentId.
 */
package com.rallato.clientapp.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.base.BaseRudenessActivity
import com.rallato.clientapp.dialog.mvi.CompanyShareViewModel
import com.rallato.clientapp.dialog.view.CompanyAssociateLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import statusbar.StatusBarUtils

class CompanyAssociateActivity : BaseRudenessActivity() {

    companion object {
        /**
         * An extension on the activity, so the activity itself serves as the view's Context; the
         * layout fills its parent.
         */
        private fun CompanyAssociateActivity.createLayout(): CompanyAssociateLayout {
            return CompanyAssociateLayout(this).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    /**
     * Built once, on first access, which happens in setContentView after the activity has a usable
     * Context.
     */
    private val layout: CompanyAssociateLayout by lazy {
        createLayout()
    }

    /**
     * Scoped to this activity by viewModels(), so fragments here that use activityViewModels()
     * share this same instance and its company flow.
     */
    private val viewModel: CompanyShareViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        StatusBarUtils.setDarkText(this, true)

        // A restored content fragment points at the old generated container id, so it is
        // replaced by a fresh one in this layout rather than kept beside it.
        val transaction = supportFragmentManager.beginTransaction()
        // The class name is the tag, so this lookup finds the fragment that the add below
        // registers.
        supportFragmentManager.findFragmentByTag(CompanyAssociateBottomContentFragment::class.java.name)
            ?.let { transaction.remove(it) }
        transaction
            .add(
                layout.contentId,
                CompanyAssociateBottomContentFragment(),
                CompanyAssociateBottomContentFragment::class.java.name
            )
            .commit()

        // Finishing here calls no setResult, so the caller gets Android's default RESULT_CANCELED.
        layout.cancelTv.setOnClickListener {
            finish()
        }

        // Return the chosen company to the caller and close
        viewModel.company.onEach {
            val intent = Intent().apply {
                putExtra("company", it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }.launchIn(lifecycleScope)
    }

}
