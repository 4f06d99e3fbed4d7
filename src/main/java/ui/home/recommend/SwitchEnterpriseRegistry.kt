/*
 * Provides one lazily built HolderMetaData that maps SwitchRecommendEnterprise items to
 * SwitchEnterpriseHolder. Each holder wraps a new SwitchEnterpriseLayout made from the parent's
 * context.
 */
package ui.home.recommend

import android.view.ViewGroup
import com.rallato.clientapp.home.recommend.switch_.SwitchEnterpriseHolder
import com.rallato.clientapp.home.recommend.switch_.SwitchEnterpriseLayout
import com.rallato.clientapp.home.recommend.switch_.SwitchRecommendEnterprise
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Kotlin's default lazy is synchronized, so concurrent first calls still build only one factory.
 */
private val factoryLazy =
    lazy {
        createFactory()
    }

private fun createFactory(): HolderMetaData<SwitchRecommendEnterprise, SwitchEnterpriseHolder> {
    return HolderMetaData(
        SwitchRecommendEnterprise::class.java,
        0,
    ) { parent: ViewGroup, _: Int ->
        val layout = SwitchEnterpriseLayout(parent.context)
        SwitchEnterpriseHolder(parent, layout)
    }
}

fun getFactory() : HolderMetaData<SwitchRecommendEnterprise, SwitchEnterpriseHolder> {
    // Every call returns the same instance.
    return factoryLazy.value
}
