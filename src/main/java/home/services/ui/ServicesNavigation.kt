/*
 * Starts ServicesActivity from the receiving Context through an explicit Intent.
 */
package home.services.ui

import android.content.Context
import android.content.Intent

import com.rallato.clientapp.home.newservices.ServicesActivity

fun Context.openServicesActivity() {
    startActivity(Intent(this, ServicesActivity::class.java))
}
