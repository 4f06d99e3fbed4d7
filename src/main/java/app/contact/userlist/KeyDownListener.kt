/*
 * Callback contract that takes a key code and its KeyEvent on key-down and returns a Boolean.
 */
package app.contact.userlist

import android.view.KeyEvent

interface KeyDownListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
}
