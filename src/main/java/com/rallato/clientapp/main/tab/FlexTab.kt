/*
 * The tag is md5Hex of the url (an empty string when url is null), falling back to "flex-tab" when
 * that result is null or empty.
 */
package com.rallato.clientapp.main.tab

import app.util.md5Hex

class FlexTab(
    var needRefresh: Boolean = false,
    var url: String? = null,
) : BaseTab(md5Hex(url ?: "").takeIf { it?.isNotEmpty() == true } ?: "flex-tab")
