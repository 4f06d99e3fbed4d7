/*
 * Shows a dialog listing at most three video problems. When created for landscape it is a
 * full-height panel on the end side, otherwise a bottom sheet. newInstance stores the orientation
 * flag in the arguments, and onCreate reads it to pick the theme. onCreateView and onStart use the
 * same flag to pick the layout and the window size. Item taps arrive as actions through a
 * SimpleViewModel observed in initViews, and a matching action hands the item to the
 * ProblemCallback and closes the dialog. The bottom button reports onMoreClicked instead.
 */
package com.rallato.clientapp.shortvideo.ui

import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.video.R
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.ui4.QzdContext

class VideoCommonProblemDialog : BaseDialogFragment() {
    private lateinit var recyclerView: RecyclerView
    private var isHorizontalScreen = false
    /**
     * Held only in memory and set through setCallBackInterface. Every call goes through ?., so
     * with no callback set, taps still dismiss the dialog but nothing is notified.
     */
    private var callback: ProblemCallback? = null

    interface ProblemCallback {
        fun onProblemSelected(problem: VideoProblemBean)
        fun onMoreClicked()
    }

    companion object Factory {
        /**
         * The flag must go into the arguments because onCreate reads it with requireArguments,
         * which throws when the dialog is built with the plain constructor.
         */
        fun newInstance(isHorizontalScreen: Boolean): VideoCommonProblemDialog {
            val fragment = VideoCommonProblemDialog()
            fragment.arguments = Bundle().apply {
                putBoolean("isHorizontalScreen", isHorizontalScreen)
            }
            return fragment
        }

        @JvmStatic
        private fun createAdapter(fragment: VideoCommonProblemDialog): BaseAdapter<VideoProblemBean> {
            val adapter = BaseAdapter<VideoProblemBean>(
                mViewHolderHelper = ViewHolderHelper(QzdContext.createBuilder().setTarget(fragment).build())
            )
            return adapter
        }

        @JvmStatic
        private fun handleItemClick(fragment: VideoCommonProblemDialog, item: ActionItem<*>) {
            // Only actions with this exact tag are handled, and ones with null data are ignored.
            // The data is cast to VideoProblemBean, so any other type here throws
            // ClassCastException. The callback runs before dismiss.
            if (item.action == "VideoProblemHolder_item_click") {
                val problem = item.data
                if (problem != null) {
                    fragment.callback?.onProblemSelected(problem as VideoProblemBean)
                    fragment.dismiss()
                }
            }
        }
    }

    /**
     * Lazy, so setProblems can fill the adapter before the view exists. initViews later binds this
     * same instance to the RecyclerView.
     */
    private val adapter: BaseAdapter<VideoProblemBean> by lazy {
        createAdapter(this)
    }

    fun setCallBackInterface(callBackInterface: ProblemCallback) {
        callback = callBackInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before setStyle, because the theme depends on this flag and setStyle has to run
        // before the dialog is created.
        isHorizontalScreen = requireArguments().getBoolean("isHorizontalScreen", false)
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL, if (isHorizontalScreen) {
                R.style.ProblemHorizontalDialogStyle
            } else {
                R.style.PullFromBottonDialogStyle
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layout = if (isHorizontalScreen) {
            R.layout.layout_video_common_problem_horizontal_dialog
        } else {
            R.layout.layout_video_common_problem_dialog
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // The edited attributes are assigned back to the window at the end so that the new size
        // and gravity are applied.
        if (dialog?.window != null) {
            val dialogWindow = dialog.window!!
            val windowManager = dialogWindow.attributes
            when {
                isHorizontalScreen -> {
                    dialogWindow.setGravity(Gravity.END)
                    windowManager.width = resources.getDimensionPixelSize(R.dimen.common_641)
                    windowManager.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    dialogWindow.setGravity(Gravity.BOTTOM)
                    windowManager.width = ViewGroup.LayoutParams.MATCH_PARENT
                    windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }

            dialogWindow.attributes = windowManager
        }
        //点击非Dialog的区域是否消失，默认true
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        // 标题加粗
        view.findViewById<TextView>(R.id.tv_1).paint.isFakeBoldText = true
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.bottom_btn).setOnClickListener {
            callback?.onMoreClicked()
            dismiss()
        }
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.bindAdapter(adapter)
        // Adds a top gap before every item except the first. With three items, position 0 gets 0
        // and positions 1 and 2 each get common_32 in landscape or common_24 otherwise.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset = if (isHorizontalScreen) {
                resources.getDimensionPixelSize(R.dimen.common_32)
            } else {
                resources.getDimensionPixelSize(R.dimen.common_24)
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                outRect.top = if (position == 0) 0 else offset
            }
        })
        // Clicks reach handleItemClick as ActionItem values from the action live data of the
        // SimpleViewModel obtained for this fragment. Observation follows this dialog's lifecycle.
        fragmentViewModel(this, SimpleViewModel::class.java).actionLiveData()
            .observe(this) {
                handleItemClick(this, it)
            }
    }

    // 最多只取3个
    fun setProblems(list: List<VideoProblemBean>) {
        // Replaces the rows rather than appending. For example, five problems keep items 0 to 2
        // only, while an empty list leaves the dialog with no rows.
        adapter.datas.clear()
        if (list.size > 3) {
            adapter.datas.addAll(list.subList(0, 3))
        }else {
            adapter.datas.addAll(list)
        }
        // A full refresh, since any or all rows may have changed.
        adapter.notifyDataSetChanged()
    }
}
