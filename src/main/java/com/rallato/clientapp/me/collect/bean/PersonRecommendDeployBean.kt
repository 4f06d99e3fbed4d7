/*
 * Holds the privacy settings parsed from the server. Each power field counts as granted only when
 * it equals 1, so null and 0 both read as off. The nested wrapper types the response envelope, so
 * the repository can parse it and take its data.
 */
package com.rallato.clientapp.me.collect.bean

import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.common.common.api.bean.IApiBean

/**
 * @desc:部署信息
 *
 */

class PersonRecommendDeployBean : IApiBean {


    /*
    * id : 1
identifier : PRIVACY_INFO
currentCityPower : 1
individualizationPower : 1
historyDataPower : 1
platform : 1
    * */
    var id: Int? = null
    var identifier: String? = null
    var currentCityPower: Int? = null//	是否获取当前位置； 1：是，0：否
    var individualizationPower: Int? = null//	个性化推荐； 1：是，0：否
    var historyDataPower: Int? = null//	获取历史数据； 1：是，0：否
    var platform: Int? = null

    fun haveCurrentCityPermission() = currentCityPower == 1 //   是否有此权限

    fun haveIndividualizationPermission() = individualizationPower == 1 //   是否有此权限

    fun haveHistoryDataPermission() = historyDataPower == 1 //   是否有此权限


    /**
     * Overriding data with this concrete type lets parseJsonAsync yield a typed bean that the
     * repository unwraps with map.
     */
    class PersonRecommendDeployWrapBean(override var data: PersonRecommendDeployBean) :
        Bean<PersonRecommendDeployBean>()

}
