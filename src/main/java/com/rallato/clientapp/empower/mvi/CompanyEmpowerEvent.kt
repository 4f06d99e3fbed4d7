/*
 * Defines the events the company empower view model sends about loading, loaded data, completion
 * and saving.
 */
package com.rallato.clientapp.empower.mvi

import com.rallato.clientapp.empower.bean.CompanyEmpowerBean

sealed class CompanyEmpowerEvent {

    object Completed : CompanyEmpowerEvent()
    class Loading(val show: Boolean) : CompanyEmpowerEvent()
    class DataLoaded(val data: CompanyEmpowerBean) : CompanyEmpowerEvent()
    class SaveData(val param: CompanyEmpowerBean) : CompanyEmpowerEvent()
    object SaveFailed : CompanyEmpowerEvent()
}
