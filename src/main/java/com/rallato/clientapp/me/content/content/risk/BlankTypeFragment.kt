/*
 * Shows a single-choice list of risk types from the activity-scoped RiskViewModel. It switches
 * between a loading indicator, a tap-to-retry error panel and the rows as the state changes. The
 * loading and error views are children of the root FrameLayout and are found again by tag, so each
 * exists at most once. Each row keeps its RiskType in its tag, and selecting one row clears the
 * others and tells the parent through RiskTypeListener.
 */
package com.rallato.clientapp.me.content.content.risk

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSize
import com.rallato.clientapp.widget.loading.LoadingImageView

class BlankTypeFragment : Fragment(){

    /**
     * Scoped to the activity, so this fragment shares the loaded state with other fragments that
     * request the same ViewModel there.
     */
    private val viewModel by viewModels<RiskViewModel>(ownerProducer = { requireActivity() })
    private lateinit var paren :FrameLayout
    private lateinit var content :LinearLayout

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_blank_type_choice,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // A tap on the root that no child consumes reports a null selection to the parent, if the
        // parent implements RiskTypeListener.
        view.setOnClickListener {
            (parentFragment as? RiskTypeListener)?.onRiskTypeSelected(null)
        }

        val flex: LinearLayout = view.findViewById(R.id.layout_content)
        val drawable = GradientDrawable().apply {
            setColor(Color.parseColor("#EFF2F6"))
            setSize(ViewGroup.LayoutParams.MATCH_PARENT, flex.resources.getDimensionPixelOffset(R.dimen.common_1))
        }
        flex.setDividerDrawable(drawable)
        content = flex
        paren = view as FrameLayout
        // 订阅 ViewModel 之前获取到的数据
        viewModel.state.observe(viewLifecycleOwner) {
            when (it) {
                is RiskUiState.Loading -> showLoadingView()
                is RiskUiState.Error -> showErrorView()
                is RiskUiState.Success ->  renderRiskTypes(it.data)
            }

        }
    }


    /**
     * Drops any loading or error overlay and rebuilds every row from scratch; an empty list leaves
     * the container empty.
     */
    private fun renderRiskTypes(data:List<RiskType>){
        paren.findViewWithTag<View>("error")?.let {
            paren.removeView(it)
        }

        paren.findViewWithTag<View>("loading")?.let{
            paren.removeView(it)
        }

        content.removeAllViews()

        data.forEach {
            content.addView(createTypeView(it))
        }
    }




    /**
     * The tag check keeps a single error panel across repeated Error states. The panel sits on top
     * of any rows already shown, and a tap asks the ViewModel to load again.
     */
    private fun showErrorView(){
        if (paren.findViewWithTag<View>("error")!=null){
            return
        }

        paren.findViewWithTag<View>("loading")?.let {
            paren.removeView(it)
        }

        val textView = AppCompatTextView(requireContext())
        textView.tag ="error"
        textView.text = "数据获取失败，点击重试"
        textView.background = solidCornersRect(Color.WHITE)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,textView.resources.getDimensionPixelOffset(R.dimen.common_300))
        textView.gravity = Gravity.CENTER
        textView.setTextColor(Color.RED)
        textView.setOnClickListener {
            viewModel.loadRiskTypes()
        }

        paren.addView(textView)
    }

    /**
     * Uses the same tag guard as the error panel, so there is at most one loading view, centred
     * horizontally with top and bottom margins of common_100.
     */
    private fun showLoadingView(){
        if (paren.findViewWithTag<View>("loading")!=null){
            return
        }

        paren.findViewWithTag<View>("error")?.let {
            paren.removeView(it)
        }

        val imageView = LoadingImageView(requireContext(),null).apply {
            tag ="loading"
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setMargins(0,resources.getDimensionPixelOffset(R.dimen.common_100),0,resources.getDimensionPixelOffset(R.dimen.common_100))

            }
        }

        paren.addView(imageView)
    }


    private fun createTypeView(data:RiskType):AppCompatTextView{
        val textView = AppCompatTextView(requireActivity()).apply {
            val title = data.typeName
            val count = data.count
            // The count is appended only when it is positive: typeName A with count 3 shows A（3）,
            // and with count 0 it shows just A.
            text = if (count>0){
                "$title（$count）"
            }else{
                title
            }
            val height = this.resources.getDimensionPixelOffset(R.dimen.common_92)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            val padding = this.resources.getDimensionPixelSize(R.dimen.common_32)
            setPadding(padding,0,padding,0)
            setTextSize(this, this.resources.getDimension(R.dimen.common_28))
            // Enabled rows get the first colour and disabled rows the second. Selection disables a
            // row, so the selected row shows the second colour and ignores further taps.
            setTextColor(ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
                intArrayOf(Color.parseColor("#292A2D"), Color.parseColor("#3981F4"))
            ))
            // updateSelection and the click handler read the RiskType back from this tag, so every
            // child of content must be a TextView tagged this way.
            tag=data
            if (data.isSelect){
                // Restores a selection already stored in the data without notifying the parent.
                updateSelection(true,this,false)
            }
            setOnClickListener {
                // The parent is notified before the other rows are cleared, so their RiskType
                // objects may still have isSelect set at that moment.
                updateSelection(true,this,true)
                content.children.forEach {
                    if (it!=this){
                        updateSelection(false,it as TextView, false)
                    }
                }
            }
        }

        return textView
    }

    private fun updateSelection(isSelect: Boolean, textView: TextView, isClick: Boolean){
        val data = textView.tag as RiskType
        // Writes into the RiskType object held in the ViewModel's list, so a later render of that
        // same list shows this row selected again.
        data.isSelect = isSelect
        if (isSelect){
            val  end = ContextCompat.getDrawable(requireContext(), R.drawable.icon_item_risk_check)
            if (end!=null){
                val w =resources.getDimensionPixelSize(R.dimen.common_32)
                // setCompoundDrawables draws using the drawable's own bounds, so a square of
                // common_32 is set first.
                end.setBounds(0, 0, w, w)
                textView.setCompoundDrawables(null,null,end,null)
            }
            textView.isEnabled = false
            textView.paint.isFakeBoldText = true
            if (isClick){
                (this.parentFragment as? RiskTypeListener)?.onRiskTypeSelected(textView.tag as RiskType)
            }

        }else{
            textView.setCompoundDrawables(null,null,null,null)
            textView.isEnabled=true
            textView.paint.isFakeBoldText = false
        }
    }

    interface RiskTypeListener{
        fun onRiskTypeSelected(data:RiskType?)
    }

}
