/*
 * Keeps one process-wide list of forward targets. The getter hands out the live list itself, and
 * clearing empties it in place.
 */
package app.event

import com.rallato.clientapp.im.forward.bean.ForwardCompareTargetBean

class ForwardTargetHolder {
    companion object {
        private var forwardTargets: MutableList<ForwardCompareTargetBean> = ArrayList()

        fun getForwardTargets() = forwardTargets

        fun clearForwardTargets() { getForwardTargets().clear() }
    }
}
