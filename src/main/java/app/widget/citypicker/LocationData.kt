/*
 * Holds the located city, its id and the selected city, all nullable.
 */
package app.widget.citypicker

data class LocationData(
    var locationCity: String? = null,
    var locationCityId: String? = null,
    var curSelCity: String? = null
)
