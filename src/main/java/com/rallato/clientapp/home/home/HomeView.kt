/*
 * Declares what the home screen view must handle: mourn state, ads with a URL, enterprise
 * location, messages, region refreshes and receiving its presenter.
 */
package com.rallato.clientapp.home.home

import com.rallato.clientapp.home.home.adv.AdvInfo
import com.rallato.clientapp.home.home.bean.EnterpriseLocation

interface HomeView {
    fun showState(data: MournState)

    fun onDataLoaded()

    fun showMessage(msg: String)

    fun showAdv(adv: AdvInfo, url: String)

    fun showLocation(enterpriseLocation: EnterpriseLocation)

    fun setPresenter(presenter: HomePresenter)

    fun refreshRegion(regionCode: String, isNeedRefreshFlow: Boolean)
}
