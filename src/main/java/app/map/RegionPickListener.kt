/*
 * Callbacks for a region picker: either dismissal or the chosen RegionBean.
 */
package app.map

import android.content.Context
import com.rallato.clientapp.vendor.citypicker.bean.RegionBean

interface RegionPickListener {
    fun onCancel(context: Context)

    fun onRegionSelected(context: Context, regionBean: RegionBean)
}
