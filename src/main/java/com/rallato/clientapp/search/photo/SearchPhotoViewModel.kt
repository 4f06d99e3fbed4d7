package com.rallato.clientapp.search.photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import clip.ClipItem

/** Shared by the photo search pages: the regions cut from the searched photo and the page's statement. */
class SearchPhotoViewModel : ViewModel() {
    val mediaList = MutableLiveData<List<ClipItem>>()
    val statement = MutableLiveData<String?>()
}
