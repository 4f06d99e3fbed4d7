package dialog

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

object TextLimiter {

    /**
     * Shows a one-column options picker of items opened at the selected index; the listener gets
     * the chosen index when the user confirms.
     */
    fun <T> showPicker(context: Context, items: List<T>, listener: OnOptionsSelectListener, selected: Int) {
        val picker = OptionsPickerBuilder(context, listener)
            .setSelectOptions(selected)
            .build<T>()
        picker.setPicker(items)
        picker.show()
    }
}
