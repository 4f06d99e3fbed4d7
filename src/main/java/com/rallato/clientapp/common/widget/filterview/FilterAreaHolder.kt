/*
 * Shows a three-level province, city and area picker as three RecyclerViews, each fed by its own
 * adapter and rebuilt from the bound group data in update. Item taps arrive through the view
 * model's areaItem LiveData, observed from initListener, and go to selectItem, which flips
 * cvhChecked flags and tracks the current node at each level. Choosing a node with children
 * refreshes the lists locally through update; choosing a leaf posts the group name as a title
 * change. Optional 全部 items from the metadata extension are prepended to the lists and take part
 * in selection like real items.
 */
package com.rallato.clientapp.common.widget.filterview

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import checkable.ListHelper
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.showOrHide
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupWithAdapter
import filter.nav.FilterAreaMetaDateExtData

/**
 * Description: 省市区选择Holder
 */
class FilterAreaHolder(
    parent: ViewGroup,
    layoutId: Int,
    private var holderMetaDataExt: FilterAreaMetaDateExtData,
) : BaseViewHolder<IFilterViewGroupData>(parent, layoutId) {

    lateinit var rvProvince: RecyclerView
    lateinit var rvCity: RecyclerView
    lateinit var rvArea: RecyclerView
    var emptyTipTv: TextView? = null

    /**
     * Adapters are created on first use in initView and show whatever lists update last placed in
     * them.
     */
    private val provinceAdapter: BaseAdapter<IFilterViewItemData> by lazy { createProvinceAdapter(this) }
    private val cityAdapter: BaseAdapter<IFilterViewItemData> by lazy { createCityAdapter(this) }
    private val areaAdapter: BaseAdapter<IFilterViewItemData> by lazy { createAreaAdapter(this) }
    /**
     * Placeholder items reused across updates; their cvhChecked flags persist between rebinds,
     * which is how update can fall back to them as the selection. The area one starts checked.
     */
    private val provinceLabelItem: SimpleAreaFilterViewItemBean by lazy { createProvinceLabelItem(this) }
    private val allCityItem: SimpleAreaFilterViewItemBean by lazy { createAllItem() }
    private val allAreaItem: SimpleAreaFilterViewItemBean by lazy { createCheckedAllItem() }

    /**
     * Current node at each level; selectItem unchecks a level's old node before replacing it.
     */
    private var selectedProvince: IAreaFilterViewItemBean? = null
    private var selectedCity: IAreaFilterViewItemBean? = null
    private var selectedArea: IAreaFilterViewItemBean? = null

    /**
     * 选中省市
     */
    private fun selectItem(itemBean: IAreaFilterViewItemBean) {
        val hasChanged = itemBean.filterViewKey

        val sub = itemBean.subItemData?.isNotEmpty() ?: false

        // A province: choosing a different one unchecks the old province, city and area and clears
        // the lower levels; tapping the already checked province changes nothing but still reaches
        // the refresh below.
        if (itemBean.isRootNode) {
            if (!itemBean.cvhChecked) {
                selectedProvince?.cvhChecked = false
                selectedCity?.cvhChecked = false
                selectedArea?.cvhChecked = false

                itemBean.cvhChecked = true
                selectedProvince = itemBean
                selectedCity = null
                selectedArea = null

            }

        } else {
            if (itemBean.cvhChecked) {
                // A checked node with children is ignored outright, while a checked leaf still
                // falls through to the title notification.
                if (sub) {
                    return
                }
            } else {
                itemBean.cvhChecked = true

                // The level is inferred by matching strParent against the selected province and
                // city ids; e.g. a node whose strParent equals the province's strId becomes the
                // city and clears the area. A node matching neither stays checked but is not
                // tracked.
                when (itemBean.strParent) {
                    selectedProvince?.strId -> {
                        selectedCity?.cvhChecked = false
                        selectedArea?.cvhChecked = false

                        selectedCity = itemBean
                        selectedArea = null
                    }
                    selectedCity?.strId -> {
                        selectedArea?.cvhChecked = false
                        selectedArea = itemBean
                    }
                }
            }
        }

        // sub was read before any change, so a node with children always rebuilds the lists from
        // mData, which rereads the checked flags.
        if (!sub) {
            // 无子节点，通知标题变化
            holderViewModel(this, FilterViewInnerModel::class.java).titleChanged
                .value = mData?.name
            return
        } else {
            // 有子节点，本地刷新
            mData?.let { update(it, ArrayList()) }
        }

    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // 监听地区选中事件
        holderViewModel(this, FilterViewInnerModel::class.java).areaItem.removeObservers(holderLifecycleOwner(this))
        // Removing earlier observers for this owner and clearing the value keeps a rebound holder
        // from receiving an old selection, since LiveData hands its current value to each new
        // observer.
        holderViewModel(this, FilterViewInnerModel::class.java).areaItem.value = null
        holderViewModel(this, FilterViewInnerModel::class.java).areaItem.observe(holderLifecycleOwner(this)) {
            it?.let {
                selectItem(it)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rvProvince = rootView.findViewById(R.id.RvProvince)
        rvCity = rootView.findViewById(R.id.RvCity)
        rvArea = rootView.findViewById(R.id.RvArea)
        emptyTipTv = rootView.findViewById(R.id.empty_tip_tv)

        rvProvince.setupWithAdapter(provinceAdapter)
        rvCity.setupWithAdapter(cityAdapter)
        rvArea.setupWithAdapter(areaAdapter)
    }

    override fun update(data: IFilterViewGroupData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        if (data.filterViewItemList.isEmpty()) {
            // 展开为空显示空提示布局
            emptyTipTv?.showOrHide(true)
            rvProvince.showOrHide(false)
            rvCity.showOrHide(false)
            rvArea.showOrHide(false)
            return
        } else {
            // 展开不为空。展开正常布局
            emptyTipTv?.showOrHide(false)
            rvProvince.showOrHide(true)
        }
        // 省
        provinceAdapter.datas.clear()
        // With getAddAll, the label item sits at adapter position 0, ahead of the data items.
        if (holderMetaDataExt.getAddAll()) {
            provinceAdapter.datas.add(provinceLabelItem)
        }
        provinceAdapter.datas.addAll(data.filterViewItemList)
        provinceAdapter.notifyDataSetChanged()
        // 滚到已经选择的项目
        val findProvinceData = ListHelper.findChecked(data.filterViewItemList)
        val provinceData = findProvinceData.second as? IAreaFilterViewItemBean
        if (provinceData != null) {
            // Keeps the checked item off the top edge: a checked index of 7 scrolls to 4, while an
            // index of 3 or less leaves the list where it is.
            val index = findProvinceData.first - 3
            if (index > 0) {
                rvProvince.scrollToPosition(index)
            }
        }
        // 省选中
        selectedProvince = if (provinceData == null) {
            if (provinceLabelItem.cvhChecked) provinceLabelItem else null
        } else {
            provinceData
        }

        // 市区
        cityAdapter.datas.clear()
        // A missing or empty child list hides both lower lists and ends the update.
        if (provinceData?.subItemData == null || provinceData?.subItemData!!.isEmpty()) {
            rvCity.visibility = View.GONE
            rvArea.visibility = View.GONE
            return
        }
        // 添加“全部”选项
        if (holderMetaDataExt.getAddAll()) {
            // Giving the 全部 item this province as parent makes selectItem treat it as a city of
            // the selected province.
            allCityItem.strParent = provinceData!!.strId
            cityAdapter.datas.add(allCityItem)
        }
        cityAdapter.datas.addAll(provinceData?.subItemData!!)
        cityAdapter.notifyDataSetChanged()
        rvCity.visibility = View.VISIBLE
        // 滚到已经选择的项目
        val findCityData = ListHelper.findChecked(provinceData?.subItemData!!)
        val cityData = findCityData.second
        if (cityData != null) {
            val index = findCityData.first - 3
            if (index > 0) {
                rvCity.scrollToPosition(index)
            }
        }
        // 市选中
        selectedCity = if (cityData == null) {
            if (allCityItem.cvhChecked) allCityItem else null
        } else {
            cityData
        }

        // 区
        areaAdapter.datas.clear()
        // No checked city, or one without children, hides only the area list.
        if (cityData?.subItemData == null || cityData.subItemData!!.isEmpty()) {
            rvArea.visibility = View.GONE
            return
        }
        val area = ListHelper.findChecked(cityData.subItemData!!)
        val areaData = area.second
        if (areaData != null) {
            val index = area.first - 3
            if (index > 0) {
                rvArea.scrollToPosition(index)
            }
        }
        // Without getAddAll, the checked area, or null, is taken as it is.
        selectedArea = areaData
        if (holderMetaDataExt.getAddAll()) {
            // With addAll, the "全部" item is chosen when no real area is checked and it is
            // checked.
            selectedArea = if (areaData == null) {
                if (allAreaItem.cvhChecked) allAreaItem else null
            } else areaData
            // Parenting the area 全部 item on this city lets selectItem route it into the area
            // branch.
            allAreaItem.strParent = cityData.strId
            areaAdapter.datas.add(allAreaItem)
        }
        areaAdapter.datas.addAll(cityData.subItemData!!)
        areaAdapter.notifyDataSetChanged()
        rvArea.visibility = View.VISIBLE
    }

    companion object {

        private fun createProvinceLabelItem(holder: FilterAreaHolder): SimpleAreaFilterViewItemBean {
            // The label text comes from the metadata extension; the city and area placeholders use
            // a fixed 全部 label.
            return SimpleAreaFilterViewItemBean(holder.holderMetaDataExt.getAllStr(), true)
        }

        private fun createProvinceAdapter(holder: FilterAreaHolder): BaseAdapter<IFilterViewItemData> {
            return BaseAdapter<IFilterViewItemData>(mViewHolderHelper = holder.mViewHolderHelper)
        }

        private fun createCityAdapter(holder: FilterAreaHolder): BaseAdapter<IFilterViewItemData> {
            return BaseAdapter<IFilterViewItemData>(mViewHolderHelper = holder.mViewHolderHelper)
        }

        private fun createAreaAdapter(holder: FilterAreaHolder): BaseAdapter<IFilterViewItemData> {
            return BaseAdapter<IFilterViewItemData>(mViewHolderHelper = holder.mViewHolderHelper)
        }

        private fun createAllItem(): SimpleAreaFilterViewItemBean {
            return SimpleAreaFilterViewItemBean("全部")
        }

        private fun createCheckedAllItem(): SimpleAreaFilterViewItemBean {
            val item = SimpleAreaFilterViewItemBean("全部")
            item.cvhChecked = true
            return item
        }

    }

}
