/*
 * Lays out a screen of stacked views: a search box, a recently-used list, a quick-app list, add
 * and delete drop targets, a floating drag view, a login prompt and a bottom button. Drag
 * callbacks from the two SwapItemViewLayouts move the DragView with the finger and test the raw
 * touch point against hit rects captured in onLayout. On release, the item is deleted, added to
 * quick apps, reordered or animated back, and the owner's callbacks fire. Login state and bound
 * data decide which titles, hints, placeholder and lists are visible.
 */
package com.rallato.clientapp.home.twolevel

import com.rallato.clientapp.common.widget.dpToPx as dp
import com.rallato.clientapp.common.widget.dpToFloatPx as dpF
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.config.LoginProvider
import app.util4.ToastUtils
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.view.HomeTwoLevelContainerLayout
import com.rallato.clientapp.home.twolevel.view.AddTipView
import com.rallato.clientapp.home.twolevel.view.DeleteTipView
import com.rallato.clientapp.home.twolevel.view.DragView
import com.rallato.clientapp.home.twolevel.view.ItemView
import com.rallato.clientapp.home.twolevel.view.swap.SwapItemView
import com.rallato.clientapp.home.twolevel.view.swap.SwapItemViewLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 二楼布局
 */
class TwoLevelLayout(context: Context) : CustomLayout(context) {

    //上边距
    private val topSpacing = 60.dp

    //左右边距
    private val sideMargin = 35.dp

    //添加提醒的左右边距
    private val innerMargin = 18.dp

    //搜索控件
    val searchView = AppCompatTextView(context).apply {
        text = "搜索应用"
        setTextSizePx(26.dpF)
        ContextCompat.getDrawable(context, R.mipmap.common_search_gray_new)?.apply {
            // setCompoundDrawables uses the drawable's current bounds as they are, so they must be
            // set first or the icon is drawn with empty bounds.
            setBounds(0, 0, 40.dp, 40.dp)
            setTint(Color.parseColor("#80ffffff"))
            // Inside the drawable's apply, this is the drawable; setCompoundDrawables and
            // compoundDrawablePadding resolve to the enclosing text view.
            setCompoundDrawables(this, null, null, null)
            compoundDrawablePadding = 12.dp
        }
        setTextColor(Color.parseColor("#7AFFFFFF"))
        setPadding(24.dp, 20.dp, 24.dp, 20.dp)
        gravity = Gravity.CENTER_VERTICAL
        background = solidRoundRect(Color.parseColor("#1AFFFFFF"), 20.dpF)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //回到首页按钮
    val backToHomeView = AppCompatTextView(context).apply {
        text = "回到首页"
        // Fixed height with text padded 40dp from the top; onLayout pins this view to the bottom
        // edge, so its top sits at measuredHeight minus 158dp.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 158.dp)
        setTextSizePx(32.dpF)
        paint.isFakeBoldText = true
        setTextColor(Color.parseColor("#A3ffffff"))
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, 40.dp, 0, 0)
        val color = Color.parseColor("#50545E")
        val cornerF = 20.dpF
        background = solidCornersRect(color, cornerF, cornerF)
    }

    //最近使用标题
    private val recentlyTitle = AppCompatTextView(context).apply {
        text = "最近使用"
        setTextSizePx(28.dpF)
        setTextColor(Color.parseColor("#8Fffffff"))
        layoutParams = generateDefaultLayoutParams()
    }

    //长按提示
    private val longPressHint = AppCompatTextView(context).apply {
        text = "长按添加至快捷应用"
        setTextColor(Color.parseColor("#47ffffff"))
        setTextSizePx(28.dpF)
        layoutParams = generateDefaultLayoutParams()
    }

    //最近使用视图
    val recentlyView = SwapItemViewLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //空数据提示
    private val emptyRecentlyView = AppCompatTextView(context).apply {
        text = "最近使用的应用会出现在这里"
        setTextColor(Color.parseColor("#47ffffff"))
        setTextSizePx(28.dpF)
        gravity = Gravity.CENTER
        // Fixed 180dp height; onLayout places it 32dp above the list's top, directly under the
        // recently title, so it takes the list's place while the list is empty.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 180.dp)
    }

