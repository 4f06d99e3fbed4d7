/*
 * Draws a centred, full-width column of two texts with vertical padding: the prompt in grey, and
 * below it the link prompt in the theme's primary colour, which opens the privilege link when
 * tapped.
 */
package privilegeview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.other.privilege.PrivilegeBean
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.localAppTheme
import launcher.openUrl

/** The privilege footer of a result list: its prompt, and a link prompt that opens the privilege link. */
@Composable
fun PrivilegeView(data: PrivilegeBean, modifier: Modifier) {
    // The context is read during composition so that the click lambda can hand it to openUrl
    // later.
    val context = LocalContext.current
    Column(modifier.fillMaxWidth().padding(vertical = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(data.privilegePrompt.orEmpty(), color = 0xFF999999.fromLongCached(), fontSize = 26.sp)
        // A null link gives openUrl an empty string, and null prompts show as empty text.
        Text(
            data.privilegeLinkPrompt.orEmpty(),
            modifier = Modifier.padding(top = 16.dp).clickableNoRipple { openUrl(context, data.privilegeLink ?: "") },
            color = localAppTheme.current.primaryColor,
            fontSize = 28.sp
        )
    }
}
