/*
 * Builds the holder metadata for info-flow title rows, linking InfoFlowTitleBean to the
 * holder_info_flow_title layout and to InfoFlowTitleHolder. It builds it once, on first use, and
 * getTitleDelegate returns that same cached instance to every caller.
 */
package home.infoflow

import android.view.ViewGroup
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.channel2.bean.InfoFlowTitleBean
import com.rallato.clientapp.home.home.channel2.bean.InfoFlowTitleHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object InfoFlowTitleDelegates {

    /**
     * Renames the property's JVM getter so that it does not clash with the public getTitleDelegate
     * method.
     */
    @get:JvmName("lazyTitleDelegate")
    private val titleDelegate by lazy { createTitleDelegate() }

    fun getTitleDelegate(): HolderMetaData<InfoFlowTitleBean, InfoFlowTitleHolder> {
        return titleDelegate
    }

    private fun createTitleDelegate(): HolderMetaData<InfoFlowTitleBean, InfoFlowTitleHolder> {
        return HolderMetaData(
            InfoFlowTitleBean::class.java,
            R.layout.holder_info_flow_title,
        ) { parent, layoutId ->
            createTitleHolder(parent, layoutId)
        }
    }

    private fun createTitleHolder(parent: ViewGroup, layoutId: Int): InfoFlowTitleHolder {
        return InfoFlowTitleHolder(parent, layoutId)
    }
}