    //快捷应用标题
    private val quickAppTitle = AppCompatTextView(context).apply {
        text = "我的快捷应用"
        setTextColor(Color.parseColor("#8Fffffff"))
        layoutParams = generateDefaultLayoutParams()
    }

    //我的快捷应用视图
    val myQuickAppView = SwapItemViewLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //拖拽视图
    private val dragView = DragView(context).apply {
        // Starts GONE; it is shown only during a drag, via startDrag, and follows the finger
        // through translation, not through layout.
        visibility = View.GONE
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //添加提醒
    private val addTipView = AddTipView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    //删除提醒
    private val deleteTipView = DeleteTipView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        visibility = View.GONE
    }

    //登录视图
    val loginView = TwoLevelLoginView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    //修改快捷应用排序回调
    var sortChangeQuickAppCall: ((List<AppBean>) -> Unit)? = null

    //从最近使用添加到快捷应用回调
    var addToRecentlyCall: ((AppBean) -> Unit)? = null

    //删除最近使用回调
    var deleteRecentlyCall: ((AppBean, Boolean) -> Unit)? = null

    //删除快捷应用回调
    var deleteQuickAppCall: ((AppBean) -> Unit)? = null

    /**
     * Add order sets drawing order, so dragView draws above the lists and tips and loginView draws
     * last. refreshLoginState runs while both lists are still empty, so the long-press hint starts
     * hidden.
     */
    init {
        addView(searchView)
        addView(backToHomeView)
        addView(recentlyTitle)
        addView(longPressHint)
        addView(recentlyView)
        addView(emptyRecentlyView)
        addView(quickAppTitle)
        addView(myQuickAppView)
        addView(addTipView)
        addView(deleteTipView)
        addView(dragView)
        addView(loginView)
        bindDragCallbacks()
        refreshLoginState()
    }

    /**
     * Reused buffer for getLocationInWindow, so starting a drag does not allocate.
     */
    private val windowLocation = IntArray(2)

    /**
     * Gap between the drag view's translation and the touch point at drag start; moveDragView adds
     * it to each raw touch point so the finger keeps its grip position. Example: translation 90
     * with actionDown x 130 gives -40, so rawX 200 moves the view to 160.
     */
    private val dragOffset = floatArrayOf(0f, 0f)

    private fun moveDragView(event: MotionEvent) {
        dragView.translationX = event.rawX + dragOffset[0]
        dragView.translationY = event.rawY + dragOffset[1]
    }

    /**
     * 通知父容器（HomeTwoLevelContainerLayout）是否禁止拦截事件
     */
    private fun requestDisallowIntercept(disallow: Boolean) {
        // Walks up the parent chain to the first HomeTwoLevelContainerLayout. If none is found, p
        // ends as null and the call does nothing.
        var p = parent
        while (p != null && p !is HomeTwoLevelContainerLayout) {
            p = p.parent
        }
        (p as? HomeTwoLevelContainerLayout)?.setDisallowIntercept(disallow)
    }

    /**
     * Hides the source item and places the drag view over it, shifted up and left by half of
     * marginOffset. Starting the drag then fixes dragOffset from the item's recorded actionDown
     * point.
     */
    private fun startDrag(itemView: ItemView) {
        itemView.visibility = View.GONE
        dragView.data = itemView.data
        itemView.getLocationInWindow(windowLocation)
        dragView.translationX = windowLocation[0].toFloat() - dragView.marginOffset / 2
        dragView.translationY = windowLocation[1].toFloat() - dragView.marginOffset / 2
        dragOffset[0] = dragView.translationX - itemView.actionDown[0]
        dragOffset[1] = dragView.translationY - itemView.actionDown[1]
        dragView.show()
    }

