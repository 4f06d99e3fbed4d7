package com.rallato.clientapp.widget.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.city.CityDataSource
import callback.ItemClickListener
import com.rallato.clientapp.widget.location.adapter.AddressSelectionAdapter
import com.rallato.clientapp.vendor.citypicker.bean.BaseAreaData
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean
import constants.IntentKeys

/**
 * Picks a region: province, then city, then (when asked) district. The picked region goes back
 * as a [RegionBean] under [IntentKeys.REGION_BEAN] with RESULT_OK; Back leaves without a result.
 */
class AddressChooseActivity : AppCompatActivity() {

    private val region = RegionBean()
    private var showDistrict = true
    private val list by lazy { RecyclerView(this) }
    private val items = mutableListOf<BaseAreaData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDistrict = intent.getBooleanExtra(EXTRA_SHOW_DISTRICT, true)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        show(CityDataSource.getProvinces(this))
    }

    private fun show(areas: List<BaseAreaData>?) {
        items.clear()
        items.addAll(areas.orEmpty())
        adapter.notifyDataSetChanged()
    }

    private fun onPicked(area: BaseAreaData) {
        when (area) {
            is com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean -> {
                region.provinceId = area.id; region.provinceName = area.name
                show(area.sub)
            }
            is com.rallato.clientapp.vendor.citypicker.bean.CityBean -> {
                region.cityId = area.id; region.cityName = area.name
                if (showDistrict) show(area.sub) else finishWith()
            }
            else -> {
                region.areaId = area.id; region.areaName = area.name
                finishWith()
            }
        }
    }

    private fun finishWith() {
        region.name = listOfNotNull(region.provinceName, region.cityName, region.areaName).joinToString("")
        setResult(Activity.RESULT_OK, Intent().putExtra(IntentKeys.REGION_BEAN, region))
        finish()
    }

    private val adapter by lazy {
        AddressSelectionAdapter(items, ItemClickListener { _, position -> onPicked(items[position]) })
    }

    companion object {
        private const val EXTRA_SHOW_DISTRICT = "showDistrict"
        private const val EXTRA_REGION = "region"

        /** Opens the picker through [launcher]; the result comes back to the launcher's callback. */
        @JvmStatic
        fun launchWithLauncher(
            activity: Activity,
            launcher: ActivityResultLauncher<Intent>?,
            showDistrict: Boolean,
            region: RegionBean?
        ) {
            launcher?.launch(
                Intent(activity, AddressChooseActivity::class.java)
                    .putExtra(EXTRA_SHOW_DISTRICT, showDistrict)
                    .putExtra(EXTRA_REGION, region)
            )
        }
    }
}
