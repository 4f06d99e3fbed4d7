/*
 * Holds one composable lambda that draws a fixed caption as white 28sp text, with 20dp horizontal
 * and 10dp vertical padding.
 */
package app.search.techresult

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object TechResultSingletons {
    /**
     * Being an object property, this lambda is created once, and every caller reuses the same
     * instance.
     */
    val getTechResultLambda = @Composable {
            Text(
                text = "该结题项目产出的具体成果数量",
                modifier = Modifier
                    .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                color = Color.White,
                fontSize = 28.sp
            )
        }
}
