/*
 * Provides a modifier that reports a hide-keyboard behavior to SearchVM once per touch gesture,
 * and an exact-match check against one fixed string.
 */
package com.melrinex.feature.search

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput

/**
 * 触摸任意位置时收起键盘。
 */
fun Modifier.hideKeyboardOnTouch(searchVM: SearchVM): Modifier {
    return this.pointerInput(Unit) {
        while (true) {
            awaitEachGesture {
                // This is set when the gesture starts. Because HideKeyboardBehavior is a data
                // object in a StateFlow, repeated touches emit nothing new until another behavior
                // replaces it.
                searchVM.setBehavior(HideKeyboardBehavior)
                // 等待所有手指抬起
                while (true) {
                    val ev = awaitPointerEvent()
                    // The gesture ends on an empty event or once no pointer is still pressed.
                    if (ev.changes.isEmpty()) break
                    if (ev.changes.none { it.pressed }) break
                }
            }
        }
    }
}

fun isExcludedTerm(text: String): Boolean {
    return text == "查企业\u00A0政策\u00A0专利\u00A0专家\u00A0商标\u00A0版权\u00A0资讯"
}
