/*
 * Describes one city picker section, with type and label set by the constructor used: 0 is the
 * current location, 1 is the hot city list, and 2 is a single city whose label stays empty.
 */
package app.widget.citypicker

import com.rallato.clientapp.widget.cityselector.bean.CityEntity

class CityPickerState{
    var type  = 0
        private set
    var label = ""
    var location: LocationData? = null
        private set
    var hotCities: List<CityEntity>? = null
    var currentCity: CityEntity? = null
        private set

    constructor(triple: LocationData){
        type = 0
        label = "当前定位"
        location = triple
    }

    constructor(hotList: List<CityEntity>){
        type = 1
        label = "热门城市"
        hotCities = hotList
    }

    constructor(cityEntity: CityEntity){
        type = 2
        currentCity = cityEntity
    }
}
