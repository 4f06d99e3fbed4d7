/*
 * Bottom-anchored dialog that fetches a list of disclaimer lines for a resource id and shows each
 * line as a TextView. newInstance stores the id in the arguments bundle, onCreate reads it back,
 * and onViewCreated wires the close buttons before starting the request, so the container exists
 * when results arrive. The subscription is bound to the dialog's lifecycle. Success replaces the
 * container's children with one TextView per string, and failure replaces them with a single
 * tappable retry line.
 */
package com.rallato.clientapp.widget.webview.dialog

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallato.clientapp.common.common.api.bean.BeanSerializableList
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import network2.HttpClient

/**
 * 公共免责说明弹窗
 */
class CommonDisclaimerDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(resourceId: String?): CommonDisclaimerDialog {
            val dialog = CommonDisclaimerDialog()
            val arguments = Bundle().apply {
                putString("resourceId", resourceId)
            }
            dialog.arguments = arguments
            return dialog
        }
    }

    private lateinit var recyclerView: LinearLayout
    private var resourceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // getString with a default yields an empty string when the id was null or never set, so
        // the request path then ends with nothing appended.
        resourceId = arguments?.getString("resourceId", "")
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PullFromBottonDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_common_disclaimer_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog window exists by then; the window is made full width,
        // content height and pinned to the bottom.
        dialog?.window?.run {
            setGravity(Gravity.BOTTOM)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = params
        }
        dialog?.run {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        loadDisclaimer(resourceId ?: "")
    }

    private fun initViews(view: View) {
        view.findViewById<TextView>(R.id.tv_1).paint.isFakeBoldText = true
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            //点击按钮
            dismiss()
        }
        view.findViewById<TextView>(R.id.bottom_btn).setOnClickListener {
            //点击按钮
            dismiss()
        }
        recyclerView = view.findViewById(R.id.recycler_view)
    }

    /**
     * The id is appended raw to the request path; a failed request shows a line that retries it
     * when tapped.
     */
    private fun loadDisclaimer(string: String) {
        HttpClient.toObservable(
                HttpClient.client().get("/qzd-bff-app/qzd/v1/resource/findContextLegal/$string"),
                VideoDisclaimerWrapBean::class.java
        ).map {
            // Unwraps the response bean to its list of strings.
            it.data
        }.subscribe(
            { list ->
                recyclerView.removeAllViews()
                list.forEach {
                    recyclerView.addView(createItemView(it))
                }
            },
            {
                // Clearing first keeps repeated failures from stacking up lines; tapping re-issues
                // the request with the same id.
                recyclerView.removeAllViews()
                recyclerView.addView(createItemView("加载失败，点击重试").apply {
                    setOnClickListener { loadDisclaimer(string) }
                })
            }
        ).bindToLifecycle(lifecycle)
    }

    /**
     * Response shape: data holds the disclaimer lines as plain strings.
     */
    class VideoDisclaimerWrapBean(override var data: List<String>) : BeanSerializableList<String>()

    private fun createItemView(it: String): TextView {
        val textView = TextView(requireContext())
        textView.text = it
        /**
         * The size comes from a dimension resource already in pixels, so COMPLEX_UNIT_PX keeps it
         * from being scaled a second time.
         */
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireContext().resources.getDimensionPixelSize(R.dimen.common_28).toFloat())
        textView.setTextColor(textView.resources.getColor(R.color.common_666))
        /**
         * Bottom padding spaces consecutive lines apart.
         */
        textView.setPadding(0, 0, 0, textView.resources.getDimensionPixelSize(R.dimen.common_18))
        return textView
    }
}
