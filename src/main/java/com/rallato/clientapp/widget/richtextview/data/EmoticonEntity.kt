package com.rallato.clientapp.widget.richtextview.data

import emoticon.EmoticonConstants

/**
 * One emoticon of the keyboard: its picture ([iconUri]), its text ([content]) and what it stands
 * for ([ext], e.g. the sticker's face info), as the chat builds it from a face group's list.
 */
class EmoticonEntity @JvmOverloads constructor(
    private var iconUri: String?,
    private var content: String?,
    private var ext: Any? = null,
    private var eventType: Int = EmoticonConstants.EVENT_TYPE_DEFAULT
) {
    fun getIconUri(): String? = iconUri
    fun getContent(): String? = content
    fun getExt(): Any? = ext
    fun getEventType(): Int = eventType
    fun setEventType(type: Int) {
        eventType = type
    }
}
