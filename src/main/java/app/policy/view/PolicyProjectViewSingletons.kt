/*
 * Holds a shared composable that shows a fixed, padded notice. The notice says the date is
 * inferred from previous years' filing times, pending official announcement.
 */
package app.policy.view

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object PolicyProjectViewSingletons {
  /**
   * The lambda is built once with the object, so every caller shares this instance.
   */
  val estimateNotice: @Composable () -> Unit = {
    Text(text = "参考往年申报时间推断得" + "\n" + "到，具体待官方发文为准",
       modifier = Modifier.padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 16.dp),
       color = 0xff292a2d.fromLongCached(),
       fontSize = 28.sp)
  }
}