    private fun bindDragCallbacks() {

        // 最近使用列表拖拽回调
        recentlyView.run {
            // quickAppTitle is made visible even when there are no quick apps, because onLayout
            // anchors the add tip at quickAppTitle.bottom plus 14dp.
            onDragBeginCallBack = { itemView ->
                requestDisallowIntercept(true)
                startDrag(itemView)
                addTipView.visibility = View.VISIBLE
                deleteTipView.visibility = View.VISIBLE
                quickAppTitle.visibility = View.VISIBLE
            }
            // The two tips are tested independently, so each is highlighted only while the raw
            // touch point lies inside its rect from the last layout.
            onDragMove = { _, event ->
                moveDragView(event)
                //处于添加提醒区域则高亮
                if (addTipRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    addTipView.activate()
                } else {
                    addTipView.deactivate()
                }
                //处于删除提醒区域则激活
                if (deleteTipRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    deleteTipView.activate()
                } else {
                    deleteTipView.deactivate()
                }
            }
            // The delete rect is tested before the add rect, so a point inside both counts as a
            // delete.
            onDragFinishCallBack = { itemView, event ->
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                requestDisallowIntercept(false)
                addTipView.visibility = View.GONE
                deleteTipView.visibility = View.GONE
                quickAppTitle.visibility = if (myQuickAppView.childCount > 0) View.VISIBLE else View.GONE
                //松手释放时处于删除提醒区域则删除
                if (deleteTipRect.contains(x, y)) {
                    dragView.hide()
                    // The callback runs before removeItem, so the callback and the size flag both
                    // see the item still in the list.
                    deleteRecentlyCall?.invoke(itemView.data, recentlyView.dataSize >= 10)
                    recentlyView.removeItem(itemView)
                    emptyRecentlyView.visibility =
                        if (recentlyView.dataSize == 0) View.VISIBLE else View.GONE
                    longPressHint.visibility =
                        if (recentlyView.dataSize == 0) View.GONE else View.VISIBLE
                    // onLayout switches to the placeholder branch only while the placeholder is
                    // visible, so it needs a new layout pass once the list becomes empty.
                    if (emptyRecentlyView.visibility == View.VISIBLE) {
                        this@TwoLevelLayout.requestLayout()
                    }
                }
                //处于添加区域，则添加到我的快捷应用
                else if (addTipRect.contains(x, y)) {
                    dragView.hide()
                    itemView.visibility = View.VISIBLE
                    quickAppTitle.visibility = View.VISIBLE
                    // Quick apps are capped at 10. When full, the item reappears in the recent
                    // list, nothing is added, and a toast is shown.
                    if (myQuickAppView.dataSize < 10) {
                        addToRecentlyCall?.invoke(itemView.data)
                        myQuickAppView.addItem(itemView.data)
                    } else {
                        ToastUtils.showShortToastIfNotEmpty(context, "我的快捷应用数量已满")
                    }
                }
                //还原复位
                else {
                    // Dropped outside both targets: the source item stays hidden until the return
                    // animation ends.
                    dragView.animateBackAndHide { itemView.visibility = View.VISIBLE }
                }
            }
        }

        // 我的快捷应用列表拖拽回调
        myQuickAppView.run {
            // Only the delete tip is shown for quick apps, because they are already in the add
            // target list.
            onDragBeginCallBack = {
                requestDisallowIntercept(true)
                startDrag(it)
                deleteTipView.visibility = View.VISIBLE
            }
            // Swapping is tried only outside the delete rect. The touch point is converted into
            // coordinates relative to myQuickAppRect's top-left, and reset() runs whenever the
            // finger leaves the list.
            onDragMove = { itemView, event ->
                moveDragView(event)
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                //处于删除提醒区域则删除激活
                if (deleteTipRect.contains(rawX, rawY)) {
                    deleteTipView.activate()
                } else {
                    deleteTipView.deactivate()
                    //处于交换区域则交换
                    if (myQuickAppRect.contains(rawX, rawY)) {
                        // The cast requires every item dragged in this list to be a SwapItemView.
                        myQuickAppView.onDragUpdate(
                            itemView as SwapItemView,
                            rawX - myQuickAppRect.left,
                            rawY - myQuickAppRect.top
                        )
                    } else {
                        myQuickAppView.reset()
                    }
                }
            }
            // reset() runs before reordered is read, so this path relies on reset leaving the
            // reordered flag set; the flag is cleared only by notifyQuickAppSortChanged.
            onDragFinishCallBack = { itemView, event ->
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                requestDisallowIntercept(false)
                addTipView.visibility = View.GONE
                deleteTipView.visibility = View.GONE
                myQuickAppView.reset()
                //松手释放时处于删除提醒区域则删除
                if (deleteTipRect.contains(rawX, rawY)) {
                    dragView.hide()
                    myQuickAppView.removeItem(itemView)
                    quickAppTitle.visibility = if (myQuickAppView.childCount > 0) View.VISIBLE else View.GONE
                    deleteQuickAppCall?.invoke(itemView.data)
                }
                //已发生换位
                else if (myQuickAppView.reordered) {
                    itemView.visibility = View.VISIBLE
                    dragView.hide()
                }
                //还原复位
                else {
                    dragView.animateBackAndHide { itemView.visibility = View.VISIBLE }
                }
                if (myQuickAppView.reordered) {
                    notifyQuickAppSortChanged()
                }
            }
        }
    }

