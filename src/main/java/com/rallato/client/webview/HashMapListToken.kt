/*
 * Gson type token that captures List<HashMap<String, Any>>, which erasure would otherwise lose.
 */
package com.rallato.client.webview

import com.google.gson.reflect.TypeToken

internal class HashMapListToken : TypeToken<List<HashMap<String, Any>>>()
