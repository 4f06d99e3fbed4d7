/*
 * Renders the recently viewed search records from ExploreVM as a titled list. SearchRecordsView
 * collects vm.records, draws a header with a clear-all icon, and then draws one RecordView per
 * shown record with dividers between them. vm.editMode decides whether every record or only the
 * first three are listed, and ExpandView flips it. RecordView opens a record's link on tap and
 * deletes that one record through its trailing icon. A remembered flag in RecordView tracks
 * whether the word overflowed its single line.
 */
package record

import feature.search.drawables.DrawableRes
import feature.search.drawables.iconSearchDelete
import feature.search.drawables.iconSearchRecordsDelete

import com.melrinex.lib.view.fromLongCached


import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.ui.platform.LocalContext
import com.melrinex.feature.search.explore.SearchRecord
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import launcher.openUrl
import org.jetbrains.compose.resources.painterResource
import com.melrinex.lib.view.PubUpArrow

/**
 * 最近查看记录
 */
@Composable
fun SearchRecordsView(vm: ExploreVM) {
    // Collection follows the lifecycle, so the list reflects the latest records whenever the
    // screen is at least started.
    val records by vm.records.collectAsStateWithLifecycle()
    // With no records nothing is emitted, not even the header and its clear-all icon.
    if (records.isEmpty()) return

    val maxCount = 3
    val expandVm = vm.editMode
    // The expand control is needed only when collapsed and more records exist than fit: five
    // records with editMode false give true, while three records, or any count in edit mode, give
    // false.
    val isAllCount =
        !expandVm && records.count() > maxCount
    // take() clamps to the list size, so two records with listCount 3 still yield two rows; in
    // edit mode every record is listed.
    val listCount = if (expandVm) records.size else maxCount

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, top = 52.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "最近查看",
                fontSize = 31.sp,
                color = 0xFF0A0A17.fromLongCached(),
                fontWeight = FontWeight.SemiBold
            )
            Image(
                painter = painterResource(DrawableRes.iconSearchDelete),
                contentDescription = null,
                // 清空所有记录
                modifier = Modifier.size(30.dp).clickableNoRipple({
                    // Clears every record at once through the view model; the per-row icon in
                    // RecordView removes a single one.
                    vm.clearRecord()
                }),
                contentScale = ContentScale.FillBounds
            )
        }
        Spacer(modifier = Modifier.height(14.dp))

        // Dividers go only before rows after the first, so n rows get n - 1 dividers.
        records.take(listCount).forEachIndexed { i, record ->
            if (i > 0)   Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(0.5.dp)
                    .background(0xFFEFF2F6.fromLongCached())
            )
            RecordView(record, vm)
        }

        // Shown under the list only when rows were cut off.
        if (isAllCount) ExpandView(vm)
    }
}

@Composable
private fun RecordView(record: SearchRecord, vm: ExploreVM) {
    // Read during composition because openUrl in the click lambda needs a context, and
    // CompositionLocals cannot be read inside that lambda.
    val context = LocalContext.current
    // Tapping the row opens the record's linkUrl; the fixed 56dp height plus 14dp padding above
    // and below keeps rows uniform.
    Row(
        modifier = Modifier
            .padding(top = 14.dp, bottom = 14.dp)
            .fillMaxWidth()
            .height(56.dp)
            .clickableNoRipple({ openUrl(context, record.linkUrl) }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Takes the width left after the delete icon and holds the word and the optional type
        // label side by side.
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Remembered per RecordView so the overflow result from the last layout survives
            // recomposition; it starts false, so the first frame pads the word by 8dp.
            val isOverflowed = remember {
                mutableStateOf(false)
            }
            // weight(1f, false) lets a long word shrink and ellipsize without stretching a short
            // one, which keeps the label right next to it; once the word overflows its one line,
            // the end padding drops from 8dp to 0.
            Text(
                text = record.word ?: "",
                modifier = Modifier
                    .padding(end = (if (isOverflowed.isOverflowed) 0
                    else 8).dp)
                    .weight(1f, false),
                color = localAppTheme.current.backgroundColor,
                fontSize = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                onTextLayout = {
                    isOverflowed.isOverflowed = it.didOverflowHeight
                }
            )
            // 类型固定标识
            if (!record.typeLabel.isNullOrEmpty())
                // Only reached when typeLabel is non-empty, so the fallback to an empty string is
                // not used here.
                Text(
                    text = record.typeLabel ?: "",
                    modifier = Modifier
                        .padding(end = 25.dp)
                        .background(
                            color = 0x1A3981F4L.fromLongCached(),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .wrapContentWidth()
                        .padding(
                            horizontal = 12.dp,
                            vertical = 8.dp
                        ),
                    color = localAppTheme.current.backgroundColor,
                    fontSize = 24.sp
                )
        }
        // Removes just this record through deleteRecord, unlike the clear-all icon in the header.
        Image(
            painter = painterResource(DrawableRes.iconSearchRecordsDelete),
            contentDescription = null,
            // 清空指定记录
            modifier = Modifier
                .size(24.dp)
                .clickableNoRipple({
                    vm.deleteRecord(record)
                }),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
private fun ExpandView(vm: ExploreVM) {
    // Keeps the same arrow vector across recompositions.
    val iconExpand = remember {
        PubUpArrow
    }
    Row(
        modifier = Modifier
            .padding(top=2.dp)
            .clickableNoRipple({
                // ExpandView is only composed while editMode is false, so this click sets it to
                // true and SearchRecordsView then lists every record without the control.
                vm.editMode = !vm.editMode
            }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "更多",
            color = 0xFF637698.fromLongCached(),
            fontSize = 24.sp,
        )
        Image(
            imageVector = iconExpand,
            contentDescription = null,
            modifier = Modifier.padding(start = 2.dp).size(24.dp),
            contentScale = ContentScale.FillBounds
        )
    }
}

/**
 * Lets the overflow flag be read as a named property; it reads and writes the state's value, so a
 * change set from onTextLayout recomposes the readers of that value.
 */
private var MutableState<Boolean>.isOverflowed
    get() = this.value
    set(value) {
        this.value = value
    }
