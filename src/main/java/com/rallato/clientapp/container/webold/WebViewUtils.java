/*
 * A final class that declares no members, so it holds no behaviour.
 */
package com.rallato.clientapp.container.webold;

public final class WebViewUtils {
}
