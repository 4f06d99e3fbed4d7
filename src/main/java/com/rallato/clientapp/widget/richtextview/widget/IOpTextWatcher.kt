/*
 * Declares a pair of calls that detach and reattach all TextWatchers.
 */
package com.rallato.clientapp.widget.richtextview.widget

interface IOpTextWatcher {
    //移除所有TextWatcher
    fun removeAllTextWatcher()

    //添加所有TextWatcher
    fun addAllTextWatcher()
}
