/*
 * Draws one calendar month as a grid of tappable day cells, with an optional date range
 * highlighted, over a very large faint month number. MonthView finds the weekday index of the
 * first of the month and the number of week rows, then maps every slot in the 7-column grid to a
 * day number; slots outside the month become blank spacers. For each real day it works out the
 * start, end, in-range and connection flags and passes them to DayCell, which draws the tinted
 * band, the filled endpoints and the white side gaps. Taps are reported as a LocalDate through
 * onDateClick, and the caller owns the selected range.
 */
package com.melrinex.feature.search.content.channel.content.standard

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.lib.view.localAppTheme

import kotlinx.datetime.LocalDate

@Composable
fun DayCell(
    day: Int,
    isStart: Boolean,
    isEnd: Boolean,
    isLastDay: Boolean,
    isLeftConnected: Boolean,
    isRightConnected: Boolean,
    isInRange: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Translucent primary tint for the band behind in-range days; the endpoints are filled with
    // the opaque primary color on top of it.
    val selectedColor = localAppTheme.current.primaryColor.copy(alpha = 0.3f)
    // Padding comes before background, so a 20dp inset on the range start or day 1, or on the
    // range end or last day, stays untinted and the band starts or stops inside the cell there.
    Row(
        modifier = modifier
            .padding(
                start = if (isStart || day == 1) 20.dp else 0.dp,
                end = if (isEnd || isLastDay) 20.dp else 0.dp
            )
            .background(
                if (isInRange) selectedColor else Color.Transparent
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Added only when no start padding was applied, so either way every cell loses 20dp on
        // each side and all columns stay the same width; white hides the band when this side is
        // not connected.
        if (!isStart && day != 1) {
            Spacer(
                modifier = Modifier
                    .width(20.dp)
                    .fillMaxHeight()
                    .background(if (isLeftConnected) Color.Transparent else Color.White)
            )
        }
        // Clip comes before background, so the endpoint fill and the click ripple both take the
        // rounded shape.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f).then(
                    if(isStart || isEnd) {
                        Modifier.clip(RoundedCornerShape(6.dp))
                    }else{
                        Modifier
                    }
                )
                .background(
                    if (isStart || isEnd) {
                        localAppTheme.current.primaryColor
                    } else {
                        Color.Transparent
                    }
                )
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = day.toString(),
                color = if (isStart || isEnd) Color.White else Color.Black,
                fontSize = 28.sp,
            )
        }
        // Mirrors the left spacer: it is skipped exactly when the end padding is present.
        if (!isEnd && !isLastDay) {
            Spacer(
                modifier = Modifier
                    .width(20.dp)
                    .fillMaxHeight()
                    .background(if (isRightConnected) Color.Transparent else Color.White)
            )
        }
    }
}

/**
 * Both rangeStart and rangeEnd are needed for the band, but a single non-null bound still gets its
 * endpoint fill.
 */
@Composable
fun MonthView(
    date: LocalDate,
    rangeStart: LocalDate? = null,
    rangeEnd: LocalDate? = null,
    modifier: Modifier = Modifier,
    onDateClick: (LocalDate) -> Unit = {}
) {
    val year = date.year
    val monthNumber = date.monthNumber
    val daysInMonth = CalendarMath.lastDayOfMonth(date)
    // Rows = ceil((days + offset) / 7); for example, 31 days with offset 5 gives (31+5+6)/7 = 6
    // rows.
    val startOffset = CalendarMath.weekdayIndex(LocalDate(year, monthNumber, 1))
    // number of week rows needed to cover the leading offset and all days
    val weeks = (daysInMonth + startOffset + 6) / 7

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // Drawn first inside the Box, so the grid is laid over this watermark.
        Text(
            text = monthNumber.toString(),
            fontSize = 300.sp,
            color = 0xFFF5F5F5.fromLongCached(),
        )

        Column(
            modifier = modifier.padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            repeat(weeks) { week ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // day = week*7 + col - startOffset + 1; with offset 3, row 0 column 0 gives
                    // -2, which becomes a spacer, and column 3 gives 1.
                    repeat(7) { col ->
                        val day = week * 7 + col - startOffset + 1

                        if (day in 1..daysInMonth) {
                            val current = LocalDate(year, monthNumber, day)
                            val isStart = current == rangeStart
                            val isEnd = current == rangeEnd
                            // A cell side is unconnected at a range endpoint or at grid column 0
                            // or 6, so the band shows a white gap where a week row wraps.
                            val left = !isStart && col != 0
                            val right = !isEnd && col != 6
                            // The check is inclusive at both ends; if rangeStart is after
                            // rangeEnd, no date matches.
                            val isInRange = if (rangeStart != null && rangeEnd !=null) current >= rangeStart && current <= rangeEnd else false
                            val lastDay = day == daysInMonth
                            DayCell(
                                day = day,
                                isStart = isStart,
                                isEnd = isEnd,
                                isInRange = isInRange,
                                isLastDay = lastDay,
                                isLeftConnected = left,
                                isRightConnected = right,
                                onClick = { onDateClick(current) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(64.dp)
                            )
                        } else {
                            // Same weight and height as a day cell, so the leading and trailing
                            // empty slots keep the columns aligned.
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(64.dp)
                            )
                        }
                    }
                }

                // Follows every week row, including the last.
                Spacer(Modifier.height(20.dp))
            }
        }
    }
}
