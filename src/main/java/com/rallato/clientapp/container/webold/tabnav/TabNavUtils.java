/*
 * A final class that declares no members, so it holds no behaviour.
 */
package com.rallato.clientapp.container.webold.tabnav;

public final class TabNavUtils {
}
