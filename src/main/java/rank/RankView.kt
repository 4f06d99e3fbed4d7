/*
 * Shows hot ranks as a horizontally scrolling row of fixed-width cards, one per entry in the view
 * model's rank list. RankView collects the list and hands each entry to RankPage, which stacks a
 * TopTitle header, a spacer and one ItemView per hot item. TopTitle lays a background drawable
 * under a custom Layout. That Layout's measure policy reads its children by position, so Custom
 * must emit exactly two of them: the icon first and the title block second.
 */
package rank

import feature.search.drawables.DrawableRes
import feature.search.drawables.bgHotRankTop1
import feature.search.drawables.bgHotRankTop2


import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import com.melrinex.feature.search.explore.SearchHotRank
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.feature.search.explore.rank.NoOverscrollEffect
import com.melrinex.lib.view.localAppTheme
import imageloader.ImageLoaderProvider

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@Composable
fun RankView(vm: ExploreVM) {
    // Collection follows the lifecycle, so the list is only observed while the owner is at least
    // started. Each ranks call below reads the latest value.
    val rankState = vm.rank.collectAsStateWithLifecycle()
    // With an empty list nothing is composed at all, not even the top padding.
    if (ranks(rankState).isNotEmpty()) {
        val rankSize = ranks(rankState).size
        val lazyListState = androidx.compose.foundation.lazy.rememberLazyListState()
        // Remembered so the same overscroll instance survives recomposition instead of being
        // recreated each frame.
        val overscroll = remember { NoOverscrollEffect() }
        androidx.compose.foundation.lazy.LazyRow(
            modifier = Modifier.padding(top = 52.dp).overscroll(overscroll),
            state = lazyListState
        ) {
            // Only the last card gets an end inset, so the row has 32dp on both outer edges but
            // 32dp between cards. With rankSize 3, index 2 gets end = 32dp and indices 0 and 1 get
            // 0.
            items(rankSize) { index ->
                Box(
                    modifier = Modifier.padding(start = 32.dp, end = if (index == rankSize - 1) 32.dp else 0.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Indexes the current list again rather than a captured copy, so an update
                    // between item composition and list resize could shift which entry a slot
                    // shows.
                    RankPage(index, ranks(rankState)[index])
                }
            }
        }
    }
}

private fun ranks(rankState: State<List<SearchHotRank>>) = rankState.value

@Composable
private fun RankPage(index: Int, rank: SearchHotRank) {
    val theme = localAppTheme.current
    // Colour for the card's 1dp border. The clip, border and background all use the same 20dp
    // rounded shape, so the edges line up.
    val bg1 = 0xFFeff2f6.fromLongCached()
    Column(
        modifier = Modifier
            .width(488.dp)
            .wrapContentHeight()
            .clip(RoundedCornerShape(20.dp))
            .border(1.dp, bg1, RoundedCornerShape(20.dp))
            .background(theme.contentColor, RoundedCornerShape(20.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopTitle(index, rank.picUrl, rank.title, rank.subtitle)
        val space = 27.dp
        Spacer(Modifier.height(space))
        // hotIds is the zero-based position of each hot item, passed on with the item.
        for ((hotIds, hot) in rank.hotList.withIndex()) {
            ItemView(hotIds, hot)
        }
    }
}

@Composable
private fun TopTitle(index: Int, picUrl: String?, title: String?, subtitle: String?) {
    // Index 0 gets its own header background; every other card shares the second one.
    val imageHotRankRes = if (index == 0) DrawableRes.bgHotRankTop1
    else DrawableRes.bgHotRankTop2
    val painter = org.jetbrains.compose.resources.painterResource(imageHotRankRes)
    val theme = localAppTheme.current
    val context = LocalContext.current
    Box(Modifier.fillMaxWidth().height(75.dp), contentAlignment = Alignment.TopStart) {
        // Drawn first, so it sits behind the icon and title Layout that the Box stacks on top.
        Image(painter, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
        @Composable
        fun Custom() {
            AsyncImage(
                model = remember(picUrl) { ImageRequest.Builder(context).data(picUrl).build() },
                contentDescription = null,
                imageLoader = ImageLoaderProvider.imageLoader(),
                modifier = Modifier.padding(start = 16.dp).size(32.dp)
            )
            // Either branch emits exactly one node after the image, which keeps the measure
            // policy's second child present. A null or empty subtitle gives a single title line.
            if (!subtitle.isNullOrEmpty()) {
                Column(
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        color = theme.backgroundColor,
                        fontSize = 28.sp,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The smart cast makes subtitle non-null here. It is capped to one line, while
                    // the title above has no line limit.
                    Text(
                        text = subtitle,
                        modifier = Modifier.fillMaxWidth(),
                        color = 0xFF324a6e.fromLongCached(),
                        fontSize = 20.sp,
                        maxLines = 1,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            } else {
                Text(
                    text = title ?: "",
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp).fillMaxWidth(),
                    color = theme.backgroundColor,
                    fontSize = 28.sp,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The icon's measured width includes its 16dp start padding, so it counts as 48dp. On a
        // 488dp card the title block may therefore be at most 488 - 16 - 48 = 424dp wide. Vertical
        // centring is done in whole pixels within the 75dp height.
        Layout(
            content = { Custom() },
            modifier = Modifier.fillMaxWidth().height(75.dp),
            measurePolicy = HotRankMeasurePolicy,
        )
    }
}