    /**
     * 通知排序改变
     */
    fun notifyQuickAppSortChanged() {
        // Clearing the flag after reporting means the next drag starts with no pending reorder.
        sortChangeQuickAppCall?.invoke(myQuickAppView.getResultData())
        myQuickAppView.clearReordered()
    }

    /**
     * 更新登录状态
     */
    fun refreshLoginState(): Boolean {
        // Logged out, every list, title and hint is hidden and only loginView shows. The quick-app
        // title is checked against childCount, while the recent views are checked against
        // dataSize.
        val isLogin = LoginProvider.isLoggedIn
        recentlyTitle.visibility = if (isLogin) View.VISIBLE else View.GONE
        longPressHint.visibility = if (isLogin && recentlyView.dataSize > 0) View.VISIBLE else View.GONE
        quickAppTitle.visibility = if (isLogin && myQuickAppView.childCount > 0) View.VISIBLE else View.GONE
        emptyRecentlyView.visibility = if (isLogin && recentlyView.dataSize == 0) View.VISIBLE else View.GONE
        recentlyView.visibility = if (isLogin) View.VISIBLE else View.GONE
        myQuickAppView.visibility = if (isLogin) View.VISIBLE else View.GONE
        loginView.visibility = if (isLogin) View.GONE else View.VISIBLE
        return isLogin
    }

    /**
     * 绑定数据
     */
    fun bindData(data: Recently?) {
        // A null Recently passes null to both updaters, which shows the empty placeholder and
        // hides the quick-app title.
        updateRecentlyData(data?.recentlyApplication)
        updateQuickAppData(data?.shortcutApplication)
    }

