package com.rallato.clientapp.widget.richtextview.widget

import android.graphics.Color
import android.text.style.ForegroundColorSpan

/**
 * Marks an "@name " mention in the chat's text box, with the user (or "all") it names.
 */
class AtTextSpan(
    private val userId: String,
    private val companyId: String,
    private val showTextHasAt: String
) : ForegroundColorSpan(Color.parseColor("#3A7CF2")) {
    fun getUserId(): String = userId
    fun getCompanyId(): String = companyId
    /** The mention as shown, with its "@". */
    fun getShowTextHasAt(): String = showTextHasAt
}
