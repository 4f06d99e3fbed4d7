/*
 * On a successful forward, shows a success toast only when asked to and while the network is
 * connected, then dismisses the dialog held in the shared reference.
 */
package com.rallato.clientapp.im.chat

import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.forward.dialog.ForwardDialog

import app.util4.NetworkUtils
import app.util4.ToastUtils

import kotlin.jvm.internal.Ref

class CvsDetailForwardCallback(private val showSuccessToast: Boolean, private val fragment: CvsDetailFragment, private val dialogRef: Ref.ObjectRef<ForwardDialog>) : ForwardDialog.ForwardListener{
    override fun onForwardSuccess() {
        if(showSuccessToast && NetworkUtils.isConnected(fragment.requireActivity())){
            ToastUtils.showShortToast(fragment.requireActivity(),fragment.getString(R.string.im_forward_success))
        }
        // The reference's element must be set before this callback fires.
        dialogRef.element.dismiss()
    }
}