    fun updateQuickAppData(data: List<AppBean>?) {
        myQuickAppView.updateData(data)
        // Visibility follows the argument, not the view's resulting contents.
        quickAppTitle.visibility = if (data.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun updateRecentlyData(data: List<AppBean>?) {
        recentlyView.updateData(data)
        emptyRecentlyView.visibility = if (data.isNullOrEmpty()) View.VISIBLE else View.GONE
        longPressHint.visibility = if (data.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Children stack down from topSpacing plus top padding. The recent section takes either the
     * placeholder's height plus 56dp or the list's height plus 88dp. The quick-app title and list
     * follow, and backToHomeView is pinned to the bottom.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var top = topSpacing + paddingTop
        searchView.layoutCenterHorizontal(top)
        top += searchView.measuredHeight + 48.dp
        recentlyTitle.layoutWithDirection(sideMargin, top)
        // Right-aligned with the same side margin, on the same row as recentlyTitle.
        longPressHint.layoutWithDirection(measuredWidth - sideMargin - longPressHint.measuredWidth, top)
        top += recentlyTitle.measuredHeight + 32.dp
        recentlyView.layoutWithDirection(sideMargin, top)
        if (emptyRecentlyView.visibility == View.VISIBLE) {
            emptyRecentlyView.layoutWithDirection(0, top - 32.dp)
            top += emptyRecentlyView.measuredHeight + 56.dp
        } else {
            top += recentlyView.measuredHeight + 88.dp
        }
        quickAppTitle.layoutWithDirection(sideMargin, top)
        top += quickAppTitle.measuredHeight + 32.dp
        myQuickAppView.layoutWithDirection(sideMargin, top)
        // The rect is refreshed on every layout, so swap coordinates in onDragMove follow the
        // list's current position.
        myQuickAppView.getHitRect(myQuickAppRect)
        top = measuredHeight - backToHomeView.measuredHeight
        backToHomeView.layoutWithDirection(0, top)
        // Tip rects are refreshed only while the tips are visible; the drag callbacks read them
        // only during a drag, when the tips are shown.
        if (addTipView.visibility == View.VISIBLE) {
            addTipView.layoutWithDirection(innerMargin, quickAppTitle.bottom + 14.dp)
            addTipView.getHitRect(addTipRect)
        }
        if (deleteTipView.visibility == View.VISIBLE) {
            deleteTipView.layoutWithDirection(0, measuredHeight - deleteTipView.measuredHeight)
            deleteTipView.getHitRect(deleteTipRect)
        }
        if (dragView.visibility == View.VISIBLE) {
            // Layout uses only the params' margins; during a drag the view's on-screen position
            // comes from the translation set in startDrag and moveDragView.
            val params = dragView.layoutParams as ViewGroup.MarginLayoutParams
            dragView.layoutWithDirection(params.leftMargin, params.topMargin)
        }
        // Positioned 157dp below the search box, over the space the lists use; they are GONE
        // whenever loginView is visible.
        loginView.layoutWithDirection(0, searchView.bottom + 157.dp)
    }

    /**
     * Width and height are taken straight from the specs. Lists, titles and search are forced to
     * the width minus both side margins; for example, 1080px with a 70px margin gives 940px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        val height = getMeasureSize(heightMeasureSpec)
        val sideWidth = width - sideMargin * 2
        val sideSpec = makeExactSpec(sideWidth)
        measureChild(searchView, sideSpec, heightMeasureSpec)
        measureChild(backToHomeView, widthMeasureSpec, heightMeasureSpec)
        measureChild(recentlyTitle, widthMeasureSpec, heightMeasureSpec)
        measureChild(longPressHint, widthMeasureSpec, heightMeasureSpec)
        measureChild(recentlyView, sideSpec, heightMeasureSpec)
        measureChild(emptyRecentlyView, widthMeasureSpec, heightMeasureSpec)
        measureChild(quickAppTitle, sideSpec, heightMeasureSpec)
        measureChild(myQuickAppView, sideSpec, heightMeasureSpec)
        // Tips are measured only while visible; their sizes matter only for the layout pass in
        // which they are shown.
        if (addTipView.visibility == View.VISIBLE) {
            measureChild(addTipView, makeExactSpec(width - innerMargin * 2), heightMeasureSpec)
        }
        if (deleteTipView.visibility == View.VISIBLE) {
            measureChild(deleteTipView, widthMeasureSpec, heightMeasureSpec)
        }
        measureChild(dragView, widthMeasureSpec, heightMeasureSpec)
        measureChild(loginView, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Hit rects in this layout's coordinates, filled by getHitRect in onLayout and read by the
     * drag callbacks.
     */
    private val addTipRect = Rect()
    private val deleteTipRect = Rect()
    private val myQuickAppRect = Rect()
}
