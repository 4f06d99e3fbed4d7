package com.rallato.clientapp.vendor.utils

import android.widget.TextView

/** The text the view shows now, as a String. */
val TextView.viewText: String
    get() = text.toString()

/** The text [view] shows now, as a String. */
fun textOf(view: TextView): String = view.text.toString()

/** The text this view shows now, as a String. */
@JvmName("textOfView")
fun TextView.textOf(): String = text.toString()
