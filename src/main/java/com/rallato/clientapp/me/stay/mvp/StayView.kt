/*
 * Callbacks the presenter uses to register itself and to report commit success, errors, toasts and
 * company search results.
 */
package com.rallato.clientapp.me.stay.mvp

import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel

interface StayView {

    fun attachPresenter(presenter: StayPresenterApi)

    fun showError(msg: String)

    fun showToast(msg: String)

    fun onCommitSuccess()

    fun showCompanies(result: List<RegisterCompanyListModel>)
}
