package com.rallato.clientapp.widget.webview.dialog

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialogFragment
import com.rallato.clientapp.widget.R

/**
 * Base of the app's dialog fragments: a centred dialog without a title on the app's dialog
 * theme. Subclasses may set another style after super.onCreate.
 */
open class BaseDialogFragment : AppCompatDialogFragment {

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CenterDialogStyle)
    }
}
