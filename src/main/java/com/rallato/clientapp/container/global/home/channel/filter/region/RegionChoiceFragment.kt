/*
 * Shows a cascading province, city and district picker inside a parent fragment and reports the
 * chosen region. The "key" and "style" arguments pick one of three layouts and decide whether
 * device location is requested. The activity-scoped RegionViewModel supplies a selector per key,
 * the hot cities and the located city. RegionInnerViewModel supplies the region tree. When regions
 * arrive, restoreSelection binds three adapters that all share that selector. Clicks walk down the
 * tree until a level has no children, and then dispatchSelection saves the selector, builds a
 * label, notifies the parent and callback, and dismisses.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import app.map.LocationHelper
import app.util.requestLocationPermission
import app.region.model.City
import app.region.model.District
import app.region.model.Province
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation

class RegionChoiceFragment : Fragment() {
    /**
     * Scoped to the activity, so selections, hot cities and the located city outlive this fragment
     * and are shared with other fragments of the same activity.
     */
    private val regionViewModel by viewModels<RegionViewModel>(ownerProducer = { requireActivity() })
    private val innerViewModel by viewModels<RegionInnerViewModel> {
        viewModelFactory {
            initializer {
                val key = arguments?.getString("key")
                // The first flag is false only for "tag_filter_patent", and the second is true
                // only for "tag_filter_map".
                RegionInnerViewModel(key != "tag_filter_patent", key == "tag_filter_map", key)
            }
        }
    }

    /**
     * With no "key" argument the parent fragment's class name is the selection key, so a parent
     * fragment must exist by first use or requireParentFragment throws.
     */
    private val selector by lazy { regionViewModel.getSelection(arguments?.getString("key") ?: requireParentFragment().javaClass.simpleName) }
    private lateinit var provinceRv: RecyclerView
    private lateinit var cityRv: RecyclerView
    /**
     * Stays null for the "boss" layout, which has no district column.
     */
    private var districtRv: RecyclerView? = null
    /**
     * Set only by newInstance and not stored in arguments, so a fragment rebuilt from its
     * arguments alone has no callback.
     */
    private var callBack: ((RegionSelection, String?) -> Unit)? = null
    private var style: Int = 0
    private var filterKey: String? = null
    private var locationHelper: LocationHelper? = null
    private var needsLocation = true

    /**
     * All three adapters share the selector, so their highlighted items follow the same selection
     * state.
     */
    private val provinceAdapter by lazy { ChoiceAdapter<Province>(selector,true) { onProvinceClicked(it) } }
    private val cityAdapter by lazy { ChoiceAdapter<City>(selector) { onCityClicked(it) } }
    private val districtAdapter by lazy { ChoiceAdapter<District>(selector) { onDistrictClicked(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         style = arguments?.getInt("style") ?: 0
        filterKey = arguments?.getString("key")
        // Only the patent filter skips location.
        needsLocation = filterKey != "tag_filter_patent"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // "boss" wins over any style value and builds a two-column layout.
        return if (filterKey == "boss") {
            RegionTwoColumnLayout(requireContext()).also {
                provinceRv = it.provinceRv
                cityRv = it.cityRv
                it.onDismissRegionListener = { onBossLayoutDismiss() }
            }
        } else if (style==0){
            RegionLayout(requireContext()).also {
                provinceRv = it.provinceRv
                cityRv = it.cityRv
                districtRv = it.districtRv
                it.onDismissRegionListener = { onRegionLayoutDismiss() }
            }
        }else{
            RegionBottomLayout(requireContext()).also {
                with(it.regionContentLayout){
                    this@RegionChoiceFragment.provinceRv = provinceRv
                    this@RegionChoiceFragment.cityRv = cityRv
                    this@RegionChoiceFragment.districtRv = districtRv
                }
                it.onDismissRegionListener = { onRegionBottomLayoutDismiss() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callBack = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops location updates with the view, because the listener writes into the activity view
        // model.
        locationHelper?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selector.confirm()
        observeCities()
        // Asks for location only while no located city is known, so reopening the picker reuses an
        // earlier fix.
        if (needsLocation && regionViewModel.selectedCity.value == null) {
            requireActivity().requestLocationPermission { startLocation() }
        }
    }

    private fun observeCities() {
        innerViewModel.regions.observe(viewLifecycleOwner) { regions ->
            selector.matchDefaultRegion(regions)
            // If hot cities are not loaded yet, the plain tree is shown and later hot cities or
            // located cities are merged into whatever the province adapter already holds.
            if (regionViewModel.hotCities.value.isNullOrEmpty()) {
                restoreSelection(regions)
                // The lambda argument is ignored, and the current LiveData value is read again
                // instead.
                regionViewModel.hotCities.observe(viewLifecycleOwner) { hotCities ->
                    provinceAdapter.setItems(mergeHotCities(regionViewModel.hotCities.value!!, provinceAdapter.getItems() as List<Province>))
                }
                regionViewModel.selectedCity.observe(viewLifecycleOwner) { city ->
                    provinceAdapter.setItems(prependHotCity(city!!, provinceAdapter.getItems() as List<Province>))
                }
            } else {
                // Hot cities are merged first and the located city second. For example, [A,B,C]
                // with hot [H1,H2] becomes [A,H1,H2,B,C], and then [A,*L,H1,H2,B,C].
                if (regionViewModel.selectedCity.value != null) {
                    val provinceItems = mergeHotCities(regionViewModel.hotCities.value ?: emptyList(), regions)
                    restoreSelection(prependHotCity(regionViewModel.selectedCity.value!!, provinceItems))
                } else {
                    restoreSelection(regions)
                    // The located city can still arrive later from startLocation.
                    regionViewModel.selectedCity.observe(viewLifecycleOwner) { city ->
                        provinceAdapter.setItems(prependHotCity(city!!, provinceAdapter.getItems() as List<Province>))
                    }
                }
            }
        }
    }

    private fun restoreSelection(regions: List<Province>) {
        // Adapters are attached only here, so the lists stay empty until the first regions arrive.
        provinceRv.adapter = provinceAdapter
        cityRv.adapter = cityAdapter
        districtRv?.adapter = districtAdapter
        // The city column starts hidden and is shown again below unless the province's only city
        // is already selected.
        cityRv.isGone = true

        provinceAdapter.setItems(regions)
        val currentProvince = regions.find { it == selector.selectedProvince }
        cityAdapter.setItems(currentProvince?.cities ?: emptyList())
        if (cityAdapter.getItems().isNotEmpty()) {
            districtAdapter.setItems((cityAdapter.getItems().find { it == selector.selectedCity } as? City)?.districts ?: emptyList())
            // For example, a province whose single city equals selector.selectedCity keeps the
            // column hidden. Two or more cities show it.
            cityRv.isVisible = !(cityAdapter.getItems().size == 1 && cityAdapter.getItems()[0] == selector.selectedCity)
        }

        val provinceIndex = provinceAdapter.getItems().indexOfFirst { it == selector.selectedProvince }
        // Index 0 is already at the top, and -1 means no match, so both skip scrolling.
        if (provinceIndex > 0) provinceRv.scrollToPosition(provinceIndex)
        val cityIndex = cityAdapter.getItems().indexOfFirst { it == selector.selectedCity }
        if (cityIndex > 0) cityRv.scrollToPosition(cityIndex)
        val districtIndex = districtAdapter.getItems().indexOfFirst { it == selector.selectedDistrict }
        if (districtIndex > 0) districtRv?.scrollToPosition(districtIndex)
    }

    // Hot cities go after the first entry, or after the located city ('*') when it is present;
    // the first hot city is marked with '+'.
    private fun mergeHotCities(hotCities: List<HotCity>, provinceItems: List<Province>): List<Province> {
        val hotData = hotCities.map {
            Province(
                id = it.provinceCode.orEmpty(),
                name = it.provinceName.orEmpty(),
                cities = arrayListOf(City(id = it.cityCode.orEmpty(), name = it.cityName.orEmpty(), districts = null)),
                subText = it.cityName
            )
        }.toMutableList()
        // Mutates the letter of the first built entry only, and only when there is at least one
        // hot city.
        hotData.firstOrNull()?.apply { letter = '+' }

        return provinceItems.toMutableList().apply {
            // A '*' at index 1 is the located city that prependHotCity inserted, so the hot cities
            // go after it.
            if (size>1&&get(1).letter=='*'){
                addAll(2,hotData)
            }else{
                addAll(1, hotData)

            }
        }
    }

    // Puts the located city, marked with '*', at position 1, replacing an earlier one.
    private fun prependHotCity(hotCity: HotCity, provinceItems: List<Province>): List<Province> {
        val cities = provinceItems.toMutableList()
        if (cities.size>1){
            // Only index 1 is checked, because prependHotCity always places the located city
            // there.
            if (cities[1].letter=='*'){
                cities.removeAt(1)
            }
        }

        val province = Province(
            id = hotCity.provinceCode.orEmpty(),
            name = hotCity.provinceName.orEmpty(),
            letter = '*',
            cities = arrayListOf(City(id = hotCity.cityCode.orEmpty(), name = hotCity.cityName.orEmpty(), districts = null)),
            subText = hotCity.cityName
        )
        // An empty list stays empty, so the located city is dropped when there are no regions yet.
        if (cities.isNotEmpty()) {
            cities.add(1, province)
        }
        return cities
    }

    private fun onProvinceClicked(province: Province) {
        selector.selectProvince(province)
        // A province without cities is a leaf and completes the selection at once.
        if (!province.cities.isNullOrEmpty()) {
            cityAdapter.setItems(province.cities)
            if (cityAdapter.getItems().size == 1) {
                // A single city is chosen automatically. If it has no districts, selectCity
                // dispatches right away.
                selectCity(cityAdapter.getItems()[0] as City)
                cityRv.isGone = true
            } else {
                // Clears districts left over from a previously chosen city.
                districtAdapter.setItems(emptyList())
                cityRv.isVisible = true
            }
        } else {
            dispatchSelection()
        }
    }

    private fun onCityClicked(city: City) {
        selectCity(city)
    }

    private fun onDistrictClicked(district: District) {
        selector.selectDistrict(district)
        dispatchSelection()
    }

    private fun selectCity(city: City) {
        selector.selectCity(city)
        // A city without districts is a leaf and completes the selection.
        if (!city.districts.isNullOrEmpty()) {
            districtAdapter.setItems(city.districts)
        } else {
            dispatchSelection()
        }
    }

    private fun dispatchSelection() {
        selector.saveSnapshot()
        // The most specific level with a non-empty id names the label. A district whose id is
        // empty falls back to the city name, then to the province name.
        val text = when {
            selector.selectedDistrict?.id?.isNotEmpty()==true -> selector.selectedDistrict?.name
            selector.selectedCity?.id?.isNotEmpty()==true-> selector.selectedCity?.name
            selector.selectedProvince?.id?.isNotEmpty()==true -> selector.selectedProvince?.name
            else -> null
        }
        (parentFragment as? RegionPickerListener)?.onRegionSelected(text)
        // The callback runs after the parent listener, and both run before dismissal.
        callBack?.invoke(selector, text)
        dismiss()
    }

    private fun startLocation() {
        val helper = LocationHelper(requireContext())
        helper.addLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation?) {
                // The helper is stopped only inside this branch, so a null location or one with
                // locType 167 keeps the listener running.
                if (bdLocation != null && bdLocation.locType != 167) {
                    val cityCode = bdLocation.adCode
                    val cityName = bdLocation.city
                    if (cityCode != null && cityCode.length >= 4 && cityName != null && cityName.isNotEmpty()) {
                        // For example, adCode "440305" gives a city code of "440300" and a
                        // province code of "440000".
                        val provinceCode = cityCode.substring(0, 2)
                        val cityNumber = cityCode.substring(2, 4)
                        regionViewModel.selectedCity.value = HotCity(
                            bdLocation.city,
                            provinceCode + cityNumber + "00",
                            bdLocation.province,
                            provinceCode + "0000"
                        )
                    }
                    helper.stop()
                }
            }
        })
        helper.startIfStopped()
        // Kept so onDestroyView can stop it.
        locationHelper = helper
    }

    private fun onBossLayoutDismiss() {
        dismiss()
    }
    private fun onRegionLayoutDismiss() {
        dismiss()
    }

    private fun onRegionBottomLayoutDismiss(){
        dismiss()
    }

    private fun dismiss() {
        if (parentFragment is RegionPickerListener) {
            (parentFragment as RegionPickerListener).dismiss()
        } else {
            // Without a listening parent the fragment removes itself synchronously. Allowing state
            // loss lets this run even after state was saved.
            parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
    }

    companion object {
        /**
         * The value of from is stored under "style", and 0 selects the standard three-column
         * layout.
         */
        fun newInstance(key: String, from: Int = 0, callBack: ((RegionSelection, String?) -> Unit)? = null) =
            RegionChoiceFragment().apply {
                arguments = bundleOf("key" to key, "style" to from)
                this.callBack = callBack
            }
    }

    /**
     * A parent fragment that implements this receives the label and handles closing itself.
     */
    interface RegionPickerListener {
        fun dismiss()
        fun onRegionSelected(text: String?)
    }
}
