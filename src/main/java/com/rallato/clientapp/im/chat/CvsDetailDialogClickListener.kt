/*
 * Handles the recall confirmation dialog: on the right button it asks the presenter to recall the
 * message and removes it from the fragment. When the checked message is media, it first requests
 * storage permissions.
 */
package com.rallato.clientapp.im.chat

import app.dialog2.BaseDialog
import permission.ui.requestStoragePermissionsWithRationale

import com.rallato.clientapp.im.chat.bean.CvsMsgBaseBean

class CvsDetailDialogClickListener(private val fragment: CvsDetailFragment,
                                   private val checkBean: CvsMsgBaseBean,
                                   private val recallBean: CvsMsgBaseBean) : BaseDialog.ButtonClickListener {
    override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
            if (fragment.isMediaMsg(checkBean)) {
                // For media messages the recall and removal run only inside this permission
                // callback.
                fragment.requireActivity().requestStoragePermissionsWithRationale {
                    fragment.presenter.onRecallMessage(recallBean.messageIdInfo())
                    fragment.removeMessage(recallBean)
                }
            } else {
                fragment.presenter.onRecallMessage(recallBean.messageIdInfo())
                fragment.removeMessage(recallBean)
            }
        }
    }

}
