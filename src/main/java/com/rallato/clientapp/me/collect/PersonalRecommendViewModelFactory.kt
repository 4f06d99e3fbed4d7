/*
 * Builds PersonalRecommendViewModel with the supplied repository for a ViewModelProvider. Any
 * other requested class throws.
 */
package com.rallato.clientapp.me.collect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PersonalRecommendViewModelFactory(private val repository: PersonalRecommendRepository) :
    ViewModelProvider.Factory {
    /**
     * isAssignableFrom also accepts supertypes of PersonalRecommendViewModel, such as ViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass.isAssignableFrom(PersonalRecommendViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            PersonalRecommendViewModel(repository) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

}
