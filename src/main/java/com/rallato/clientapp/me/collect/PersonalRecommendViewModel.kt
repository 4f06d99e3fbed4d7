/*
 * Keeps three LiveData flags for the city, history and individualization permissions, loads them
 * from the repository and saves changes back. Each request is bound to the caller's StateView
 * through bindStateViewObservable, and its subscription goes into one CompositeDisposable that
 * onCleared disposes. After a save, the flags are set from the values sent, not from the server's
 * reply. On failure the flags keep their previous values.
 */
package com.rallato.clientapp.me.collect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import io.reactivex.disposables.CompositeDisposable
import app.signature.viewmodel.StateView

class PersonalRecommendViewModel(private val repository: PersonalRecommendRepository) : ViewModel() {
    private val individualizationPermission = MutableLiveData<Boolean>()
    private val currentCityPermission = MutableLiveData<Boolean>()
    private val historyDataPermission = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()

    fun getIndividualizationPermission(): MutableLiveData<Boolean> = individualizationPermission

    fun getCurrentCityPermission(): MutableLiveData<Boolean> = currentCityPermission

    fun getHistoryDataPermission(): MutableLiveData<Boolean> = historyDataPermission


    fun loadPermissions(stateView: StateView) {
        repository.fetchPrivacyInfo().bindStateViewObservable(stateView, null).subscribe({
            // postValue lets the callback run on any thread. A field that is null or 0 gives
            // false, since only 1 counts as granted.
            individualizationPermission.postValue(it.haveIndividualizationPermission())
            currentCityPermission.postValue(it.haveCurrentCityPermission())
            historyDataPermission.postValue(it.haveHistoryDataPermission())
        }, {

        }).addTo(disposables)
    }

    fun saveCityPowerAndIndividualization(stateView: StateView, currentCityPower: Int, individualizationPower: Int) {

        repository.saveOrUpdatePrivacyInfo(
            currentCityPower = currentCityPower,
            individualizationPower = individualizationPower
        ).bindStateViewObservable(stateView, null).subscribe({
            // For example, sending currentCityPower 1 and individualizationPower 0 posts city true
            // and individualization false.
            currentCityPermission.postValue(currentCityPower == 1)
            individualizationPermission.postValue(individualizationPower == 1)
        }, {

        }).addTo(disposables)

    }

    /**
     * If historyDataPower is null, it is left out of the request and the history flag is posted as
     * false.
     */
    fun saveHistoryDataPower(stateView: StateView, historyDataPower: Int?, individualizationPower: Int) {
        repository.saveOrUpdatePrivacyInfo(
            historyDataPower = historyDataPower,
            individualizationPower = individualizationPower
        ).bindStateViewObservable(stateView, null).subscribe({
            historyDataPermission.postValue(historyDataPower == 1)
            individualizationPermission.postValue(individualizationPower == 1)
        }, {

        }).addTo(disposables)


    }

    fun saveIndividualizationPower(stateView: StateView, individualizationPower: Int) {
        // The single value is passed by position as currentCityPower, historyDataPower and
        // individualizationPower, so switching individualization also switches the other two.
        // Sending 0 posts false to all three flags.
        repository.saveOrUpdatePrivacyInfo(individualizationPower,individualizationPower,individualizationPower).bindStateViewObservable(stateView, null).subscribe ({
            individualizationPermission.postValue(individualizationPower == 1)
            historyDataPermission.postValue(individualizationPower == 1)
            currentCityPermission.postValue(individualizationPower == 1)
        },{

        }).addTo(disposables)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing ends pending requests, so their callbacks no longer post to the LiveData after
        // the ViewModel is cleared.
        disposables.dispose()
    }
}
