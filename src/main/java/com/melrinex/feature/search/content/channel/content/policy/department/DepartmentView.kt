/*
 * Renders three full-width tappable rows for a Department: a category row, a department row, and a
 * search-result row whose department name has the search key highlighted. Each row reports taps
 * through its onClick callback with the Department it shows. The category and search rows ignore
 * taps while already selected, while the department row always forwards them. Selection changes
 * the text color in all three rows and the background in the first two.
 */
package com.melrinex.feature.search.content.channel.content.policy.department

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melrinex.feature.search.content.channel.content.policy.department.mvvm.Department
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.highlightWord

@Composable
fun CategoryView(
    category: Department,
    selected: Boolean,
    onClick: (Department) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple {
                // Routed through onCategoryClicked so that tapping the row that is already
                // selected does not call onClick again.
                onCategoryClicked(selected, onClick, category)
            }
            .background(
                if (selected) {
                    0xFFF9F9FA.fromLongCached()
                } else {
                    Color.White
                }
            )
            .heightIn(min = 100.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // A null categoryName is shown as empty text rather than failing.
        Text(
            text = category.categoryName ?: "",
            color = if (selected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis
        )
    }
}

private fun onCategoryClicked(
    selected: Boolean,
    onClick: (Department) -> Unit,
    department: Department
) {
    // The early return makes repeated taps on the selected category do nothing.
    if (selected) {
        return
    }
    onClick(department)
}

@Composable
fun DepartmentView(
    department: Department,
    selected: Boolean,
    onClick: (Department) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple {
                // Unlike the category and search rows, this forwards every tap, including a tap on
                // the department that is already selected.
                onDepartmentClicked(onClick, department)
            }
            .background(
                if (selected) {
                    // The unselected department background uses the same shade as a selected
                    // category row, so a selected department is set apart by a different shade.
                    0xFFF2F3F5.fromLongCached()
                } else {
                    0xFFF9F9FA.fromLongCached()
                }
            )
            .heightIn(min = 100.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = department.departmentName ?: "",
            color = if (selected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis
        )
    }
}

private fun onDepartmentClicked(onClick: (Department) -> Unit, department: Department) {
    onClick(department)
}

@Composable
fun SearchItemView(
    data: Department,
    selected: Boolean,
    key: String,
    onClick: (Department) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickableNoRipple {
                onSearchItemClicked(selected, onClick, data)
            }
            .heightIn(min = 100.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // Department name with the search key highlighted
        val content = remember(data, key) {
            // Keyed on data and key, so the highlighted text is rebuilt only when the department
            // or the search key changes, not on every recomposition.
            highlightWord(
                data.departmentName ?: "",
                key,
                SpanStyle(color = 0xFFEF524D.fromLongCached())
            )
        }
        // The SpanStyle color set by highlightWord takes precedence over this color for the
        // highlighted parts, so matches keep their own color whether or not the row is selected.
        Text(
            text = content,
            color = if (selected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp,
            overflow = TextOverflow.Ellipsis
        )
    }
}

private fun onSearchItemClicked(
    selected: Boolean,
    onClick: (Department) -> Unit,
    department: Department
) {
    // The same guard as in onCategoryClicked: a selected search result ignores taps.
    if (selected) {
        return
    }
    onClick(department)
}
