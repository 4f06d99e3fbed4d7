/*
 * Shows a list of text options at the bottom of the screen, with the option texts, cancel label
 * and title visibility read from fragment arguments. Tapping an option passes its index to an
 * optional listener and then dismisses the dialog, while the cancel button only dismisses it. The
 * views are lateinit fields assigned in initView, so initData and setupListeners depend on
 * initView having run first.
 */
package com.rallato.clientapp.dialog.bottom

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.dialog.base.BaseAppDialogFragment
import com.rallato.clientapp.dialog.bottom.rv.BottomSelectDialogItemDecoration
import com.rallato.clientapp.dialog.bottom.rv.BottomSelectDialogTextAdapter

class BottomSelectDialogFragment : BaseAppDialogFragment<LinearLayout>(R.layout.menu_dialog_layout) {
    private lateinit var titleTv: TextView
    private lateinit var titleLine: View
    private lateinit var dialogContentRv: RecyclerView
    private lateinit var cancelBtn: TextView

    /**
     * When this is null, tapping an option only dismisses the dialog.
     */
    private var itemSelectListener: ((index: Int) -> Unit)? = null

    private val showTitle: Boolean by lazy { arguments?.getBoolean("showTitle") ?: false }
    /**
     * Falls back to the built-in cancel label when no button text argument is supplied.
     */
    private val buttonText: String by lazy { arguments?.getString("btnContent") ?: "取消" }
    /**
     * A missing argument gives an empty list, so the dialog shows only the cancel button.
     */
    private val contentList: List<CharSequence> by lazy { arguments?.getCharSequenceArrayList("contentList") ?: emptyList() }
    /**
     * Being lazy, the same adapter instance is reused if the view is rebuilt. Its click callback
     * reports the row index first and dismisses afterwards.
     */
    private val adapter: BottomSelectDialogTextAdapter by lazy {
        BottomSelectDialogTextAdapter {
            itemSelectListener?.invoke(it)
            dismissAllowingStateLoss()
        }
    }

    override fun initData() {
        cancelBtn.text = buttonText
        // Clearing before adding means a repeated initData on the lazily kept adapter does not
        // duplicate the options.
        adapter.items.clear()
        adapter.items.addAll(contentList)
        dialogContentRv.adapter = adapter
        dialogContentRv.layoutManager = LinearLayoutManager(dialogContentRv.context, RecyclerView.VERTICAL, false)
        dialogContentRv.addItemDecoration(BottomSelectDialogItemDecoration(dialogContentRv.context))
    }

    override fun setupListeners() {
        cancelBtn.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun initView() {
        titleTv = requireContentView().findViewById(R.id.titleTip)
        titleLine = requireContentView().findViewById(R.id.vTitleLine)
        dialogContentRv = requireContentView().findViewById(R.id.dialog_menu_rv)
        cancelBtn = requireContentView().findViewById(R.id.btn_cancel)
        // The title and its divider line are shown or hidden together, both depending on the same
        // argument.
        titleTv.visibility = if (showTitle) View.VISIBLE else View.GONE
        titleLine.visibility = if (showTitle) View.VISIBLE else View.GONE
    }
}
