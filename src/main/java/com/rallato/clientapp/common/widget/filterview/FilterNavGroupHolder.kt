/*
 * Renders a navigation bar of filter entries and relays values between two scopes of view models.
 * update rebuilds one child holder per nav entry inside the root LinearLayout. The children are
 * laid out vertically, wrapped horizontally or sharing the width by weight, according to the
 * metadata. initListener copies values in both directions between the activity-scoped
 * FilterViewInnerModel, used by the popup and group holders, and the holder-scoped FilterViewModel
 * seen by the host. A checked group published on groupData also unchecks items of same-named
 * groups in mutex entries, then triggers dismissFilter, which reports the selected nav group.
 */
package com.rallato.clientapp.common.widget.filterview

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.rallato.clientapp.common.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import filter.nav.FilterNavGroup as FilterNavGroupBean
import filter.nav.FilterNavGroupMetaDataExt
import app.listitem2.holderActivityViewModel
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel

class FilterNavGroupHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_filterview_group_title,
    /**嵌套数据扩展 */
    private val filterNavGroupMetaDataExt: FilterNavGroupMetaDataExt
) : BaseViewHolder<FilterNavGroupBean>(parent, layoutId) {

    /**
     * Set in initView by casting the root view, so the layout's root must be a LinearLayout.
     */
    lateinit var rootViewGroup: LinearLayout

    override fun update(data: FilterNavGroupBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Children are rebuilt on every bind; without clearing first, each rebind would append
        // duplicate holders.
        rootViewGroup.removeAllViews()
        rootViewGroup.orientation = if (filterNavGroupMetaDataExt.getVertical()) {
            LinearLayout.VERTICAL
        } else {
            LinearLayout.HORIZONTAL
        }
        data.navList.forEach {
            val holder = it.holderMetaData.createx(rootViewGroup, ViewHolderHelper(mQZDContext))
            holder.addSelf2ViewGroup(rootViewGroup)
            holder.performUpdate(it)
            // Only an unwrapped horizontal row splits the width by weight, using zero width plus
            // weight = filter view count × view weight. For example, 2 views at weight 1.5 give
            // weight 3.
            if (!filterNavGroupMetaDataExt.getVertical() && !filterNavGroupMetaDataExt.getHorizontalWrap()) {
                (holder.rootView().layoutParams as LinearLayout.LayoutParams).also { params ->
                    params.width = 0
                    params.weight = it.filterViewList.size * it.getViewWeight()
                }
            }
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // 在内部模型与外部模型之间转发筛选事件
        holderActivityViewModel(FilterViewInnerModel::class.java).dismissFilter.observe(holderLifecycleOwner()) { key ->
            //更新选中tab
            holderViewModel(FilterViewModel::class.java).selectedOption.value = mData
            // The key passed to dismissFilter is sent along with the bound group; the groupData
            // observer below posts an empty key.
            holderViewModel(FilterViewModel::class.java).keyedSelection.value = Pair(key, mData as FilterNavGroupBean)
        }
        // An anchor view is forwarded to the host, and any open popup is dismissed.
        holderActivityViewModel(FilterViewInnerModel::class.java).anchorView.observe(holderLifecycleOwner()) { view ->
            //选项卡被点击
            holderViewModel(FilterViewModel::class.java).anchorView.value = view
            holderActivityViewModel(FilterViewInnerModel::class.java).dismissPopup.value = ""
        }
        holderActivityViewModel(FilterViewInnerModel::class.java).groupData.observe(holderLifecycleOwner()) { data ->
            //对同名标题内的其它菜单进行重置
            val dataGroupBean = data as? SimpleFilterViewGroupBean
            mData?.navList?.filter {
                it.isGroupMutex()
            }?.forEach {
                it.filterViewList.forEach { navTitle ->
                    if (navTitle.name == (dataGroupBean?.groupName ?: "")) {
                        navTitle.filterGroupList.forEach { group ->
                            if (group != data) {
                                group.filterViewItemList.forEach { item ->
                                    item.cvhChecked = false
                                }
                            }
                        }
                    }
                }
            }
            // Posting to dismissFilter runs the observer above, so the selection is reported after
            // the reset.
            holderActivityViewModel(FilterViewInnerModel::class.java).dismissFilter.value = ""
        }
        // The observers from here on are plain one-to-one relays between the two view models.
        holderActivityViewModel(FilterViewInnerModel::class.java).requestData.observe(holderLifecycleOwner()) { data ->
            holderViewModel(FilterViewModel::class.java).sideFilterData.value = data
        }
        holderActivityViewModel(FilterViewInnerModel::class.java).itemSelect.observe(holderLifecycleOwner()) { data ->
            holderViewModel(FilterViewModel::class.java).mainFilterData.value = data
        }
        holderViewModel(FilterViewModel::class.java).topFilterData.observe(holderLifecycleOwner()) { data ->
            holderActivityViewModel(FilterViewInnerModel::class.java).showItem.value = data
        }
        holderViewModel(FilterViewModel::class.java).secondaryFilterData.observe(holderLifecycleOwner()) { data ->
            holderActivityViewModel(FilterViewInnerModel::class.java).focusItem.value = data
        }
        holderActivityViewModel(FilterViewInnerModel::class.java).changedFilterData.observe(holderLifecycleOwner()) { data ->
            holderViewModel(FilterViewModel::class.java).extraFilterData.value = data
        }
        holderViewModel(FilterViewModel::class.java).confirmFilterData.observe(holderLifecycleOwner()) { data ->
            holderActivityViewModel(FilterViewInnerModel::class.java).refreshItem.value = data
        }
        holderActivityViewModel(FilterViewInnerModel::class.java).applicantData.observe(holderLifecycleOwner()) { data ->
            holderViewModel(FilterViewModel::class.java).applicantData.value = data
            // An applicant result with isCosedPop set also closes the popup.
            if (data.isCosedPop) {
                holderActivityViewModel(FilterViewInnerModel::class.java).dismissPopup.value = ""
            }
        }
        holderViewModel(FilterViewModel::class.java).paramMap.observe(holderLifecycleOwner()) { data ->
            holderActivityViewModel(FilterViewInnerModel::class.java).extraData.value = data
        }
        holderViewModel(FilterViewModel::class.java).filterResult.observe(holderLifecycleOwner()) { data ->
            holderActivityViewModel(FilterViewInnerModel::class.java).filterResult.value = data
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootViewGroup = rootView as LinearLayout
    }
}
