/*
 * Shows one text option and reports its adapter position when the row is tapped.
 */
package com.rallato.clientapp.dialog.bottom.rv

import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.recyclerview.SimpleHolder

class BottomSelectDialogTextHolder(view: AppCompatTextView, itemCallback: (index: Int) -> Unit) : SimpleHolder<CharSequence, AppCompatTextView>(view) {
    init {
        view.setOnClickListener {
            // The position is read at click time, so it reflects moves made after binding. It is
            // NO_POSITION (-1) if the holder has no adapter position.
            itemCallback.invoke(bindingAdapterPosition)
        }
    }

    override fun onBind(data: CharSequence, payloads: List<Any>?) {
        view.text = data
    }
}
