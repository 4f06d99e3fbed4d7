/*
 * Turns the add-member form into an edit form by subclassing AddMemberFragment. It reads the
 * member identifier from its arguments, asks the presenter to load that member's company info, and
 * fills the fields from the result in fillForm. Saving reuses the parent's form flow but routes
 * the request to updateNewMember. A successful update toasts, broadcasts on the event bus and
 * closes the host activity.
 */
package com.rallato.clientapp.org.addMember

import android.view.View
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean
import app.util4.DateUtils
import app.util4.StringHelper
import app.util4.ToastUtils

/**
 *@description 修改
 */
class UpdateMemberFragment: AddMemberFragment(){


    override fun initView(rootView: View) {
        super.initView(rootView)

        rootView.findViewById<TextView>(R.id.tv_actionbar_title).text =getText(R.string.update_number)

        //设置成员电话无法改
        edPhone.isEnabled = false

        // A missing "identifier" leaves the field as it is, and initData then skips the load.
        arguments?.let {
            identifier = it.getString("identifier")
        }

    }

    /** The presenter comes when the fragment is committed, after initView: the member loads here. */
    override fun initData() {
        super.initData()
        identifier?.let {
            mPresenter.loadUserInfo(loadingDialog, getCompanyId(), it)
        }
    }

    override fun showUserInfo(pair: Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>) {
        fillForm(pair.first,pair.second.data)
    }
    fun fillForm(
        data: WebUserCompanyInfoParams,
        companyOptionModel: CompanyOptionModel
    ) {

        // The identifier from the server replaces the one taken from the arguments.
        identifier = data.identifier

        edName.setText(data.username)
        edPhone.setText(data.phone)
        edPhone.setTextColor(resources.getColor(R.color.common_999))

        // A super administrator's permission field is locked with fixed text; otherwise it shows
        // the permission summary, which is empty when there is no admin model. Invite mode follows
        // whether that text ends up non-empty.
        if (data.isSupterAdminPerssion) {
            dTvAddPermission.resetRightDrawable()
            dTvAddPermission.text = "主管理员拥有全部权限"
            dTvAddPermission.isEnabled = false
        } else {
            dTvAddPermission.text = data.adminCreateModel?.getPermissionStr("") ?: ""
            dTvAddPermission.isEnabled = true
        }
        setInviteMode(!dTvAddPermission.text.isNullOrEmpty())

        applicationIds = data.adminCreateModel?.applicationIds
        applicationNames = data.adminCreateModel?.applicationNames
        functionNames = data.adminCreateModel?.functionNames
        functionIds = data.adminCreateModel?.functionIds
        // Falls back to 2 when permissionAll is missing or not an integer.
        permissionAll = StringHelper.toIntOrDefault(data.adminCreateModel?.permissionAll, 2)

    // 更新部门数据
        val departmentIds = data.departmentIds?.let {
            it.split(";")
        }

        // The ";" in the names is turned into "、" and written back to data, so the department
        // field later shows that form; the names are then split on it, while the ids are split on
        // ";".
        data.departmentNames = data.departmentNames?.let {
            it.replace(";", "、")
        }
        val departmentNames = data.departmentNames?.let {
            it.split("、")
        }
        // Ids and names are paired by index, and extra ids without a name are dropped. For
        // example, ids "d1;d2" with names "HR;IT" give beans (d1, HR) and (d2, IT), both marked
        // selected and appended to departments.
        if (departmentNames != null && departmentIds != null) {
            departmentIds.forEachIndexed { index, departmentId ->
                if (index < departmentNames.size) {
                    val currentBean = CurrentOneLevelDepartmentBean()
                    currentBean.departmentId = departmentId
                    // 添加已选中的部门到列表
                    currentBean.departmentName = departmentNames[index]
                    currentBean.isSelect = true
                    departments.add(currentBean)
                }
            }
        }


        tvPosition.text = data.positionName
        tvPosition.tag = data.positionCode
        dTvDepartment.text = data.departmentNames
        etEmail.setText(data.workEmail)
        cetWorkNumber.setText(data.jobNumber)
        // A non-numeric entryDate throws in toLong; the exception is caught and printed, and the
        // date field is left unchanged.
        try {
            data.entryDate?.run {
                this.toLong().let {
                    dTvInTheTime.text = DateUtils.formatDate(it)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Falls back to -1, and only an index inside staffSizeList sets the security-level text.
        securityLevel = StringHelper.toIntOrDefault(data.securityLevel, -1)
        if (securityLevel >= 0 && securityLevel < staffSizeList.size) {
            // 设置密级
            dTvSecurityLevel.text = staffSizeList[securityLevel].staffName
        }
        etNote.setText(data.inviteCase)

        // 处理公司选项信息
        showCompanyOption(companyOptionModel)
    }
    /**
     * Empty override: the edit screen takes no action here.
     */
    override fun focusNameField() {
    }

    /**
     * Save sends the built params as an update rather than an invite.
     */
    override fun sendInviteRequest(bean: WebUserCompanyInfoParams) {
        mPresenter.updateNewMember(loadingDialog, bean)
    }

    /**
     * Other screens can listen on "org_update_number_sucess" to react to the edit before the host
     * activity is finished.
     */
    override fun showUpdateResult(bean: String) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(),"保存成功")
        LiveEventBus.get<Any>("org_update_number_sucess").post(true)
        requireActivity().finish()
    }

}
