/*
 * A singleton behavior that hideKeyboardOnTouch sets on each gesture; it prints as HideKeyboard.
 */
package com.melrinex.feature.search

data object HideKeyboardBehavior : SearchBehavior {
    override fun toString(): String {
        return "HideKeyboard"
    }
}
