/*
 * Builds VideoViewModel with the given resource id and optional bean, because its constructor
 * takes arguments that the default factory cannot supply. isAssignableFrom also accepts a
 * supertype of VideoViewModel, and any other class throws IllegalArgumentException.
 */
package com.rallato.clientapp.shortvideo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.rallato.clientapp.shortvideo.bean.VideoBean

class VideoModelFactory(private val initResourceId: String, private val videoBean: VideoBean?) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(VideoViewModel::class.java)) {
            return VideoViewModel(initResourceId, videoBean) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
