/*
 * Opens HomeActivity with the tab position and two origin flags as extras. Nullable arguments are
 * passed through as they are.
 */
package app.router4

import android.content.Context
import android.content.Intent
import com.rallato.clientapp.main.HomeActivity

fun Context.startHomeActivity(position: Int?, isFromVirtualPath: Boolean? = false, isInner: Boolean? = true) {
  startActivity(
    Intent(this, HomeActivity::class.java)
      .putExtra("position", position)
      .putExtra("isInner", isInner)
      .putExtra("isFromVirtualPath", isFromVirtualPath)
  )
}
