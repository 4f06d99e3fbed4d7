package com.rallato.clientapp.home.recommend.mapregion.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.dialog2.BaseDialog.DialogMode
import app.dialog2.OneButtonDialog
import com.rallato.clientapp.commonres.R

/**
 * Tells the user the map of the chosen region can't be shown; the recommend page resets its map
 * filter once the tip is closed.
 */
class MapTipDialog : DialogFragment() {

    companion object FACTORY {
        fun newInstance(content: String): MapTipDialog = MapTipDialog().apply {
            // Kept in the arguments so it survives the fragment being recreated.
            arguments = Bundle().apply { putString("content", content) }
        }
    }

    private var dismissCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return OneButtonDialog(
            requireContext(),
            R.layout.dialog_common_one_button_layout,
            "提示",
            arguments?.getString("content") ?: "",
            "我知道了",
            DialogMode.ALL_DIS
        ) { dismiss() }
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    /** Shows the tip unless the fragment manager has already saved its state. */
    fun showSafely(manager: FragmentManager) {
        if (!manager.isStateSaved) {
            show(manager, "MapTipDialog")
        }
    }
}
