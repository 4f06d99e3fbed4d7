/*
 * Declares the home screen presenter: ads, mourn state, enterprise location query and upload, and
 * detaching.
 */
package com.rallato.clientapp.home.home

import com.rallato.clientapp.common.common.utils.SharePreferencesManager

interface HomePresenter {
    fun getAdv()

    fun queryMournState()

    fun clickAdv(advId: String)

    fun queryEnterpriseLocation(operationType: Int, cityCode: String)

    fun uploadLocation(addressBean: SharePreferencesManager.QZDLocation, isRefreshFlow: Boolean)

    fun detach()
}
