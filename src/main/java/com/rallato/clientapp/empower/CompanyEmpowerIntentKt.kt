/*
 * Opens the company authorization screen, passing an optional result string as the "empowerRes"
 * extra.
 */
package com.rallato.clientapp.empower

import android.content.Context
import android.content.Intent

fun Context.startCompanyEmpower(empowerRes: String? = null) {
    startActivity(
        Intent(this, CompanyEmpowerActivity::class.java)
            .putExtra("empowerRes", empowerRes)
    )
}
