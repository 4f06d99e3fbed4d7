package observation

import android.graphics.Bitmap
import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.rallato.clientapp.home.map.view.RegionMapLayout
import com.rallato.clientapp.home.recommend.mapregion.MapBean
import com.rallato.clientapp.home.recommend.mapregion.MapReportData
import com.rallato.clientapp.home.recommend.mapregion.RegionMapViewHolder
import org.json.JSONObject

/**
 * The enterprise observation platform card of the recommend channel: the region map drawn for
 * [reqParam] (its fill [mapBitmap] and its borders and names [regionBitmap]), the region list the
 * taps are matched against, and the company figures of the area.
 */
class EnterpriseObservationData(
    val reportData: MapReportData,
    val regionData: MapBean,
    val mapBitmap: Bitmap,
    val regionBitmap: Bitmap,
    val reqParam: JSONObject,
    var title: String = "企业观测台"
) : HolderMetaDataProvider {

    override val holderMetaData: HolderMetaData<*, *>
        get() = holderMeta

    /** The query the map was drawn for; the same object as [reqParam]. */
    val params: JSONObject
        get() = reqParam

    var areaName: String? = null
        private set
    var industryName: String? = null
        private set

    /** True while a new map for changed filters is being fetched. */
    var isLoading: Boolean = false
        private set

    /** 0 opens the region filter, 1 the industry filter. */
    var onFilterClick: ((Int) -> Unit)? = null
        private set

    /** Back from a drilled-down region to the one above it. */
    var onBackClick: (() -> Unit)? = null
        private set

    /** A region tapped on the map (id, name); true when it was handled as a drill-down. */
    var onRegionClick: ((String, String) -> Boolean)? = null
        private set

    /** The card title, as the channel's indicator names it. */
    fun setName(name: String) {
        title = name
    }

    fun setAddressName(name: String) {
        areaName = name
    }

    fun setIndustryName(name: String) {
        industryName = name
    }

    fun setAddress(name: String) = setAddressName(name)

    fun setIndustry(name: String) = setIndustryName(name)

    /** null: not loading; any state value: loading. */
    fun setLoadingState(state: Int?) {
        isLoading = state != null
    }

    fun setOnTagClick(listener: (Int) -> Unit) {
        onFilterClick = listener
    }

    fun setOnSearch(listener: (EnterpriseObservationData) -> Unit) {
        onBackClick = { listener(this) }
    }

    fun setOnSelect(listener: (String, String) -> Boolean) {
        onRegionClick = listener
    }

    companion object {
        private val holderMeta: HolderMetaData<EnterpriseObservationData, RegionMapViewHolder> by lazy {
            // The card view is built in code, so no layout id.
            HolderMetaData(EnterpriseObservationData::class.java, 0, ::createHolder)
        }

        private fun createHolder(parent: ViewGroup, viewType: Int): RegionMapViewHolder =
            RegionMapViewHolder(parent, RegionMapLayout(parent.context))
    }
}
