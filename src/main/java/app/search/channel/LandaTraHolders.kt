package app.search.channel

import android.view.ViewGroup
import com.rallato.clientapp.container.global.home.channel.bean.LandaTra
import com.rallato.clientapp.container.global.home.channel.holder.LandaTraViewHolder
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * Patent report holder factory
 */
object LandaTraHolders {

    /**
     * Built on first read of landaTraHolder and reused afterwards, so all callers share one
     * instance.
     */
    private val landaTraHolderLazy: Lazy<HolderMetaData<LandaTra, LandaTraViewHolder>> =
        lazy { createLandaTraHolder() }

    /**
     * Patent report holder
     */
    val landaTraHolder: HolderMetaData<LandaTra, LandaTraViewHolder>
        get() = landaTraHolderLazy.value

    /**
     * Create patent report holder metadata
     * @return HolderMetaData
     */
    private fun createLandaTraHolder() =
        HolderMetaData(
            LandaTra::class.java,
            R.layout.holder_golbal_recommend_suggest_report,
            { parent, view -> createLandaTraViewHolder(parent, view) }
        )

    /**
     * Create patent report view holder
     * @param parent ViewGroup
     * @param layoutId Int
     * @return LandaTraViewHolder
     */
    private fun createLandaTraViewHolder(
        parent: ViewGroup, layoutId: Int
    ): LandaTraViewHolder =
        LandaTraViewHolder(parent, layoutId)
}
