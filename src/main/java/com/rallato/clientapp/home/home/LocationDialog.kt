/*
 * A two-button dialog that shows a title from its arguments and asks whether to switch to that
 * city. The confirm button runs a callback supplied by the caller and then closes. The title
 * survives recreation through the arguments, but the callback does not, so onCreate closes any
 * dialog that has none. showSafely resets two internal DialogFragment flags by reflection, then
 * adds the dialog in a transaction that tolerates state loss.
 */
package com.rallato.clientapp.home.home

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.rallato.clientapp.commonres.R
import app.dialog2.TwoButtonDialog

class LocationDialog : DialogFragment() {
    companion object Factory {
        fun newInstance(title: String): LocationDialog {
            return LocationDialog().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                }
            }
        }
    }

    private val title: String by lazy {
        // A missing or null title yields an empty string.
        arguments?.getString("title") ?: ""
    }
    private var confirmCallback: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated from its arguments, the dialog has lost its callback, so it closes; the home
        // page asks for the location again and offers the switch anew.
        if (confirmCallback == null) dismissAllowingStateLoss()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancel only dismisses. The confirm button invokes the callback, if one is set, before
        // dismissing.
        val dialog = TwoButtonDialog(
            requireContext(),
            R.layout.dialog_common_two_button_horizontal_layout,
            title,
            "是否切换到该城市为您匹配内容",
            "取消",
            { dismiss() },
            "切换",
            {
                confirmCallback?.invoke()
                dismiss()
            }
        )
        // Back presses and taps outside close the dialog without running the callback.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }


    fun setConfirmCallback(callback: (() -> Unit)?) {
        confirmCallback = callback
    }

    fun showSafely(manager: FragmentManager) {
        try {
            // Each field is set in its own try block, so if one is absent the other is still set
            // and the transaction below still runs.
            val field  = DialogFragment::class.java.getDeclaredField("mDismissed");
            field.isAccessible = true;
            field.set(this, false);
        } catch (e: NoSuchFieldException) {
            e.printStackTrace();
        } catch (e:IllegalAccessException) {
            e.printStackTrace();
        }
        try {
            val field  = DialogFragment::class.java.getDeclaredField("mShownByMe");
            field.isAccessible = true;
            field.set(this, true);
        } catch (e: NoSuchFieldException) {
            e.printStackTrace();
        } catch (e:IllegalAccessException) {
            e.printStackTrace();
        }
        // Added under the tag LocationDialog with commitAllowingStateLoss, so the call does not
        // throw after the host's state has been saved.
        manager.beginTransaction().run {
            add(this@LocationDialog, "LocationDialog")
            commitAllowingStateLoss()
        }
    }


}
