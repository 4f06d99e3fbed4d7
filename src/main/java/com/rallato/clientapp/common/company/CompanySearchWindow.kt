/*
 * Floats a 400dp CompanySearchLayout panel over the screen, lined up with a text field. When its
 * context is a FragmentActivity, the window adds itself full-size to that activity's content view.
 * anchorTo() records the field's position in the window and its width, and requests layout only
 * when those change. It then searches with the field's text, which also shows the panel again
 * after hide(). The data source and click listener are passed on to the inner layout and its
 * adapter.
 */
package com.rallato.clientapp.common.company

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import kotlinx.coroutines.flow.Flow

class CompanySearchWindow @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

    private var anchorX: Int = 0
    private var anchorY: Int = 0
    private var anchorWidth: Int = 0
    private val verticalGap: Int = 10.dpToPx

    private val searchLayout = CompanySearchLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(-1, 400.dpToPx)
        elevation = 10.dpToPxF
    }.also { addView(it) }

    init {
        tag = "search"
        (context as? FragmentActivity)?.findViewById<ViewGroup>(android.R.id.content)?.apply {
            addView(this@CompanySearchWindow, ViewGroup.LayoutParams(-1, -1))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        searchLayout.layoutWithDirection(anchorX, anchorY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With its MATCH_PARENT width, the panel is measured at exactly the field's width, while
        // its height stays 400dp from its own layout params.
        measureChild(searchLayout, anchorWidth.makeExactSpec(), heightMeasureSpec)
    }

    fun anchorTo(editText: AppCompatEditText) {
        val location = IntArray(2)
        editText.getLocationInWindow(location)
        if (location[0] != anchorX || location[1] + verticalGap != anchorY || anchorWidth != editText.measuredWidth) {
            this.anchorX = location[0]
            // The panel's top is the field's top in the window plus the gap: a field at y=300 with
            // a 20px gap gives 320.
            this.anchorY = location[1] + verticalGap
            this.anchorWidth = editText.measuredWidth
            requestLayout()
        }
        searchLayout.search(editText.text.toString())
    }

    fun hide() {
        searchLayout.visibility = GONE
    }

    fun setDataLoad(dataLoad: (String, Int) -> Flow<List<RegisterCompanyListModel>>) {
        searchLayout.loadData = dataLoad
    }

    fun setItemClickListener(itemClickListener: (RegisterCompanyListModel) -> Unit) {
        searchLayout.companyListAdapter.setClickListener(itemClickListener)
    }
}
