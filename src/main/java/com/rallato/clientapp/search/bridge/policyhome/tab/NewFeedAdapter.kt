/*
 * Works on lists of NewPolicy items and stores them with NewPolicyTitle rows mixed in. appendData
 * picks up from the date type of the last stored item, so a page that continues the same date adds
 * no second title. replaceData starts fresh and then diffs the expanded list against the old one.
 * Both cast the input to List<NewPolicy>, so another Feed type throws ClassCastException.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab

import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.search.bridge.policyhome.bean.Feed
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicy
import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicyTitle

// Inserts a date title before every run of policies sharing the same date type.
class NewFeedAdapter : FeedAdapter<Feed>() {

    override fun appendData(data: List<Feed>) {
        val positionStart = getItems().size
        val newItems = mutableListOf<Feed>()
        // If the last item is not a NewPolicy, such as a placeholder, -1 is used. For example,
        // with a last dateType of 2 and incoming types 2, 2, 3, it stores policy, policy,
        // Title(3), policy.
        var currentDateType = (getItems().lastOrNull() as? NewPolicy)?.dateType ?: -1
        (data as List<NewPolicy>).forEach {
            if (it.dateType != currentDateType) {
                newItems.add(NewPolicyTitle(dataType = it.dateType))
                currentDateType = it.dateType
            }
            newItems.add(it)
        }
        getItems().addAll(newItems)
        // The count includes the added titles, so the example above reports 4 inserted rows, not
        // 3.
        notifyItemRangeInserted(positionStart, newItems.size)
    }

    @Suppress("UNCHECKED_CAST")
    override fun replaceData(data: List<Feed>) {
        val newItems = mutableListOf<Feed>()
        // A start of -1 gives the first policy a title unless that policy's dateType is itself -1.
        var currentDateType = -1
        (data as List<NewPolicy>).forEach {
            if (it.dateType != currentDateType) {
                newItems.add(NewPolicyTitle(dataType = it.dateType))
                currentDateType = it.dateType
            }
            newItems.add(it)
        }
        // The old list is read before setItems replaces it, so the diff compares the old rows with
        // the new ones.
        val diffResult = DiffUtil.calculateDiff(FeedDiffCallback(getItems(), newItems))
        setItems(newItems)
        diffResult.dispatchUpdatesTo(this)
    }
}
