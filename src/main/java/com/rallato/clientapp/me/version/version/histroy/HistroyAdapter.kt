/*
 * Lists versions with one extra footer row at the end. Each version row is bound through
 * ViewHolder with a shared MM-dd formatter. Tapping a row passes that row's Version to
 * onItemClickListener and reports the click to analytics. The footer is a centered grey text whose
 * message depends on whether any versions exist.
 */
package com.rallato.clientapp.me.version.version.histroy

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.version.bean.Version
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.text.SimpleDateFormat

internal class HistroyAdapter(
    private val versions: List<Version>,
    private val onItemClickListener: (Version) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        @SensorsDataInstrumented
        private fun HistroyAdapter.onItemClick(position: Int, it: View?) {
            onItemClickListener(versions[position])
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Created once and handed to every item holder, so all rows share it.
     */
    private val dateFormat = SimpleDateFormat("MM-dd")

    // One extra footer row after the versions
    override fun getItemCount(): Int {
        return versions.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position, equal to versions.size, is the footer. With 3 versions,
        // positions 0 to 2 are type 0 and position 3 is type 1.
        return if (position == versions.size) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ViewHolder)?.also {
            it.bind(versions[position])
            it.getItemView().setOnClickListener {
                onItemClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 builds an item row. Any other type builds the footer, which is as wide as the
        // list and common_92 tall.
        return if (viewType == 0) {
            ViewHolder(ItemView(parent.context), dateFormat)
        } else {
            SimpleViewHolder(
                AppCompatTextView(parent.context).apply {
                    setTextSizePx(this@apply, resources.getDimension(R.dimen.common_24))
                    setTextColor(Color.parseColor("#A8B0BC"))
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelOffset(R.dimen.common_92),
                    )
                    gravity = Gravity.CENTER
                    // The footer text is chosen once per created holder from the count at that
                    // time; the branch tests for a non-empty list.
                    setText(if (versions.size > 0) "为您展示近两个月的更新说明" else "最近二个月无更新内容")
                },
            )
        }
    }
}
