/*
 * Draws a centred prompt in which only the leading span starts a login when tapped. The text is an
 * annotated string whose first segment carries a "login" annotation and the theme's background
 * colour. BasicText writes its layout into remembered state. The tap detector turns the tap point
 * into a character offset through that layout and looks up annotations at that offset.
 */
package ui.history

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.localAppTheme
import com.melrinex.vendor.channel.login.getProvider

internal object HistoryComposables {

    val historyLambda: @Composable () -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val context = LocalContext.current;
            // This stays null until onTextLayout first fires, and a tap before that does nothing.
            var layoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }
            val str = run {
                val colorTheme = localAppTheme.current.backgroundColor
                // remember has no keys, so the string and the colour read at first composition are
                // kept for the life of this composition.
                remember {
                    buildAnnotatedString {
                        // The annotation covers only the text appended before pop(), which is the
                        // first four characters. The handler reads only the tag, never the "登录"
                        // value.
                        pushStringAnnotation(tag = "login", annotation = "登录")
                        withStyle(
                            SpanStyle(
                                color = colorTheme
                            )
                        ) {
                            append("登录解锁")
                        }
                        pop()
                        // An empty SpanStyle leaves this segment in the TextStyle's grey and size.
                        withStyle(SpanStyle()) {
                            append("搜索历史和关键词推荐")
                        }
                    }
                }
            }
            BasicText(
                text = str,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 26.dp, bottom = 26.dp)
                    .pointerInput(key1 = Unit) {
                        // pointerInput is keyed on Unit, so this handler is not restarted on
                        // recomposition. It reads layoutResult through the state delegate on each
                        // tap, so it still sees the latest layout.
                        detectTapGestures(onTap = {
                            // 点中带 "login" 标注的文字时触发登录
                            layoutResult?.let { it1 ->
                                val position = it1.getOffsetForPosition(it)
                                // With start equal to end, this asks for annotations at one
                                // offset: a tap on offset 2 matches the login span, while a tap in
                                // the second segment, such as offset 10, gives an empty list.
                                var result = str.getStringAnnotations("login", position, position)
                                result.firstOrNull()?.run {
                                    // Any match starts one login call with a fixed source label,
                                    // and the annotation's value is not passed on.
                                    getProvider().doLoginAction(
                                        context, "APP综合搜索-联想框模块-登录解锁历史搜索"
                                    );
                                }
                            }
                        });
                    },
                style = TextStyle(
                    textAlign = TextAlign.Center,
                    color = 0xFF666666.fromLongCached(),
                    fontSize = 28.sp
                ),
                onTextLayout = {
                    layoutResult = it
                })
        }
    }

}
