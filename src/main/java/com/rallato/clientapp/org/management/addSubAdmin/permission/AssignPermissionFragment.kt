/*
 * Lets the user choose admin permissions from a list the presenter delivers, and returns the
 * choice to the calling activity. Earlier choices arrive as fragment arguments and set the
 * checkbox state when showPermissionList builds the sections. Each section gets its own adapter,
 * and that adapter's uuid is stamped as tagId on its rows so a click can find its group. Clicks
 * arrive as ActionItem events through a shared SimpleViewModel and spread between a group's total
 * row, its members and the global "all" row. Confirm rebuilds the id and name strings from the
 * rows and finishes with result code 1001.
 */
package com.rallato.clientapp.org.management.addSubAdmin.permission

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.org.permission.PermissionDataSourceImpl
import app.org.permission.PermissionPresenter
import app.org.permission.PermissionPresenterImpl
import app.org.permission.PermissionView
import app.signature.viewmodel.StateViewImpl
import app.util4.orDefault
import com.rallato.clientapp.common.common.setRightTextColor
import com.rallato.clientapp.common.common.setupFragmentActionBarWithImage
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.SimpleSpaceHolder
import com.rallato.clientapp.org.OrgHolderFactories
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.management.addSubAdmin.bean.AdminPermissionTypeBean
import com.rallato.clientapp.org.management.addSubAdmin.bean.NewPermissionListModel
import com.rallato.clientapp.org.management.addSubAdmin.bean.ScientificInnovationHintBean
import com.rallato.clientapp.org.management.addSubAdmin.holder.AdminPermissionTypeHolder
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapters

class AssignPermissionFragment : BaseMVPFragment<PermissionPresenter>(), PermissionView {

    /**
     * One adapter per section, bound to the same RecyclerView, in this order: the header, the
     * function group, then one adapter per application group.
     */
    private var adapters: MutableList<BaseAdapter<HolderMetaDataProvider>> = mutableListOf()

    /**
     * Lazy, so requireActivity runs on first use in initData, by which point the fragment must be
     * attached.
     */
    private val loadingDialog: StateViewImpl by lazy { StateViewImpl(requireActivity(), isShowDialog = true) }

    override fun createViewByLayoutId(): Int = R.layout.fragment_assign_permission

    private lateinit var recyclerView: RecyclerView
    private lateinit var titleLayout: View

    override fun onInit() {
        PermissionPresenterImpl(this, PermissionDataSourceImpl())
    }

    override fun initData() {
        super.initData()
        mPresenter.bindStateView(loadingDialog)
    }

    /**
     * Codes are kept as ";"-separated strings and names as "、"-separated strings. They are seeded
     * from the arguments and rebuilt by collectSelectedIds on confirm.
     */
    private var applicationIds = "" // 应用权限
    private var functionIds = "" // 功能权限

    private var applicationNames = "" // 应用权限
    private var functionNames = "" // 功能权限

    /**
     * Read from the arguments, defaulting to 2 when absent, and rewritten from the "all" row on
     * confirm.
     */
    private var permissionAll = 2 // 是否拥有全部权限，1是，2不是

