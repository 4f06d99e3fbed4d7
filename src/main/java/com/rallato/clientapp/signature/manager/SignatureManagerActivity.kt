/*
 * Shows the members authorized to sign, lets the user revoke one, and opens another screen to
 * assign permissions. The view model's flows drive the screen. Events show or hide a loading
 * indicator or toast an error, and signatureUsers replaces the list contents. Each deletedIds
 * emission triggers a reload and a success toast. The list is also fetched on every resume, so
 * returning from the assignment screen refreshes it.
 */
package com.rallato.clientapp.signature.manager

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.signature.manager.bean.SignatureManagerModel
import com.rallato.clientapp.signature.manager.mvi.SignatureManagerViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import loading.LoadingHelper
import unnamed.Router

class SignatureManagerActivity : CommonTitleFragmentActivity<SignatureManagerLayout>() {
    private val loadingHelper by lazy { LoadingHelper(this) }
    private val viewModel by viewModels<SignatureManagerViewModel>()
    override fun createContentView(): SignatureManagerLayout {
        return SignatureManagerLayout(this).also {
            // Pushes the content down by the title bar's height.
            it.layoutParams = ViewGroup.MarginLayoutParams(-1, -1).also { params ->
                params.topMargin = titleView.titleHeight
            }
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        // All collectors are launched in lifecycleScope, so they are cancelled when the activity
        // is destroyed.
        viewModel.events.onEach {
            when (it) {
                IdentificationEvent.Completed -> loadingHelper.hide()
                IdentificationEvent.Loading -> loadingHelper.show2()
                is IdentificationEvent.Error -> ToastUtil.showShort(this@SignatureManagerActivity, it.message)
            }
        }.launchIn(lifecycleScope)
        viewModel.signatureUsers.onEach {
            content.updateUsers(it)
        }.launchIn(lifecycleScope)
        viewModel.deletedIds.onEach {
            // A successful delete re-fetches the whole list instead of removing the row locally.
            viewModel.getSignatureUserList()
            ToastUtil.showShort(this@SignatureManagerActivity, "操作成功")
        }.launchIn(lifecycleScope)
        content.userListAdapter.clickDelete = {
            handleUserClick(it)
        }
        content.tvAddUser.setOnClickListener {
            openAllocationManage(it)
        }
    }

    private fun handleUserClick(item: SignatureManagerModel) {
        // Items without a signatureId are ignored, and no dialog is shown for them.
        item.signatureId?.let(::showRevokeConfirm)
    }

    private fun showRevokeConfirm(signatureId: String) {
        DialogUtils.showTwoButtonDialog(
            this, "取消授权后，当前用户将不可进行线上签章，是否确定取消？",
            getString(R.string.common_cancel), getString(R.string.common_confirm),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    // Only the right-hand confirm button deletes. Cancel or a null button type
                    // does nothing.
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        viewModel.deleteSignatureUser(signatureId)
                    }
                }
            }
        )
    }

    private fun openAllocationManage(view: View) {
        // Opens the allocation-management screen through the app router using a fixed app URI.
        Router.navigate(Uri.parse("qzd://app/org/skipToAllocationManageActivity"), this)
    }

    override fun initView() {
        setTitleText("签章授权")
    }

    override fun onResume() {
        super.onResume()
        // Runs on first display and on every return to this screen, so changes made elsewhere
        // appear.
        viewModel.getSignatureUserList()
    }
}
