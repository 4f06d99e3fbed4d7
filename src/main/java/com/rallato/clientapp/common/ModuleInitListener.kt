/*
 * A single callback whose onDone takes no arguments and returns nothing.
 */
package com.rallato.clientapp.common

interface ModuleInitListener {
    fun onDone()
}
