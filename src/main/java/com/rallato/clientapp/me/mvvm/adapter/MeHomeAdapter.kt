/*
 * Shows the home cards in one RecyclerView. getItemViewType maps each HomeCard's runtime class to
 * a MeMenuType and returns that entry's ordinal. onCreateViewHolder turns the ordinal back into
 * the enum and inflates the matching binding and holder. The list is replaced only through
 * submitItems, which diffs it with MeHomeDiffCallback and dispatches fine-grained notifications.
 * Binding itself is inherited from MeHomeBaseAdapter, which passes items[position] to the holder's
 * update.
 */
package com.rallato.clientapp.me.mvvm.adapter

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.me.databinding.HolderHomeMeCalendarBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeEmptyBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeErrorStateBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeFollowBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeInfoBinding
import com.rallato.clientapp.me.databinding.HolderHomeMePolicyBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeServiceBinding
import com.rallato.clientapp.me.databinding.HolderHomeMeToolBinding
import com.rallato.clientapp.me.mvvm.bean.MeHomeCommonToolBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeExpertBean
import com.rallato.clientapp.me.mvvm.bean.MeHomePolicyBean
import com.rallato.clientapp.me.mvvm.holder.MeHomeCalendarHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeCommonToolHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeEmptyHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeErrorStateHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeExpertHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeFollowHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeInfoHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomePolicyHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeServiceHolder
import app.status.MeMenuType
import mehome.CalendarCardItem
import mehome.HomeCard
import mehome.MeHomeFollowBean
import mehome.MeHomeInfoBean
import mehome.MeHomeServiceBean
import mehome.MeHomeSkeletonBean
import app.view.getLayoutInflater

@StabilityInferred(parameters = 0)
internal class MeHomeAdapter : MeHomeBaseAdapter<HomeCard, MeHomeHolder<*, HomeCard>>() {

    /**
     * Replaced wholesale by submitItems and never changed in place here. It starts empty, so the
     * count is 0 until the first submit.
     */
    override var items: List<HomeCard> = mutableListOf()
        private set
    /**
     * Indexed by view type to reverse the ordinal from getItemViewType. The order of MeMenuType
     * entries therefore defines the view-type ids, and both methods must keep using the same enum.
     */
    private val viewTypes = MeMenuType.entries.toTypedArray()

    override fun getItemViewType(position: Int): Int {
        // The first matching is-check wins. A HomeCard class not listed falls through to ME_EMPTY,
        // so a new card type shows the empty holder until it is added both here and in
        // onCreateViewHolder.
        return when (items[position]) {
            is MeHomeInfoBean -> MeMenuType.ME_INFO
            is MeHomeFollowBean -> MeMenuType.ME_FOLLOW_FAVORITE_BROWSER
            is MeHomeServiceBean -> MeMenuType.ME_SERVICE
            is MeHomeCommonToolBean -> MeMenuType.ME_TOOL
            is CalendarCardItem -> MeMenuType.ME_CALENDAR
            is MeHomeExpertBean -> MeMenuType.ME_EXPERT
            is MeHomePolicyBean -> MeMenuType.ME_POLICY
            is MeHomeSkeletonBean -> MeMenuType.ME_ERROR_STATE
            else -> MeMenuType.ME_EMPTY
        }.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeHomeHolder<*, HomeCard> {
        // viewType only ever comes from getItemViewType, so it is a valid ordinal. The else branch
        // covers ME_EMPTY and any MeMenuType entry that has no branch of its own.
        return when (viewTypes[viewType]) {
            MeMenuType.ME_INFO -> MeHomeInfoHolder(parent.getLayoutInflater().let {
                HolderHomeMeInfoBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_FOLLOW_FAVORITE_BROWSER -> MeHomeFollowHolder(parent.getLayoutInflater().let {
                HolderHomeMeFollowBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_SERVICE -> MeHomeServiceHolder(parent.getLayoutInflater().let {
                HolderHomeMeServiceBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_TOOL -> MeHomeCommonToolHolder(parent.getLayoutInflater().let {
                HolderHomeMeToolBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_CALENDAR -> MeHomeCalendarHolder(parent.getLayoutInflater().let {
                HolderHomeMeCalendarBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_POLICY -> MeHomePolicyHolder(parent.getLayoutInflater().let {
                HolderHomeMePolicyBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_EXPERT -> MeHomeExpertHolder(parent.getLayoutInflater().let {
                HolderHomeMePolicyBinding.inflate(it, parent, false)
            })
            MeMenuType.ME_ERROR_STATE -> MeHomeErrorStateHolder(parent.getLayoutInflater().let {
                HolderHomeMeErrorStateBinding.inflate(it, parent, false)
            })
            else -> MeHomeEmptyHolder(parent.getLayoutInflater().let {
                HolderHomeMeEmptyBinding.inflate(it, parent, false)
            })
        } as MeHomeHolder<*, HomeCard>

    }

    fun submitItems(value: List<HomeCard>) {
        // The diff runs against the current list before it is replaced. items must be assigned
        // before dispatchUpdatesTo, because the notifications it sends cause rebinds that read
        // items. The list passed in is kept as given, so the caller must not change it afterwards.
        DiffUtil.calculateDiff(MeHomeDiffCallback(items, value)).apply {
            items = value
            dispatchUpdatesTo(this@MeHomeAdapter)
        }
    }
}
