/*
 * Shows organization-structure search or drill-down results in a RecyclerView and turns taps on
 * them into navigation or a picked contact. Arguments read in onBeforeCreate decide what a contact
 * tap does: with fromType above 0 it ends the host activity with a result, otherwise it runs the
 * item's own click action. Item taps arrive through the fragment-scoped SimpleViewModel. Label
 * taps arrive through the parent-scoped one, which this fragment also writes to when it drills
 * into a department. Every reload goes through loadData, which passes the current company,
 * department and keyword filters, the excluded user ids and the state view to the presenter.
 */
package com.rallato.clientapp.org.orgnazition.structure

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.changehead.ClickHandler
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import app.org.department.DepartmentListPresenter
import app.org.department.DepartmentListRepository
import app.util4.LogUtils
import app.util4.ToastUtils
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.home.bean.FrequentContactBean
import com.rallato.clientapp.org.orgnazition.bean.OrgStructureBean
import com.rallato.clientapp.org.orgnazition.bean.StructureLabelBean
import com.rallato.clientapp.org.orgnazition.common.CommonResultFragment
import com.rallato.clientapp.org.orgnazition.viewholder.StructureLabelViewHolder
import com.rallato.greendao.temp_org.UserInfoModel
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.signature.viewmodel.StateViewConfig
import ui.search.contract.SearchListPresenter

