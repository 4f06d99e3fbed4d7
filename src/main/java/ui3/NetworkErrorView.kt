/*
 * Draws a full-width error screen as a column holding an illustration, a centered message and a
 * retry button. The caller supplies the message text and an onRetry callback. Both have defaults,
 * so a bare call shows the default text and a button that does nothing when clicked. Colors come
 * from the app theme and fixed ARGB constants.
 */
package ui3

import resources.Drawables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.localAppTheme

import resources.networkErrorImage

import org.jetbrains.compose.resources.painterResource

@Composable
fun ErrorContent(message: String = "网络不通畅，请稍后重试", onRetry: () -> Unit = {}) {
    // wrapContentHeight sizes the column to its children, and each child is centered horizontally.
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // size comes before padding, so the 70 dp top padding is taken inside the 280 dp box,
        // which leaves the image a 280 by 210 dp area.
        Image(
            painterResource(Drawables.networkErrorImage),
            contentDescription = null,
            Modifier
                .size(280.dp)
                .padding(top = 70.dp))
        Text(text = message,
            Modifier.padding(top = 24.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = 0xFF999999.fromLongCached(),
                fontSize = 27.sp
            ))
        // The button is a fixed 240 by 72 dp below 40 dp of top padding. A click goes straight to
        // onRetry, and the label lambda is reused from NetworkErrorSingletons.
        Button(
            onClick = onRetry,
            Modifier
                .padding(top = 40.dp)
                .width(240.dp)
                .height(72.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = localAppTheme.current.primaryColor,
                contentColor = Color.White,
                disabledBackgroundColor = 0xFFBEC3D2.fromLongCached()),
            content = NetworkErrorSingletons.retryLabel
        )
    }
}
