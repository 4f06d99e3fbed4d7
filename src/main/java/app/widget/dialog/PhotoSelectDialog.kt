/*
 * A full-width dialog anchored to the bottom of the screen that lets the user pick the camera or
 * the album as a photo source, or close it. Views are looked up in bindViews and their clicks are
 * wired in bindListeners. The listeners use safe calls, so bindViews must run first, or no
 * listeners are attached.
 */
package app.widget.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.widget.R
import jp.BaseDialog

class PhotoSelectDialog(private val activity: Activity, private val callback: PhotoSelectCallback) :
    BaseDialog(activity, R.style.dialog_base) {
    private var cameraView: TextView? = null
    private var cancelView: TextView? = null
    private var albumsView: TextView? = null
    private var outsideView: View? = null

    override fun getLayoutId() = R.layout.dialog_photo_select

    /**
     * The source choices notify the callback before dismissing. Cancel and outside taps dismiss
     * first and then call onDismiss. Picking a source never calls onDismiss.
     */
    override fun bindListeners() {
        cameraView?.setOnClickListener {
            callback.onPhotoSourceSelected(true)
            dismiss()
        }
        cancelView?.setOnClickListener {
            dismiss()
            callback.onDismiss()
        }
        albumsView?.setOnClickListener {
            callback.onPhotoSourceSelected(false)
            dismiss()
        }
        outsideView?.setOnClickListener {
            dismiss()
            callback.onDismiss()
        }
    }

    override fun bindViews(rootView: View) {
        cameraView = rootView.findViewById(R.id.tv_me_dialog_select_camera)
        albumsView = rootView.findViewById(R.id.tv_me_dialog_select_albums)
        cancelView = rootView.findViewById(R.id.tv_me_dialog_select_cancel)
        outsideView = rootView.findViewById(R.id.out_side_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pins the window to the bottom and makes it as wide as its parent.
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes
        window?.setWindowAnimations(R.style.dialog_base_animstyle)
    }

    interface PhotoSelectCallback {
        fun onPhotoSourceSelected(isCamera: Boolean)
        fun onDismiss()
    }
}
