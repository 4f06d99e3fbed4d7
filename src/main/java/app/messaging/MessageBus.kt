package app.messaging

import android.content.Context

/**
 * Where the app's plain messages go to be shown: the start connects one handler (a toast).
 */
object MessageBus {

    @Volatile
    private var handler: ((Context, String) -> Unit)? = null

    @JvmStatic
    fun getBuilder(): Builder = Builder()

    class Builder {
        private var pending: ((Context, String) -> Unit)? = null

        fun setHandler(handler: (Context, String) -> Unit): Builder {
            pending = handler
            return this
        }

        /** Makes this builder's handler the one that shows messages. */
        fun connect() {
            handler = pending
        }
    }
}
