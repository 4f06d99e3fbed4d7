package citypicker

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.rallato.clientapp.vendor.citypicker.bean.CityBean
import com.rallato.clientapp.vendor.citypicker.bean.DistrictBean
import com.rallato.clientapp.vendor.citypicker.bean.ProvinceBean

object TextLimiter {

    /**
     * A province / city / district picker: the cities are grouped per province and the districts
     * per city, so the listener's indices address the three lists in turn.
     */
    fun createCityPicker(
        context: Context,
        provinces: ArrayList<ProvinceBean>,
        cities: ArrayList<ArrayList<CityBean>>,
        districts: ArrayList<ArrayList<ArrayList<DistrictBean>>>,
        listener: OnOptionsSelectListener
    ): OptionsPickerView<Any> {
        val picker = OptionsPickerBuilder(context, listener).build<Any>()
        picker.setPicker(provinces as List<Any>, cities as List<List<Any>>, districts as List<List<List<Any>>>)
        return picker
    }
}
