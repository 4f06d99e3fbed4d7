package pickerdialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.bigkoo.pickerview.view.TimePickerView

/**
 * Shows the picker's dialog as a full-width sheet at the bottom of the screen, immersive (the
 * system bars stay hidden while it is open).
 */
fun Dialog.makeImmersive(picker: TimePickerView) {
    val window = window ?: return
    window.setGravity(Gravity.BOTTOM)
    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
}
