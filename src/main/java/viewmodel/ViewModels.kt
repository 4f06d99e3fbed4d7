package viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.listitem2.fragmentViewModel

/** The fragment's own view model of [modelClass]. */
fun <T : ViewModel> Fragment.viewModels(modelClass: Class<T>): T = fragmentViewModel(modelClass)
