/*
 * Exposes a count as MutableLiveData, starting at 0, for observers.
 */
package com.rallato.clientapp.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel() {

    val count = MutableLiveData(0)
}
