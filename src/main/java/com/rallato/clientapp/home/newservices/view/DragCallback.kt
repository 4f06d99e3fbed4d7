/*
 * Three callbacks that report the position where a drag starts, moves and ends.
 */
package com.rallato.clientapp.home.newservices.view

/**
 * Describe:拖动回调, 调用该强引用可能导致内存泄漏
 */
interface DragCallback {
    fun onDragStart(x: Float, y: Float)
    fun onDragMove(x: Float, y: Float)
    fun onDragEnd(x: Float, y: Float)
}
