/*
 * Decides for each QSessionInfo whether it passes; isEnabled reports whether the filter applies.
 */
package app.session.filter

import com.rallato.clientapp.qim.api.session.bean.QSessionInfo

interface SessionFilter {
    fun isEnabled():Boolean
    fun accept(sessionInfo: QSessionInfo):Boolean
}
