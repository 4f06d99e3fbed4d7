/*
 * Starts CompanyEmpowerResultActivity from any Context with an explicit intent that carries no
 * extras.
 */
package app.empower

import android.content.Context
import android.content.Intent
import com.rallato.clientapp.empower.result.CompanyEmpowerResultActivity

fun Context.openEmpowerResult() {
  startActivity(
      Intent(this, CompanyEmpowerResultActivity::class.java)
  )
}
