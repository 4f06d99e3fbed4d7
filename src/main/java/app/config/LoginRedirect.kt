/*
 * Holds at most one action to run after a successful login; setting a new one clears and replaces
 * the old one, and running it also drops it.
 */
package app.config

import android.content.Context
import java.lang.ref.WeakReference

/**
 * 页面：登录成功后重定向
 */
object LoginRedirect {
    private var pendingAction: PendingLoginAction? = null

    /**
     * 清空等待中的登录后操作
     */
    private fun clearPending() {
        pendingAction?.let {
            it.clear()
            pendingAction = null
        }
    }


    /**
     * 清空等待的操作
     */
    fun reset() {
        pendingAction = null
        clearPending()
    }


    /**
     * 执行操作
     */
    fun runPendingAction() {
        //执行操作
        pendingAction?.run()
        //清空等待执行的操作
        clearPending()
    }

    /**
     * 设置登录后待执行的操作
     */
    fun setPendingAction(loginAfterAction: PendingLoginAction) {
        // The old action's weak reference is cleared before replacement, so only the newest
        // request survives.
        clearPending()
        this.pendingAction = loginAfterAction
    }

    /**
     * 登录后操作的封装
     */
    class ContextualLoginAction(context: Context, private val nextAction: (() -> Unit)?) :
        PendingLoginAction {
        /**
         * Weak so a waiting action doesn't keep a closed screen alive; once the context is
         * collected, run does nothing.
         */
        private val contextRef = WeakReference(context)
        override fun run() {
            if (contextRef.get() != null) {
                nextAction?.invoke()
            }
        }

        override fun clear() {
            contextRef.clear()
        }

    }

    /**
     * 登录后操作
     */
    interface PendingLoginAction {
        fun run()
        fun clear()
    }
}
