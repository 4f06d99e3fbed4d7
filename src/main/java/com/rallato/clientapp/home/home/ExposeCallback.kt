/*
 * Declares a single no-argument callback that the app bar binding runs after its one-time exposure
 * report.
 */
package com.rallato.clientapp.home.home

interface ExposeCallback {

    fun call()
}
