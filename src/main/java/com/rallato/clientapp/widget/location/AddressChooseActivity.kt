package com.rallato.clientapp.widget.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.city.CityDataSource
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
    private var items: List<BaseAreaData> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showDistrict = intent.getBooleanExtra(EXTRA_SHOW_DISTRICT, true)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        setContentView(list)
        show(CityDataSource.getProvinces(this))
    }

    private fun show(areas: List<BaseAreaData>?) {
        items = areas.orEmpty()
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

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                gravity = Gravity.CENTER_VERTICAL
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                val pad = (16 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val area = items[position]
            (holder.itemView as TextView).text = area.name
            holder.itemView.setOnClickListener { onPicked(area) }
        }
    }

    companion object {
        private const val EXTRA_SHOW_DISTRICT = "showDistrict"
        private const val EXTRA_REGION = "region"

        /** The request code under which the picked region comes back to a web page's host. */
        const val REQUEST_CODE = 912

        /** Opens the picker for a result to [fragment] (request code [REQUEST_CODE]). */
        @JvmStatic
        fun startFromFragment(fragment: androidx.fragment.app.Fragment, showDistrict: Boolean, region: RegionBean?) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AddressChooseActivity::class.java)
                    .putExtra(EXTRA_SHOW_DISTRICT, showDistrict)
                    .putExtra(EXTRA_REGION, region),
                REQUEST_CODE
            )
        }

        /** Opens the picker for a result to [activity] (request code [REQUEST_CODE]). */
        @JvmStatic
        fun startFromActivity(activity: Activity, showDistrict: Boolean, region: RegionBean?) {
            activity.startActivityForResult(
                Intent(activity, AddressChooseActivity::class.java)
                    .putExtra(EXTRA_SHOW_DISTRICT, showDistrict)
                    .putExtra(EXTRA_REGION, region),
                REQUEST_CODE
            )
        }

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
