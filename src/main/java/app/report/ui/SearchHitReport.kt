/*
 * Shows one search hit as a Compose row: the word on a single line, then the icon from
 * getCommonIconRight. Tapping anywhere on the row passes the stored url to openUrl. The class
 * extends SearchContentBean and supplies its view through viewBuilder, which reads the Context
 * during composition and hands it to the click handler.
 */
package app.report.ui

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import launcher.openUrl
import builder.BuildContext
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconRight
import androidx.compose.ui.platform.LocalContext

class SearchHitReport(
    private val url: String?,
    private val word: String?
) : SearchContentBean() {

    /**
     * Passes the item's url on unchanged, so a null url reaches the imported openUrl as null.
     */
    private fun openUrl(context: Context, item: SearchHitReport) {
        openUrl(context, item.url)
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The Context is read here because LocalContext can only be read during composition, and
        // the click lambda runs later, outside it.
        val context = LocalContext.current
        // The caller's modifier comes first, so its constraints apply before the fixed 88dp
        // height, the padding and the click handling added here.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(88.dp)
                .padding(horizontal = 24.dp)
                .clickableNoRipple { openUrl(context, this) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null word shows as empty text, and weight(1f) gives the text all the width the
            // 24dp icon leaves. A long word is cut to one line with an ellipsis.
            Text(
                text = word ?: "",
                modifier = Modifier.weight(1f),
                fontSize = 30.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
            // The icon has no content description, and its tint is built from a 0xAARRGGBB literal
            // through fromLongCached.
            Image(
                painter = getCommonIconRight(),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(0xFFC8CDD4.fromLongCached())
            )
        }
    }
}
