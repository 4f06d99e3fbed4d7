/*
 * Centered loading dialog built on the base dialog class with the new_loading_progress layout.
 */
package widget.loading

import android.app.Activity
import android.content.Context

import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.loading.LoadingImageView

import app.dialog2.BaseDialog as BaseCenterDialog

/**
 * 等待弹窗.
 */
class CenterLoadingDialog(private val mContext: Context) : BaseCenterDialog(mContext,BaseCenterDialog.DialogStyle.CenterDialogStyle,-1f,-1f) {
    private var finishOnBack = false

    override fun getLayoutId(): Int {
        return R.layout.new_loading_progress
    }

    override fun onContentCreated() {
        super.onContentCreated()
        // The safe call skips the delay setting if the layout has no progress view.
        findViewById<LoadingImageView>(R.id.progress)?.delayTime = 500L
    }

    /**
     * Does nothing for a non-Activity context, or when the dialog is already showing, or when the
     * activity is finishing or destroyed.
     */
    fun showIfActive() {
        if (mContext is Activity) {
            if (!isShowing && !mContext.isFinishing && !mContext.isDestroyed)
                show()
        }
    }

    override fun onBackPressed() {
        // When finishOnBack is set and the context is an Activity, back closes the activity
        // instead of only the dialog.
        if (finishOnBack && mContext is Activity) {
            mContext.finish()
        } else {
            super.onBackPressed()
        }
    }

}
