/*
 * Shows a full-screen dialog whose content sits in a white card at the bottom, built from the
 * bean's prompt, highlight, colour, link and phone list. The card holds a title, then the prompt
 * with every case-insensitive occurrence of the highlight text coloured and tagged with the bean's
 * link, then a scrollable list of numbers, then a cancel row. Tapping a tagged span opens the
 * link, and tapping a number dials it. The prompt's tap handler reads the TextLayoutResult that
 * onTextLayout stores in shared state, so taps are ignored until the text has been laid out once.
 * The empty area above the card, the cancel row and the dialog's dismiss request all call
 * onDismiss.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.parseHexColor

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.melrinex.feature.search.content.channel.tab.enterprise.mvvm.EnterprisePhoneBean
import com.melrinex.lib.view.DialogAppTheme
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import app.util4.dialPhone

@Composable
fun PhoneDialog(
    bean: EnterprisePhoneBean?,
    onDismiss: () -> Unit
) {

    // A null bean gives an empty prompt, so the annotated string is empty and the prompt Text
    // below is not shown.
    val prompt = bean?.prompt ?: ""
    val highlight = bean?.highlight ?: ""
    val highlightColor = bean?.highlightColor ?: "#000000"

    val context = LocalContext.current

    //形成一个AnnotatedString,设置上高亮颜色,并且带上标签HIGHLIGHT(这里是企业地址appLinkUrl),
    //通过pointerInput 监听点击了哪个区域的offset
    val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }

    // The string is rebuilt only when prompt, highlight or colour changes, and is otherwise reused
    // across recompositions.
    val annotatedString = remember(prompt, highlight, highlightColor) {
        buildAnnotatedString {
            // The highlight text is escaped before it is compiled, so characters like "+" or "("
            // match as literal text. A pattern that fails to compile is caught
            // here.
            val regex = try {
                Regex(Regex.escape(highlight), RegexOption.IGNORE_CASE)
            } catch (e: Exception) {
                //如果出现错误，使用空正则，显示原始文本
                Regex("")
            }
            // lastIndex marks the end of the text already appended. For prompt "Call 400 now" with
            // highlight "400", the loop appends "Call ", then the styled "400" with an annotation
            // on 5..8, and sets lastIndex to 8.
            var lastIndex = 0
            regex.findAll(prompt).forEach { matchResult ->
                val start = matchResult.range.first
                // range.last is inclusive, so adding one gives the exclusive end that substring
                // and addStringAnnotation expect.
                val end = matchResult.range.last + 1
                append(prompt.substring(lastIndex, start))
                withStyle(
                    style = SpanStyle(color = highlightColor.parseHexColor())
                ) {
                    append(prompt.substring(start, end))
                }
                // The annotation covers the same range as the coloured span, so a tap on any
                // coloured character finds the link under the tag the tap handler queries.
                addStringAnnotation(
                    tag = "HIGHLIGHT",
                    annotation = bean?.appLinkUrl?:"",
                    start = start,
                    end = end
                )
                lastIndex = end
            }

            // Appends the text after the last match, or the whole prompt when nothing matched. For
            // the example above, this appends " now".
            if (lastIndex < prompt.length) {
                append(prompt.substring(lastIndex))
            }
        }
    }

    // With usePlatformDefaultWidth off, the dialog content can span the full window width, so the
    // column and card fill it edge to edge.
    Dialog(
        onDismissRequest = onDismiss, properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        DialogAppTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The weighted spacer takes all the height the card does not use, which pushes the
                // card to the bottom. It also serves as the outside area whose tap dismisses the
                // dialog.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .clickableNoRipple {
                            onDismiss()
                        }
                )

                val radiusCorner = 20.dp
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(radiusCorner),
                    backgroundColor = Color.White,
                    elevation = 0.dp
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            modifier = Modifier.padding(top = 28.dp), text = "电话号码", color = 0xFF292A2D.fromLongCached(), fontSize = 32.sp
                        )
                        if (annotatedString.isNotEmpty()) {
                            Text(
                                modifier = Modifier
                                    .padding(top = 13.dp)
                                    .pointerInput(Unit) {
                                        // The tap offset is in the Text's own coordinates.
                                        // getOffsetForPosition turns it into a character index,
                                        // and a zero-width query at that index returns a HIGHLIGHT
                                        // annotation only if one covers it. Taps on plain text do
                                        // nothing.
                                        detectTapGestures { offset ->
                                            val textLayoutResult = textLayoutResult.value ?: return@detectTapGestures
                                            val position = textLayoutResult.getOffsetForPosition(offset)
                                            // 检查点击位置是否在注解范围内
                                            annotatedString.getStringAnnotations("HIGHLIGHT", position, position).firstOrNull()?.let { annotation ->
                                                openUrl(
                                                    context, annotation.item
                                                )
                                            }
                                        }
                                    },
                                text = annotatedString,
                                color = 0xFFA8B0BC.fromLongCached(),
                                fontSize = 26.sp,
                                onTextLayout = {
                                    // 保存 TextLayoutResult
                                    textLayoutResult.value = it
                                }
                            )
                        }
                        // The max height caps the list, so a long list scrolls inside the card
                        // rather than pushing the cancel row off screen.
                        LazyColumn(
                            modifier = Modifier
                                .padding(top = 20.dp)
                                .heightIn(max = 630.dp)// 设置 LazyColumn 的最大高度
                        ) {
                            // A missing bean or list yields no rows.
                            val phoneList = bean?.phoneList ?: emptyList()

                            // Each row's key combines its index with the phone string, so two
                            // identical numbers still get distinct keys, as LazyColumn requires
                            // keys to be unique.
                            items(phoneList.size, key = { index -> "$index:${phoneList.get(index)}" }, contentType = { null }) { index ->
                                val item = phoneList.get(index)
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(92.dp)
                                        .clickableNoRipple {
                                            // The row dials the same string it displays, passed as
                                            // is.
                                            context.dialPhone(item)
                                        }, contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        modifier = Modifier, text = item, color = localAppTheme.current.backgroundColor, fontSize = 32.sp
                                    )
                                }
                            }

                        }
                        // Cancel calls the same onDismiss as the outside tap and the dialog's
                        // dismiss request.
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 20.dp, bottom = 20.dp)
                                .clickableNoRipple(onDismiss),
                            text = "取消",
                            color = 0xFF292A2D.fromLongCached(),
                            fontSize = 32.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
