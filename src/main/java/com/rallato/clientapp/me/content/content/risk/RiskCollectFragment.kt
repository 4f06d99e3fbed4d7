/*
 * Shows a paged list of risk items under a collapsible header that filters by type. The chosen
 * type is kept in the activity-scoped view model, and requestParams sends it with each page
 * request. Picking a type in the child BlankTypeFragment updates the header and reloads the list
 * from its first page. Opening the header swaps that child fragment into the filter container, and
 * closing it removes the fragment. The view model's type list and reset flag also update the
 * header text and trigger reloads.
 */
package com.rallato.clientapp.me.content.content.risk

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.arrayMapOf
import androidx.fragment.app.viewModels
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.content.ContentFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class RiskCollectFragment : ContentFragment(), BlankTypeFragment.RiskTypeListener {
    private var appBarLayout: AppBarLayout? = null
    private lateinit var filterHeadView: FilterHeadView
    // Shared with the hosting activity so the type filter survives across pages
    private val viewModel: RiskViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * A null type only collapses the header. The selection must be stored before loadInitialData
     * runs, because requestParams reads it from the view model.
     */
    override fun onRiskTypeSelected(type: RiskType?) {
        if (type != null) {
            filterHeadView.tvName.text = type.typeName
            viewModel.selectedType = type.type
            loadInitialData()
            filterHeadView.setSelect(type.type > 0)
        }
        filterHeadView.collapse()
    }

    /**
     * Reloading the list also fetches the type list again, so the header can show the selected
     * type from the new data.
     */
    override fun onReload() {
        super.onReload()
        viewModel.loadRiskTypes()
    }

    override fun showPage(total: Int, data: List<HolderMetaDataProvider>) {
        super.showPage(total, data)
        // Visibility is only decided on the first page. The header is hidden when that page is
        // empty and no filter is active, but stays visible while a positive type is selected, even
        // if that type returns no items.
        if (pagingHelper.isFirstPage()) {
            filterHeadView.visibility =
                if (data.isNotEmpty() || viewModel.selectedType > 0) View.VISIBLE else View.GONE
        }
    }

    override fun requestParams(): Map<String, String>? {
        val type = viewModel.selectedType
        // For example, a selectedType of 3 gives {"type": "3"}, while 0 or a negative value gives
        // null, so no type parameter is sent.
        return if (type > 0)
            arrayMapOf(
                "type" to type.toString()
            )
        else
            null
    }

    override fun onActionSuccess() {
        super.onActionSuccess()
        viewModel.loadRiskTypes()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_risk_collect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appBarLayout = view.findViewById<AppBarLayout>(R.id.app_bar).apply {
            background = AppBarDividerDrawable(this)
        }
        this.appBarLayout = appBarLayout
        filterHeadView = view.findViewById(R.id.filterView)
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and attach again when it is recreated.
        viewModel.state.observe(viewLifecycleOwner, { onRiskStateChanged(it) })
        viewModel.changedFlag.observe(viewLifecycleOwner, { onResetFlagChanged(it) })
        filterHeadView.onStateChangeListener = { onChoiceVisibilityChanged(it) }
    }

    private fun onRiskStateChanged(state: RiskUiState?) {
        when (state) {
            is RiskUiState.Success -> {
                val types = state.data
                // The header uses the first type flagged isSelect. If no type is flagged, the
                // header text and selection state stay as they were.
                val currentType = types.firstOrNull { it.isSelect }
                if (currentType != null) {
                    filterHeadView.tvName.text = currentType.typeName
                    filterHeadView.setSelect(currentType.type > 0)
                }
            }
            else -> {
            }
        }
    }


    private fun onResetFlagChanged(reset: Boolean) {
        if (reset) {
            loadInitialData()
            // The flag is cleared after reloading, so the latest true value is not handled again
            // when an observer attaches later.
            viewModel.changedFlag.value = false
        }
    }

    private fun onChoiceVisibilityChanged(visible: Boolean) {
        if (visible) {
            // The fragment is added under the tag "choice" so the else branch can find and remove
            // it. Each commit runs immediately and is allowed even after the state has been saved.
            childFragmentManager.beginTransaction()
                .replace(R.id.filter_content, BlankTypeFragment(), "choice")
                .commitNowAllowingStateLoss()
        } else {
            childFragmentManager.findFragmentByTag("choice")?.let {
                childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }
        }

    }

    /**
     * Fills the app bar with white and draws a light divider band along its top edge and its
     * bottom edge.
     */
    private class AppBarDividerDrawable(layout: AppBarLayout) : Drawable() {
        private val paint: Paint = Paint().apply {
            // 设置抗锯齿
            isAntiAlias = true
            // 设置颜色
            color = Color.parseColor("#EFF2F6")
        }

        /**
         * The divider height is in pixels. The top band covers 0 to dividerHeight, and the bottom
         * band covers height minus dividerHeight to height.
         */
        private val dividerHeight: Float =
            layout.resources.getDimension(R.dimen.common_1)

        override fun draw(canvas: Canvas) {
            // 先绘制白色背景
            canvas.drawColor(Color.WHITE)
            // 绘制上下分割线
            canvas.drawRect(
                0f, 0f,
                canvas.width.toFloat(), dividerHeight, paint
            )
            canvas.drawRect(
                0f,
                canvas.height.toFloat() - dividerHeight,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint
            )
        }

        /**
         * Alpha and color filters are ignored, so the drawable always paints with its fixed
         * colors.
         */
        override fun setAlpha(alpha: Int) {
            //ignore
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            //ignore
        }

        override fun getOpacity(): Int {
            return PixelFormat.TRANSPARENT
        }
    }
}
