package com.gardelia.hcanyz.qzdlibrary.helper.lifecycle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.listitem2.ActionItem
import app.listitem2.CheckableItem

/**
 * A page-scoped channel for the actions its list items post (clicks and the like).
 */
class SimpleViewModel : ViewModel() {

    /** The last action posted by an item; observers of the page receive each new one. */
    val actionLiveData = MutableLiveData<ActionItem<*>>()

    /** The same channel, typed for the caller that posts [T] items. */
    @Suppress("UNCHECKED_CAST")
    fun <T : ActionItem<*>> liveData(): MutableLiveData<T> = actionLiveData as MutableLiveData<T>

    /** Check changes posted by checkable item holders. */
    val checkedItem = MutableLiveData<CheckableItem<Any>>()

    /** The same channel under the names the item holders call. */
    fun actionLiveData(): MutableLiveData<ActionItem<*>> = actionLiveData
    fun checkableLiveData(): MutableLiveData<CheckableItem<Any>> = checkedItem
    fun viewLiveData(): MutableLiveData<ActionItem<*>> = actionLiveData
    fun b(): MutableLiveData<ActionItem<*>> = actionLiveData
    fun eventData(): MutableLiveData<ActionItem<*>> = actionLiveData
    fun actionEvent(): MutableLiveData<ActionItem<*>> = actionLiveData
    val actionEvent: MutableLiveData<ActionItem<*>> get() = actionLiveData
    val actionData: MutableLiveData<ActionItem<*>> get() = actionLiveData

    /** The same channel, for the callers that read it as a property. */
    val liveData: MutableLiveData<ActionItem<*>> get() = actionLiveData
}
