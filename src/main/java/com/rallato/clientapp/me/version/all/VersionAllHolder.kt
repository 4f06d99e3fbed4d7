/*
 * Binds one Version into a VersionAllItemLayout row: the version text with a suffix, the
 * createDate formatted by the shared SimpleDateFormat, and a click handler that opens the version
 * page and reports the click to SensorsData.
 */
package com.rallato.clientapp.me.version.all

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import app.dialog.openVersionPageWith
import com.rallato.clientapp.me.version.bean.Version
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat

@StabilityInferred(parameters = 0)
class VersionAllHolder(
  private val itemLayout: VersionAllItemLayout,
  private val dateFormat: SimpleDateFormat
) : RecyclerView.ViewHolder(itemLayout) {

  /**
   * A null version renders as the literal "null" before the suffix. A null createDate leaves the
   * date text empty.
   */
  fun bind(data: Version) {
    itemLayout.versionTv.text = "${data.version}主要更新"
    itemLayout.dateTime.text = data.createDate?.let { dateFormat.format(it) } ?: ""
    itemLayout.setOnClickListener {
      // The second argument is 0 only for hasDesc 2, which is the default; any other value passes
      // 1.
      itemLayout.context.openVersionPageWith(
        data.version,
        if (data.hasDesc == 2) 0 else 1,
         1
      )
      SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
  }

}
