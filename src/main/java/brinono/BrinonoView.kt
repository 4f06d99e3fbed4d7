/*
 * Renders one literature search result as a Compose card and routes its taps to link-opening
 * helpers. The card shows, top to bottom: the title, keyword tags, authors, the abstract, a flow
 * row with the publication label and type/level tags, a divider, and a footer with the citation
 * count and DOI controls. A tap on the card passes through runWhenLoggedIn to openAppLink. The DOI
 * icon opens the link directly. The DOI text first reports the click and then goes through
 * openAction.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package brinono

import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.tab.brinono.Author
import com.melrinex.feature.search.content.channel.tab.brinono.Brinono
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import launcher.openUrl
import androidx.compose.ui.platform.LocalContext
import app.navigation.openAction
import org.jetbrains.compose.resources.painterResource
import feature.search.drawables.DrawableRes
import feature.search.drawables.searchBrinonoDoi
import search.tag.ItemTag
import search.tag.Tag
import search.tag.TagView

/**
 * Captures LocalContext once, so the click lambdas below can pass it to the helpers at the end of
 * the file.
 */
@Composable
fun BrinonoContent(data: Brinono, modifier: Modifier) {
    val context = LocalContext.current
    // Tags: the document type first, then the publication levels
    val tags = remember(data.doc_type, data.publicationVO) {
        // Collects the type tag and then the level tags, in that order. All of them use the same
        // text and background colours.
        val res = arrayListOf<Tag>()
        // Each label is chosen by two doc_type values. Any other value, including null, adds no
        // type tag.
        when (data.doc_type) {
            "中文期刊", "外文期刊" -> res.add(
                Tag(
                    "期刊文章",
                    0xFF7185A5.fromLongCached(),
                    0x269FACC3L.fromLongCached()
                )
            )

            "中文会议题录", "外文会议题录" -> res.add(
                Tag(
                    "会议文章",
                    0xFF7185A5.fromLongCached(),
                    0x269FACC3L.fromLongCached()
                )
            )

            "中文博硕题录", "外文博硕题录" -> res.add(
                Tag(
                    "博硕论文",
                    0xFF7185A5.fromLongCached(),
                    0x269FACC3L.fromLongCached()
                )
            )

            else -> {

            }
        }

        // Level tags keep the list's order and follow the type tag. A null publicationVO, a null
        // level or an empty list adds nothing.
        data.publicationVO?.level?.takeIf {
            it.isNotEmpty()
        }?.let { list ->
            res.addAll(
                list.map {
                    Tag(
                        it,
                        0xFF7185A5.fromLongCached(),
                        0x269FACC3L.fromLongCached()
                    )
                }
            )
        }

        // remember caches this list, and it is rebuilt only when doc_type or publicationVO
        // compares unequal to the previous value.
        res
    }
    // The whole padded card is the tap target for the login-gated open path.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(20.dp)
            .clickableNoRipple {
                onLoginUnlock(context, data)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shows showTitle rather than a raw field and cuts it to two lines with an ellipsis.
        Text(
            text = data.showTitle,
            color = 0xFF292A2D.fromLongCached(),
            fontSize = 32.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )

        // The keyword block is composed only when doc_keywords is non-null and has at least one
        // entry. It is limited to three lines of tags.
        if (!data.doc_keywords.isNullOrEmpty()) {
            TagView(
                tags = data.doc_keywords?.map {
                    Tag(
                        name = it,
                        textColor = 0xFF3981F4.fromLongCached(),
                        bgColor = 0xFFEEF5FB.fromLongCached()
                    )
                } ?: emptyList(),
                modifier = Modifier
                    .padding(top = 8.dp),
                maxLines = 3,
            )
        }

        // Authors are joined with "、" on a single line. A null author becomes an empty string, so
        // the authors "A", null, "B" render as "A、、B".
        data.authorList?.takeIf {
            it.isNotEmpty()
        }?.let { list ->
            Text(
                text = list.joinToString("、") { it.authorName },
                modifier = Modifier.padding(top = 16.dp),
                color = 0xFFA8B0BC.fromLongCached(),
                fontSize = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // The check is made on doc_abstract, but the text shown is showAbstract.
        data.doc_abstract?.takeIf {
            it.isNotEmpty()
        }?.let {
            Text(
                text = data.showAbstract,
                modifier = Modifier.padding(top = 24.dp),
                color = 0xFF63656A.fromLongCached(),
                fontSize = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
        FlowRow(
            modifier = Modifier
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {

            // Builds the label from name N and year Y. "N" and "Y" give "N Y". An empty or null
            // name gives just "Y". Both null give "", and the padded Box is still composed.
            data.publicationVO?.let { vo ->
                val name = vo.publication_name_ori
                val year = vo.publication_year
                (if (!name.isNullOrEmpty()) "$name ${year.orEmpty()}" else year.orEmpty()).let {
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp, bottom = 8.dp, end = 12.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = it,
                            color = 0xFFA8B0BC.fromLongCached(),
                            fontSize = 24.sp,
                        )
                    }
                }

            }

            // Type and level tags wrap after the publication label within the same 8dp-spaced
            // flow.
            tags.forEach {
                ItemTag(it)
            }
        }

        // The 24dp gap, then a full-width 1dp line, separates the body from the footer.
        Spacer(modifier = Modifier.height(24.dp))

        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(0xFFEFF2F6.fromLongCached())
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f makes the citation text take the free width, which pushes the DOI icon and
            // text to the end of the row.
            Text(
                text = "被引用：" + data.cite_num_related + "次",
                modifier = Modifier
                    .weight(1f),
                color = 0xFFA8B0BC.fromLongCached(),
                fontSize = 28.sp,
            )
            // The DOI icon and text appear only when doi_link is non-null and non-empty.
            data.doi_link?.takeIf {
                it.isNotEmpty()
            }?.let {
                val painter = painterResource(DrawableRes.searchBrinonoDoi)

                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .clickableNoRipple {
                            // The icon opens the link with no click report.
                            openDoiLink(context, data)
                        },
                    tint = localAppTheme.current.primaryColor
                )

                Text(
                    text = "DOI",
                    modifier = Modifier
                        .padding(start = 12.dp)
                        .clickableNoRipple {
                            // The text reports the click before opening the link, unlike the icon.
                            openDoiWithReport(data, context)
                        },
                    color = localAppTheme.current.primaryColor,
                    fontSize = 28.sp,
                )
            }

        }
    }
}

/**
 * Turns a null doi_link into an empty string. The UI only calls this after checking that the link
 * is non-empty.
 */
private fun openDoiLink(
    context: Context,
    brinono: Brinono,
) {
    openUrl(context, brinono.doi_link.orEmpty())
}

/**
 * Reports first, then calls openAction with an empty second argument and a map holding the DOI url
 * and linkType "1".
 */
private fun openDoiWithReport(
    brinono: Brinono,
    context: Context,
) {
    brinono.exertReportSearchResultClickMsg()
    openAction(
        context,
        "",
        mapOf(
            "url" to (brinono.doi_link.orEmpty()),
            "linkType" to "1"
        )
    )
}

/**
 * Maps a null author field to "", so joinToString never receives null.
 */
private val Author.authorName: String
    get() = this.author.orEmpty()

/**
 * Hands openAppLink to runWhenLoggedIn as its block, together with a fixed label string and the
 * context.
 */
private fun onLoginUnlock(
    context: Context,
    brinono: Brinono,
) {
    runWhenLoggedIn("综合搜索-文献页签列表-登录解锁", context) {
        openAppLink(brinono, context)
    }
}

/**
 * Prefers appLink and falls back to linkUrl. When both are null, nothing opens and no click is
 * reported.
 */
private fun openAppLink(
    brinono: Brinono,
    context: Context,
) {
    val link = brinono.appLink ?: brinono.linkUrl
    if (link != null) {
        // The report is sent only when a link exists, and it is sent before the URL is opened.
        brinono.exertReportSearchResultClickMsg()
        openUrl(context, link)
    }
}
