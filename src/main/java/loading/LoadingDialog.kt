package loading

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.loading.ProgressBar

/** A full-size loading layer with a centred spinner; a tap on it calls [onDismiss]. */
@Composable
fun LoadingDialog(onDismiss: () -> Unit) {
    Box(Modifier.fillMaxSize().clickableNoRipple(onDismiss), contentAlignment = Alignment.Center) {
        ProgressBar(Modifier.size(50.dp))
    }
}
