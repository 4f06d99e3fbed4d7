/*
 * Shows a scrollable list of checkable rows above a bottom view inside a dialog layout. setItems
 * rebuilds one ItemView per KeyValue and stores that value in the row's tag. A tap on a row, or a
 * call to clearSelection, sends every checked KeyValue to onChechListener. setCheckedItems
 * restores checks without calling the listener. Measuring sizes the bottom view first and gives
 * the list the height that remains, then layout places the list at the top with the bottom view
 * right under it.
 */
package com.rallato.clientapp.container.global.home.channel.report.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.appcompat.widget.LinearLayoutCompat

import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.container.global.home.channel.report.filter.view.BottomView
import com.rallato.clientapp.container.global.home.channel.report.filter.view.ItemView
import com.rallato.clientapp.container.global.home.channel.view.DialogLayout

class FilterLayoutDialog(context:Context):DialogLayout(context) {

    private val listLayout = LinearLayoutCompat(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        orientation = LinearLayoutCompat.VERTICAL
        // Dividers go above the first row and between rows, and none goes after the last row.
        showDividers = LinearLayoutCompat.SHOW_DIVIDER_BEGINNING or LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        dividerDrawable = object :Drawable(){

            private val paint = Paint().apply {
                color = Color.parseColor("#EFF2F6")
                strokeWidth = 1.dpToPxFloat()
                style = Paint.Style.FILL
                isAntiAlias = true
            }

            override fun draw(canvas: Canvas) {
                canvas.drawRect(bounds,paint)
            }

            override fun setAlpha(alpha: Int) {

            }

            override fun setColorFilter(colorFilter: ColorFilter?) {

            }

            @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSPARENT",
                "android.graphics.PixelFormat"))
            override fun getOpacity(): Int {
                return PixelFormat.TRANSPARENT
            }

            // Each divider is 1dp thick, and draw fills its whole bounds with the paint colour.
            override fun getIntrinsicHeight(): Int {
                return 1.dpToPx
            }
        }
    }

    val bottomView = BottomView(context)

    private val scrollView = ScrollView(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, -1)
        addView(listLayout)
    }

    init {
        addView(scrollView)
        addView(bottomView)
    }


    /**
     * Rows in display order, each tagged with its KeyValue, and rebuilt only by setItems.
     */
    private val itemViews = ArrayList<ItemView>()

    private fun notifySelectionChanged(){
        // Reports the full set of checked values in row order, not just the row that changed.
        val selection = itemViews.mapNotNull { itemView -> if (itemView.isChecked()) itemView.tag as KeyValue else null }
        onChechListener?.invoke(selection)
    }


    var onChechListener:((List<KeyValue>) -> Unit)? = null

    fun setCheckedItems(data:List<KeyValue>){
        val dataCopy = data.toMutableList()
        for (itemView in itemViews) {
            val keyValue = itemView.tag
            // Each entry in data checks at most one row, because remove drops only the first equal
            // value. With data [A] and two rows equal to A, only the first row is checked. Rows
            // with no match are unchecked.
            if (dataCopy.remove(keyValue)){
                itemView.setChecked(true)
            }else{
                itemView.setChecked(false)
            }
        }
    }

    fun setItems(data:List<KeyValue>){
        listLayout.removeAllViews()
        itemViews.forEach { listLayout.removeView(it) }
        // Old rows leave the selection list, so later notifications see only the new items.
        itemViews.clear()

        for (value in data) {
            val itemView = ItemView(context).apply {
                text = value.name
                tag = value
                setOnClickListener {
                    if (isChecked()) setChecked(false) else setChecked(true)
                    notifySelectionChanged()
                }
            }
            listLayout.addView(itemView)
            itemViews.add(itemView)
        }
    }

    fun clearSelection(){
        itemViews.forEach { it.setChecked(false) }
        notifySelectionChanged()
    }

    override fun layoutContent(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        scrollView.layoutWithDirection(0, 0)
        bottomView.layoutWithDirection(0, scrollView.measuredHeight)
    }

    override fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.measureContent(widthMeasureSpec, heightMeasureSpec)
        measureChild(bottomView, widthMeasureSpec, heightMeasureSpec)
        // The list gets the height left under the bottom view; for example, content of 800 px
        // minus a bottom view of 120 px leaves 680 px.
        measureChild(scrollView,widthMeasureSpec,makeUnspecifiedSpec(contentRect.height() - bottomView.measuredHeight))
        // Set to the bottom edge of the bottom view; for example, a list of 500 px plus a bottom
        // view of 120 px gives 620.
        maskMarginTop = scrollView.measuredHeight + bottomView.measuredHeight
    }
}
