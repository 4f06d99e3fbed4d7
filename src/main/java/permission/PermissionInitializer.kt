/*
 * Builds the view that explains why a permission is requested and registers its builder, in the
 * main process only. registerPermissionView hands createPermissionView to setViewFactory, which
 * can then call it with a context, a title and a description. The built view is pushed down by the
 * status bar height when that height can be measured.
 */
package permission

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.widget.permissionview.PermissionPurposeView
import com.tencent.mars.xlog.Log
import permission.ui.setViewFactory
import app.util4.isMainProcess

// 注册权限用途说明视图
class PermissionInitializer(private val application: Application) {

    private fun createPermissionView(
        context: Context,
        title: String,
        desc: String
    ): PermissionPurposeView {
        val permissionView = PermissionPurposeView(context)
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var marginTop = 0
        // Only a FragmentActivity has a window to read insets from, so for any other context the
        // view keeps a top margin of 0.
        if (context is FragmentActivity) {
            val contentView = context.findViewById<ViewGroup>(android.R.id.content)
            if (contentView != null) {
                val wic = WindowCompat.getInsetsController(
                    context.window,
                    contentView
                )
                // Root insets are null until the content view is attached to a window, so a call
                // made that early also leaves the margin at 0.
                val root = ViewCompat.getRootWindowInsets(contentView)
                if (root != null) {
                    val insets = root.getInsets(WindowInsetsCompat.Type.statusBars())
                    Log.d(
                        "ModulePermissionInit",
                        "call isAppearanceLightStatusBars:" + wic.isAppearanceLightStatusBars + " fitsSystemWindows:" + contentView.fitsSystemWindows + " "
                    )
                    Log.d("ModulePermissionInit", "statusBar height:" + insets.top)
                    // For example, a status bar 72 px tall gives a 72 px top margin, so the view
                    // sits just below it.
                    marginTop = insets.top
                }
            }
        }
        layoutParams.topMargin = marginTop
        layoutParams.leftMargin = permissionView.leftOffset
        permissionView.layoutParams = layoutParams
        permissionView.titleView.text = title
        permissionView.descView.text = desc
        return permissionView
    }

    fun registerPermissionView() {
        if (application.isMainProcess) {
            setViewFactory(::createPermissionView)
        }
    }
}
