/*
 * Renders a company's info line in small grey text and opens a link when the tapped character
 * carries a "URL" annotation. buildInfoPairs collects up to three label/value pairs and skips any
 * value that is null, empty or "--". buildInfoText turns those pairs into an AnnotatedString and
 * wraps the legal-representative value in a "URL" annotation when a link exists.
 * EnterpriseInfoView renders data.enterpriseInfo and maps each tap to a character through the
 * layout result captured in onTextLayout, so taps only work once a layout has happened.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import com.melrinex.lib.view.fromLongCached

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.melrinex.lib.view.event.detectTapGestures
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import app.richtext.MarkupParser.parseEmphasis
import launcher.openUrl
import androidx.compose.ui.platform.LocalContext

/**
 * 企业信息视图组件
 *
 * <p>功能特性：</p>
 * <ul>
 *   <li>显示预先构建的企业信息文本</li>
 *   <li>点击法定代表人时支持AppPID跳转链接</li>
 * </ul>
 *
 * @param data 企业数据模型
 * @param modifier 布局修饰符
 */
@Composable
fun EnterpriseInfoView(
    data: Enterprise,
    modifier: Modifier
) {
    val infoText = data.enterpriseInfo
    val context = LocalContext.current
    // Holds the latest layout from onTextLayout. It stays null until the first layout, and any tap
    // before then returns false.
    var textLayoutResult by remember { mutableStateOf<TextLayoutResult?>(null) }

    Text(
        text = infoText,
        modifier = Modifier.then(modifier).detectTapGestures { offset ->
            val layoutResult = textLayoutResult ?: return@detectTapGestures false
            // Converts the touch point into a character index in infoText, so the annotation
            // lookup below is a zero-width range at that index.
            val position = layoutResult.getOffsetForPosition(offset)

            // 查找点击位置是否有URL注解
            val annotation = infoText.getStringAnnotations("URL", position, position).firstOrNull()
            if (annotation != null) {
                // 处理点击事件
                runWhenLoggedIn("APP综合搜索-综合搜索结果页-企业信息", context) {
                    // The link opened is data.appPidUrl, not the annotation's own string, and it
                    // opens only when runWhenLoggedIn runs the block.
                    openUrl(context, data.appPidUrl ?: "")
                }
                // Returns true only when the tap landed on an annotated character; every other tap
                // returns false.
                return@detectTapGestures true
            }
            return@detectTapGestures false
        },
        color = 0xFF8B909C.fromLongCached(),
        fontSize = 24.sp,
        onTextLayout = {
            textLayoutResult = it
        }
    )
}

/**
 * 构建企业信息的标签与值列表
 */
private fun buildInfoPairs(
    data: Enterprise
): MutableList<Pair<String, String>> {
    // 创建信息对列表
    val infoPairs = mutableListOf<Pair<String, String>>()

    // 法人代表
    if (data.operName != null && data.operName.isNotEmpty() && data.operName != "--") {
        // Pairs are added in a fixed order (legal representative, then capital, then start date),
        // which is the order the joined text shows them.
        infoPairs.add("法定代表人" to data.operName)
    }

    // 注册资本
    if (data.registCapi != null && data.registCapi.isNotEmpty() && data.registCapi != "--") {
        infoPairs.add("注册资本" to data.registCapi)
    }

    // 成立时间
    if (data.startDate != null && data.startDate.isNotEmpty() && data.startDate != "--") {
        infoPairs.add("成立时间" to data.startDate)
    }

    // 只有一项信息时，使用企业数据中的标题（如有）替换默认标题
    if (infoPairs.size == 1) {
        // For example, if only registCapi passes the filter, the pair ("注册资本", value) becomes
        // (regist_capi_title, value) when that title is non-null, and otherwise it keeps the
        // default label.
        val label = infoPairs[0].first
        when (label) {
            "注册资本" -> infoPairs[0] = (data.regist_capi_title ?: label) to infoPairs[0].second
            "成立时间" -> infoPairs[0] = (data.start_date_title ?: label) to infoPairs[0].second
            "法定代表人" -> infoPairs[0] = (data.oper_name_title ?: label) to infoPairs[0].second
        }
    }
    return infoPairs
}


/**
 * 将企业信息转换为AnnotatedString
 * @param data 企业数据对象
 * @return 包含格式化企业信息的AnnotatedString
 */
fun buildInfoText(data: Enterprise): AnnotatedString = buildAnnotatedString {
    val infoPairs = buildInfoPairs(data)
    // 如果只有一个信息，使用不同的样式
    if (infoPairs.size == 1) {
        val (label, value) = infoPairs[0]
        // In the single-item layout the label is followed by a full-width colon, then the value.
        val processedValue = parseEmphasis(value).annotatedText
        // 构建富文本
        withStyle(
            style = SpanStyle(
                color = 0xFF8B909C.fromLongCached(),
                fontSize = 24.sp
            )
        ) {
            append("$label：")
        }
        // 添加值部分 - 如果是法定代表人，则高亮并可点击
        if (data.operName != null && data.operName.isNotEmpty() && data.operName != "--") {
            // Linking depends on operName rather than on the label, because the label may have
            // been replaced by oper_name_title. With exactly one pair, a valid operName means that
            // pair is the legal representative.
            val value = processedValue
            val pidUrl = data.appPidUrl
            // pushStringAnnotation and pop bracket only the appended value, so the "URL" range
            // found by EnterpriseInfoView covers the value's characters and not the label.
            if (pidUrl != null && pidUrl.isNotEmpty()) {
                // 添加可点击的标签
                pushStringAnnotation(
                    tag = "URL",
                    annotation = pidUrl
                )
                // 添加样式
                withStyle(
                    style = SpanStyle(
                        color = 0xFF3981F4.fromLongCached()
                    )
                ) {
                    append(value)
                }
                // 结束标签
                pop()
            } else {
                append(value)
            }
        } else {
            append(processedValue)
        }
    } else {
        // 多个信息横向排列
        infoPairs.forEachIndexed { index, (label, value) ->
            val processedValue = parseEmphasis(value).annotatedText
            // With several pairs the labels are dropped and only the values are joined. Matching
            // on the label below works here because titles are swapped in only when there is a
            // single pair.
            val pidUrl = data.appPidUrl

            when (label) {
                "法定代表人" -> {
                    if (pidUrl != null && pidUrl.isNotEmpty()) {
                        // 添加可点击的标签
                        pushStringAnnotation(
                            tag = "URL",
                            annotation = pidUrl
                        )
                        // 添加样式
                        withStyle(
                            style = SpanStyle(
                                color = 0xFF3981F4.fromLongCached()
                            )
                        ) {
                            append(processedValue)
                        }
                        // 结束标签
                        pop()
                    } else {
                        append(processedValue)
                    }
                }

                else -> {
                    // 添加值部分 - 普通信息
                    append(processedValue)
                }
            }

            // 在项目之间添加分隔符
            if (index != infoPairs.lastIndex) {
                // The separator goes only between items, so three pairs give "A | B | C" with two
                // separators.
                append(" | ")
            }
        }
    }
}
