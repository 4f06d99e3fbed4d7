/*
 * Gson type token that captures List<ShareChannelItem> for deserializing channel lists.
 */
package com.rallato.client.webview

import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem

internal class ShareChannelListToken : TypeToken<List<ShareChannelItem>>()
