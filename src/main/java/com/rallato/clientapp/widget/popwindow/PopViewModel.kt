/*
 * Holds the last clicked popup row, which PopItemViewHolder posts on each row click.
 */
package com.rallato.clientapp.widget.popwindow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PopViewModel : ViewModel() {
    val liveBean: MutableLiveData<PopBean> = MutableLiveData<PopBean>()
}