class OrgStructureResultFragment : CommonResultFragment<SearchListPresenter>() {
    /**
     * Above 0 means a contact tap returns that contact to the caller. 0, also the value when the
     * argument is missing, means taps run the item's own action.
     */
    private var fromType: Int = 0
    /**
     * User ids passed to the presenter so they are left out of the results; null when the argument
     * is absent.
     */
    private var noSelectedUserIdList: ArrayList<String>? = null
    private lateinit var structureResultRv: RecyclerView
    /**
     * Built on first use in loadData, so initView must have assigned structureResultRv before any
     * load.
     */
    private val stateViewHolder by lazy { createStateViewHolder() }
    companion object {
        //        fragment arg
        const val ARG_FROM_TYPE = "fromType"
        const val REQUEST_CODE_SELECT_LINKMEN = 3
        // 排除已经选择的用户id
        const val ARG_NO_SELECTED_USERID_LIST = "noSelectedUserIdList"
    }
    private fun createStateViewHolder() =
        StateViewHolder(requireActivity(), RetryListener(this)).apply {
            attachTo(structureResultRv).setConfig(StateViewConfig(R.mipmap.commonui_empty_content, R.string.empty_mumber))
        }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Bundle.getInt gives 0 for a missing key and the elvis covers absent arguments, so
        // fromType is 0 in both cases.
        fromType = arguments?.getInt(ARG_FROM_TYPE) ?: 0
        noSelectedUserIdList = arguments?.getStringArrayList(ARG_NO_SELECTED_USERID_LIST)
    }

    override fun loadData() {
        super.loadData()
        // The filters come from the base class; drilling into a department or tapping a label
        // changes departmentId first and then calls this.
        presenter.loadData(filterCompanyId, filterDepartmentId, keyword, null, stateViewHolder, noSelectedUserIdList)
    }

    override fun showList(list: List<HolderMetaDataProvider>) {
        super.showList(list)
        // Replaces the whole list rather than appending, so each load shows only its own results.
        adapter.datas.clear()
        adapter.datas.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a 1001 result with data for this request code is forwarded: the same intent is
        // handed to the host activity, which then finishes.
        if (requestCode == REQUEST_CODE_SELECT_LINKMEN && resultCode == 1001 && data != null) {
            requireActivity().setResult(1001, data)
            requireActivity().finish()
        }
    }

    override fun onInit() {
        super.onInit()
        DepartmentListPresenter(this@OrgStructureResultFragment, DepartmentListRepository())

    }

    override fun onRefresh() {
        super.onRefresh()
        loadData()
    }

    override fun bindViewModel() {
        super.bindViewModel()
        // Both channels carry SimpleViewModel items. The addLabel item posted by handleItemClick
        // also reaches the second observer, and handleLabelClick ignores it because its action
        // matches neither label action.
        fragmentViewModel<SimpleViewModel>().liveData.observe(this) {
            handleItemClick(it)
        }
        parentViewModel<SimpleViewModel>().liveData.observe(this) {
            handleLabelClick(it)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        structureResultRv = rootView.findViewById(R.id.structure_result_rv)
        structureResultRv.bindAdapter(adapter)
    }

    private fun handleItemClick(item: ActionItem<*>?) {
        // Only the stripe click action is handled; a null item or any other action does nothing.
        if (item != null && item.action == "StripeViewHolder_click_item_action") {
            if (item.data is OrgStructureBean) {
                val orgStructureBean = item.data as OrgStructureBean
                // Drill-down: narrow the results to the tapped department, reload, then post the
                // bean as addLabel to the parent model.
                this.departmentId = orgStructureBean.departmentId
                loadData()
                val label = orgStructureBean
                parentViewModel<SimpleViewModel>().liveData.value =
                    ActionItem("addLabel", label)
            } else {
                // Any other data must be a FrequentContactBean in pick mode and a ClickHandler
                // otherwise, or the cast throws.
                if (fromType > 0) {
                    finishWithContact(item.data as FrequentContactBean)
                }else {
                    (item.data as ClickHandler).clickAction(requireActivity())
                }
            }
        }
    }

    private fun handleLabelClick(item: ActionItem<*>?) {
        if (item != null && (item.action == StructureLabelViewHolder.LABEL_ITEM_CLICK_ACTION_NAME
                    || item.action == StructureLabelViewHolder.LABEL_ITEM_CLICK_ACTION_NAME_REFRESH)
        ) {
            LogUtils.info("org", "label click")
            val label = item.data as StructureLabelBean
            // Reloads unless both hold: companyId is empty and showName equals the literal. For
            // example, a label with a companyId set always reloads with its departmentId.
            if (label.companyId != "" || label.showName != "通讯录") {
                this.departmentId = label.departmentId
                loadData()
            }
        }
    }

    private fun finishWithContact(contractData: FrequentContactBean) {
        // An inactive contact is not returned; the user sees a toast and the activity stays open.
        if (contractData.commonActivation()) {
            val intent = Intent()
            // The contact goes back under the bean extra with result code 1001, the same code
            // onActivityResult forwards.
            intent.putExtra("bean", convertToUserInfo(contractData))
            requireActivity().setResult(1001, intent)
            requireActivity().finish()
        } else {
            ToastUtils.showShortToastIfNotEmpty(requireContext(), "尚未激活")
        }
    }

    private fun convertToUserInfo(contractData: FrequentContactBean): UserInfoModel {
        // Copies 18 fields one by one; any other UserInfoModel field keeps its default.
        val userInfo = UserInfoModel()
        userInfo.apply {
            account = contractData.account
            deputyPositionId = contractData.deputyPositionId
            deputyPositionName = contractData.deputyPositionName
            headPortrait = contractData.headPortrait
            identifier = contractData.identifier
            jobNumber = contractData.jobNumber
            username = contractData.username
            nickname = contractData.nickname
            phone = contractData.phone
            principal = contractData.principal
            workEmail = contractData.workEmail
            statusToCompany = contractData.statusToCompany
            status = contractData.status
            friendFlag = contractData.friendFlag
            loginUserIdentifier = contractData.loginUserIdentifier
            positionId = contractData.positionId
            positionName = contractData.positionName
            email = contractData.email
        }
        return userInfo
    }

    /**
     * A nested class, so it reaches the fragment only through this constructor reference. A retry
     * reloads with whatever filters are current at that moment.
     */
    class RetryListener(private val fragment: OrgStructureResultFragment) : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            fragment.loadData()
        }
    }
}
