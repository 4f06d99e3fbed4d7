/*
 * Shows the associative search results as a plain vertical list, filled from an
 * AssociativeViewModel shared with the parent fragment. The RecyclerView, adapter and view model
 * are all created lazily, and the RecyclerView is itself the fragment's view. Each new result list
 * replaces the adapter data wholesale. An item decoration gives card rows side margins and a top
 * gap for the first row, and gives every row a bottom gap the height of the divider. It paints a
 * gray divider in that gap for all rows except the policy and divider types.
 */
package com.rallato.clientapp.container.global.home

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.viewModel.AssociativeViewModel
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import search.associative.AssociativeDelegates

class GlobalSearchAssociativetFragment : BaseFragment() {

    /**
     * Scoped to the parent fragment, so one must exist at first access (requireParentFragment
     * throws otherwise), and the instance is shared with that fragment and its other children.
     */
    private val viewModel: AssociativeViewModel by lazy { createViewModel() }

    private val recyclerView: RecyclerView by lazy { createRecyclerView() }

    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy { createAdapter() }

    companion object {
        fun newInstance(): GlobalSearchAssociativetFragment {
            return GlobalSearchAssociativetFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The lazy RecyclerView is the whole view; requireContext inside its factory needs the
        // fragment attached, which holds by this point.
        return recyclerView
    }

    override fun initListener() {
        super.initListener()
        // Every list the view model emits is handed to onItemsChanged.
        viewModel.results.observe(this, ::onItemsChanged)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 分割线高度
            private val dividerHeight = recyclerView.resources.getDimensionPixelOffset(R.dimen.common_1)

            // One reused Rect avoids an allocation per child on every draw pass.
            private val tempBounds = Rect()

            private val firstItemTopMargin = rootView.context.resources.getDimensionPixelOffset(R.dimen.common_20)

            private val sideMargin = rootView.context.resources.getDimensionPixelOffset(R.dimen.common_28)

            private val itemInset = rootView.context.resources.getDimensionPixelOffset(R.dimen.common_32)

            private val dividerPaint: Paint = Paint().apply {
                color = Color.parseColor("#EFF2F6")
                style = Paint.Style.FILL
                isAntiAlias = true
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // A removed or not-yet-bound view reports a negative position, which the range
                // check below skips, leaving outRect as the super call set it.
                val position = (view.layoutParams as RecyclerView.LayoutParams).bindingAdapterPosition
                val adapter = parent.adapter
                val itemCount = adapter?.itemCount ?: 0
                if (position >= 0 && position < itemCount) {
                    val viewType = parent.adapter?.getItemViewType(position)
                    when (viewType) {
                        // 卡片类型：首项顶部留白，左右留边距
                        AssociativeDelegates.getAppCardDelegate().viewType, AssociativeDelegates.getCard2Delegate().viewType, AssociativeDelegates.getPolicyDelegate().viewType -> {
                            // Only the first row gets the top gap, so a card at position 0 starts
                            // firstItemTopMargin below the list top while later cards stack
                            // directly.
                            outRect.top = if (position == 0) {
                                firstItemTopMargin
                            } else {
                                0
                            }
                            outRect.bottom = dividerHeight

                            outRect.right =sideMargin
                            outRect.left = sideMargin
                        }
                        else -> {
                            // Non-card rows span the full width with only the divider gap below.
                            outRect.left = 0
                            outRect.right = 0
                            outRect.top = 0
                            outRect.bottom = dividerHeight
                        }
                    }
                }
            }


            override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(canvas, parent, state)
                val childCount = parent.childCount;
                val adapter = parent.adapter
                val itemCount = adapter?.itemCount ?: 0
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    // Positions come from the adapter, and children without one (negative) are
                    // skipped, as in getItemOffsets.
                    val viewPosition = parent.getChildAdapterPosition(child)
                    if (viewPosition >= 0 && viewPosition < itemCount) {
                        val viewType = parent.adapter?.getItemViewType(viewPosition)
                        when(viewType){
                            // 这些类型不绘制分割线
                            AssociativeDelegates.getPolicyDelegate().viewType, AssociativeDelegates.getDividerDelegate().viewType -> {

                            }

                            else -> {
                                // The layout manager is set in initView before any drawing
                                // happens.
                                val layoutManager = parent.layoutManager!!
                                layoutManager.getDecoratedBoundsWithMargins(child, tempBounds)
                                // Moves the rect to end at the decorated bottom, so the line
                                // sits in the offset area, e.g. bottom 200 with height 1 gives
                                // 199..200.
                                tempBounds.top = tempBounds.bottom - dividerHeight
                                // 左右留出间隔
                                tempBounds.left = itemInset
                                // left becomes a fixed inset from the list edge while right is
                                // pulled in from the child's own edge, e.g. a child ending at 1080
                                // with a 32 px inset gives a divider from 32 to 1048.
                                tempBounds.right -= itemInset

                                // 绘制分割线
                                canvas.drawRect(tempBounds, dividerPaint)
                            }
                        }
                    }

                }
            }

        })
    }

    private fun createAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter<HolderMetaDataProvider>()
    }

    private fun onItemsChanged(items: List<HolderMetaDataProvider>) {
        // The adapter's own list is cleared and refilled in place and the whole list redrawn, so
        // an empty result clears the screen.
        val dataset = adapter.datas
        dataset.clear()
        dataset.addAll(items)
        adapter.notifyDataSetChanged()
    }

    private fun createRecyclerView(): RecyclerView {
        // Full-size layout params and a white background, since the list is the fragment's entire
        // view.
        val recyclerView = RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            setBackgroundColor(Color.WHITE)
        }
        return recyclerView
    }

    private fun createViewModel(): AssociativeViewModel {
        return ViewModelProvider(requireParentFragment()).get(AssociativeViewModel::class.java)
    }

}