    override fun initListener() {
        super.initListener()
        // Row holders post their clicks to the fragment-scoped SimpleViewModel. Observing with
        // this fragment as owner stops delivery when it is destroyed.
        fragmentViewModel<SimpleViewModel>().actionLiveData.observe(this) {
            onPermissionEvent(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        recyclerView = view.findViewById(R.id.recycler_view)

        titleLayout = view.findViewById(R.id.title_lly)

        setupFragmentActionBarWithImage(view, R.string.org_management_assign_permission_str, R.string.confirm) {
            // With nothing selected the confirm tap does nothing, which matches the grey title
            // colour set by updateTitleColor.
            if (hasAnySelected()) {
                collectSelectedIds() // 统计选中的id
                val intent = Intent()
                // Each built string ends with one separator, and trimTrailingSeparator drops it,
                // e.g. "a;b;" becomes "a;b".
                intent.putExtra("applicationIds", trimTrailingSeparator(applicationIds))
                intent.putExtra("functionIds", trimTrailingSeparator(functionIds))

                intent.putExtra("applicationNames", trimTrailingSeparator(applicationNames))
                intent.putExtra("functionNames", trimTrailingSeparator(functionNames))
                intent.putExtra("permissionAll", permissionAll)
                // The extras use the same keys that are read from the arguments below, so the
                // caller can pass the result straight back in on the next visit.
                requireActivity().setResult(1001, intent)
                requireActivity().finish()
            }
        }

        // Must run before showPermissionList, because the group builders compare each row's code
        // against these strings to restore its selection.
        arguments?.let {
            applicationIds = it.getString("applicationIds").orDefault("")
            applicationNames = it.getString("applicationNames").orDefault("")

            functionNames = it.getString("functionNames").orDefault("")
            functionIds = it.getString("functionIds").orDefault("")

            permissionAll = it.getInt("permissionAll", 2)
        }
        // No adapters exist yet, so hasAnySelected is false and the confirm text starts grey.
        updateTitleColor()
    }

    /**
     * 获取权限
     */
    override fun showPermissionList(bean: NewPermissionListModel) {
        // Empties the rows of the adapters already held before new adapters are appended and
        // rebound.
        clearAdapters()

        addHeaderSection(bean.hint)

        // The function group is added before the application groups, so it sits above them in the
        // list.
        if (bean.functionJsons.isNotEmpty()) {
            addFunctionGroup(bean)
        }

        if (bean.applicationJsons.isNotEmpty()) {
            addApplicationGroups(bean)
        }

        recyclerView.bindAdapters(adapters)
        updateTitleColor()
    }

    /**
     * Copies the clicked row's current isSelected onto every PermissionItem in every adapter,
     * including the "all" row itself, group totals and members.
     */
    private fun applySelectAll(tempBean: AdminPermissionTypeHolder.PermissionItem) {
        for (adapter in adapters) {
            for (item in adapter.datas) {
                if (item is AdminPermissionTypeHolder.PermissionItem) {
                    item.isSelected = tempBean.isSelected
                }
            }
            adapter.notifyDataSetChanged()
        }
        updateTitleColor()
    }

    private fun clearAdapters() {
        for (adapter in adapters) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        }
    }

    private fun onPermissionEvent(actionItem: ActionItem<*>?) {
        // Other actions and null events are ignored. The data is cast without a check, so this
        // action must always carry a PermissionItem.
        if (actionItem != null && actionItem.action == "AdminPermissionTypeHolder_event_click") {
            val tempBean = actionItem.data as AdminPermissionTypeHolder.PermissionItem
            // The header's total row uses code "all". Any other code is either a group total or a
            // member.
            if (tempBean.showNameCode == "all") {
                applySelectAll(tempBean)
            } else {
                handleItemClick(tempBean)
            }
        }
    }

    private fun handleItemClick(tempBean: AdminPermissionTypeHolder.PermissionItem) {
        // A group total pushes its state down to every non-total row whose adapter uuid equals its
        // tagId, which means every member of its own group.
        if (tempBean.isTotalType) {
            for (adapter in adapters) {
                if (adapter.getUuid() == tempBean.tagId) {
                    for (item in adapter.datas) {
                        if (item is AdminPermissionTypeHolder.PermissionItem && !item.isTotalType) {
                            item.isSelected = tempBean.isSelected
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        } else {
            for (adapter in adapters) {
                if (adapter.getUuid() == tempBean.tagId) {
                    // Checking a member ticks the group total only when no unchecked member
                    // remains. Unchecking any member always clears the total.
                    if (tempBean.isSelected) {
                        val allSelected = adapter.datas.find {
                            it is AdminPermissionTypeHolder.PermissionItem && !it.isTotalType && !it.isSelected
                        } == null
                        setGroupSelected(adapter, allSelected)
                    } else {
                        setGroupSelected(adapter, tempBean.isSelected)
                    }
                }
            }
        }
        // After any group change, the "all" row is re-derived from every row except itself, e.g.
        // one unchecked member anywhere leaves "all" unchecked.
        updateAllSwitch(isAllItemsSelected())
        updateTitleColor()
    }

    private fun createAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * Rebuilds every string from scratch so deselected rows drop out. Each total row decides which
     * string its members go into.
     */
    private fun collectSelectedIds() {
        functionIds = ""
        functionNames = ""
        applicationIds = ""
        applicationNames = ""
        for (adapter in adapters) {
            for (it in adapter.datas) {
                if (it is AdminPermissionTypeHolder.PermissionItem && it.isTotalType) {
                    // "all" sets permissionAll to 1 or 2. "base" feeds the function strings. Every
                    // other total is an application-group header and feeds the application
                    // strings.
                    when (it.showNameCode) {
                        "all" -> { // 是否拥有全部权限
                            permissionAll = if (it.isSelected) {
                                1
                            } else {
                                2
                            }
                        }
                        "base" -> {
                            // tagId is an adapter uuid, so this scan over all adapters only
                            // matches the members of this total's own group. For members f1
                            // (checked), f2 and f3 (checked) it gives functionIds "f1;f3;".
                            for (adapterIn in adapters) {
                                for (itIn in adapterIn.datas) {
                                    if (itIn is AdminPermissionTypeHolder.PermissionItem && it.tagId == itIn.tagId) {
                                        if (!itIn.isTotalType && itIn.isSelected) {
                                            functionIds += "${itIn.showNameCode};"
                                            functionNames += "${itIn.showName}、"
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            for (adapterIn in adapters) {
                                for (itIn in adapterIn.datas) {
                                    if (itIn is AdminPermissionTypeHolder.PermissionItem && it.tagId == itIn.tagId) {
                                        if (!itIn.isTotalType && itIn.isSelected) {
                                            applicationIds += "${itIn.showNameCode};"
                                            applicationNames += "${itIn.showName}、"
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun isAllItemsSelected(): Boolean {
        var allSelected = true
        for (i in adapters.indices) {
            val adapterData = adapters[i].datas
            // Group totals count here too, so an unchecked total also makes the result false. Only
            // the "all" row is skipped.
            if (adapterData.any { it is AdminPermissionTypeHolder.PermissionItem && it.showNameCode != "all" && !it.isSelected }) {
                allSelected = false
            }
        }
        return allSelected
    }

    private fun hasAnySelected(): Boolean {
        var anySelected = false
        for (i in adapters.indices) {
            val adapterData = adapters[i].datas
            // Any checked PermissionItem counts, including a total or the "all" row.
            if (adapterData.any { it is AdminPermissionTypeHolder.PermissionItem && it.isSelected }) {
                anySelected = true
            }
        }
        return anySelected
    }

    private fun trimTrailingSeparator(str: String?): String {
        // Removes only the last character, so null or empty input returns "" instead of failing on
        // substring.
        return if (str.isNullOrEmpty()) "" else str.substring(0, str.length - 1)
    }

    private fun updateAllSwitch(selected: Boolean) {
        for (adapter in adapters) {
            for (item in adapter.datas) {
                // Stops at the first "all" row in each adapter. Adapters without one are scanned
                // to the end unchanged.
                if (item is AdminPermissionTypeHolder.PermissionItem && item.showNameCode == "all") {
                    item.isSelected = selected
                    adapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    private fun updateTitleColor() {
        if (hasAnySelected()) {
            setRightTextColor(titleLayout, R.color.common_3e59cc)
        } else {
            setRightTextColor(titleLayout, R.color.common_999)
        }
    }

    /**
     * Sets only the total rows of the given adapter. Members keep their state.
     */
    private fun setGroupSelected(adapter: BaseAdapter<HolderMetaDataProvider>, selected: Boolean) {
        for (item in adapter.datas) {
            if (item is AdminPermissionTypeHolder.PermissionItem && item.isTotalType) {
                item.isSelected = selected
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun addHeaderSection(hint: String?) {
        val adapter = createAdapter()
        // A blank hint counts as missing, so a coloured spacer is shown instead of an empty hint
        // row.
        val hintText = hint?.takeIf { it.isNotBlank() }
        if (hintText != null) {
            adapter.datas.add(ScientificInnovationHintBean(hintText))
        } else {
            adapter.datas.add(
                SimpleSpaceHolder.SpaceData(
                    bgColorRes = R.color.common_activity_bg
                )
            )
        }
        // The global total row. Its tagId is the header adapter's uuid, and its state comes from
        // permissionAll as restored from the arguments.
        val totalPermission = AdminPermissionTypeBean().apply {
            showName = "全部权限"
            showNameCode = "all"
            showNameType = "all"
            isTotalType = true
            tagId = adapter.getUuid()
            isSelected = permissionAll == 1
        }
        adapter.datas.add(totalPermission)
        val tipText = resources.getString(R.string.org_management_permission_tip_str)
        val textBean = CommonBgTextHolder.SimpleCommonBgTextBean(tipText, OrgHolderFactories.bgTextFactory)
        adapter.datas.add(textBean)
        adapters.add(adapter)
    }

    private fun addApplicationGroups(bean: NewPermissionListModel) {
        for (json in bean.applicationJsons) {
            if (json.applicationJsonModels.isNotEmpty()) {
                val adapter = createAdapter()
                // Adapter uuid written onto the header and each model links them for
                // handleItemClick and collectSelectedIds.
                json.tagId = adapter.getUuid()
                var isGroupAllSelected = true
                for (model in json.applicationJsonModels) {
                    model.tagId = adapter.getUuid()
                    // With permissionAll equal to 1, every member is checked and
                    // isGroupAllSelected stays true. Otherwise one unmatched member clears it.
                    if (permissionAll == 1) {
                        model.isSelected = true
                    } else {
                        // A member is selected when its code equals one of the ";"-separated
                        // entries in the saved id string.
                        model.isSelected = applicationIds.split(";").contains(model.showNameCode)
                        if (!model.isSelected) {
                            isGroupAllSelected = false
                        }
                    }
                    adapter.datas.add(model)
                }
                json.isSelected = isGroupAllSelected
                // Members are added first so the header's state can be computed. Inserting at
                // index 0 then places the header above them, with a spacer after.
                adapter.datas.add(0, json)
                adapter.datas.add(SimpleSpaceHolder.SpaceData(bgColorRes = R.color.common_activity_bg))
                adapters.add(adapter)
            }
        }
    }

    private fun addFunctionGroup(bean: NewPermissionListModel) {
        val adapter = createAdapter()
        // The function group's total row. The code "base" tells collectSelectedIds to route its
        // members into functionIds and functionNames.
        val totalBase = AdminPermissionTypeBean().apply {
            showName = "基础权限"
            showNameCode = "base"
            showNameType = "base"
            isTotalType = true
            tagId = adapter.getUuid()
        }
        var isBaseAllSelected = true
        for (f in bean.functionJsons) {
            f.tagId = adapter.getUuid()
            if (permissionAll == 1) {
                f.isSelected = true
            } else {
                // Exact entry match: with functionIds "f1;f3", code "f1" is checked, and code "f"
                // is not, because no entry equals "f".
                f.isSelected = functionIds.split(";").contains(f.showNameCode)
                if (!f.isSelected) {
                    isBaseAllSelected = false
                }
            }
        }
        // 此处的选中状态回显和上面一样，判断下全部是否勾选
        totalBase.isSelected = isBaseAllSelected
        adapter.datas.add(totalBase)
        adapter.datas.addAll(bean.functionJsons)
        adapter.datas.add(SimpleSpaceHolder.SpaceData(bgColorRes = R.color.common_activity_bg))
        adapters.add(adapter)
    }

    companion object {
    }
}
