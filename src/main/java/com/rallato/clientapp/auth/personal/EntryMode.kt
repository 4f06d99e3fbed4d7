/*
 * Entry modes whose int values are matched against the activity's entryMode extra.
 */
package com.rallato.clientapp.auth.personal

enum class EntryMode(val value: Int) {
    SHOW_TIP(0x2),
    SHOW_GUIDE(0x1),
    NONE(0x0);
}
