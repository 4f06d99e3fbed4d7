package app.event

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import bean.SessionItem

/**
 * Names of people and sessions as the chat shows them.
 */

/** "remark(name)", the remark, the name or the default name of the item; "" without one. */
fun SessionItem?.userDisplayName(): String = this?.let { SessionItem.buildDisplayName(it) } ?: ""

/** The title a sender or member is shown with. */
fun sessionTitle(item: SessionItem?): String = item.userDisplayName()

@JvmName("sessionTitleOf")
fun SessionItem?.sessionTitle(): String = userDisplayName()

/** The company the person shows, "" without one. */
fun SessionItem?.companyDisplayName(): String = this?.company?.companyName ?: ""

/** In a group the sender's name is shown above the message; in a single chat nothing. */
fun SessionItem?.sessionTitleForGroup(isGroup: Boolean): String = if (isGroup) userDisplayName() else ""

/** Makes the web addresses in the text clickable. */
fun linkifyWeb(textView: TextView) {
    Linkify.addLinks(textView, Linkify.WEB_URLS)
    textView.movementMethod = LinkMovementMethod.getInstance()
}
