/*
 * Captures the generic type List<ShareChannelItem> so Gson can deserialize the whole list.
 */
package com.rallato.client.webview

import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

internal class ShareChannelListTypeToken : TypeToken<List<ShareChannelItem>>()
