/*
 * Builds, once and lazily, the shared holder description for LoginItem. Its factory creates a new
 * LoginView from the parent's context and wraps it, together with the parent, in a LoginHolder.
 */
package app.placeholder

import android.view.ViewGroup
import com.rallato.clientapp.widget.holder.LoginHolder
import com.rallato.clientapp.widget.holder.LoginView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object LoginHolderMeta {

    /**
     * Created on the first read of loginHolderMeta, then reused.
     */
    private val holderMeta by lazy {
        createHolderMeta()
    }

    val loginHolderMeta: HolderMetaData<LoginItem, LoginHolder> get() = holderMeta

    private fun createHolderMeta(): HolderMetaData<LoginItem, LoginHolder> {
        return HolderMetaData(LoginItem::class.java, 0) { parent, viewType ->
            createLoginHolder(parent, viewType)
        }
    }

    private fun createLoginHolder(parent: ViewGroup, viewType: Int): LoginHolder {
        val loginView = LoginView(parent.context)
        return LoginHolder(parent, loginView)
    }

}
