/*
 * Reuses the add screen to edit an admin entry passed in the intent as an AdminCreateModel, and
 * adds a delete action. initView shows the stored names and permission text, seeds the parent's
 * permission state and refreshes the save button. The members field gets no click handler, so only
 * permissions change. save posts the same model to updateAdmin, and a confirmed delete posts its
 * permissionId to deleteAppPermission; both finish with RESULT_OK.
 */
package com.rallato.clientapp.org.management.allocation

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.AdminCreateModel
import com.rallato.clientapp.org.R
import com.rallato.clientapp.vendor.DrawableTextView
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import network2.HttpClient
import network2.getApiService
import network2.parseJson
import app.util4.toast

/**管理员编辑**/
class AllocationManageEditActivity : AllocationManageAddActivity() {
    /**管理员参数**/
    private var adminCreateModel: AdminCreateModel? = null

    override fun getTitleRes() = R.string.allocation_number_edit

    /**
     * Left empty, so tapping the members field does nothing here.
     */
    override fun initNumbersListener() {}

    override fun createViewByLayoutId() = R.layout.activity_allocation_manage_edit

    override fun initListener() {
        super.initListener()
        // tvDelete must already be bound in initView or the lateinit access throws; only the
        // right-hand button deletes.
        tvDelete.setOnClickListener {
            DialogUtils.showTwoButtonDialog(this, "确定要删除成员权限吗？", getString(R.string.cancel),
                getString(R.string.confirm), object : BaseDialog.ButtonClickListener {
                    override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                        if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                            deletePermission()
                        }
                    }
                })
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // A missing or differently typed extra gives null, after which save and delete do nothing.
        adminCreateModel = intent.getSerializableExtra("adminCreateModel") as? AdminCreateModel

        dtvNumbers = rootView.findViewById(R.id.dtvNumbers)
        dtvPerssion = rootView.findViewById(R.id.dtvPerssion)
        tvDelete = rootView.findViewById(R.id.tvDelete)

        initTitle(rootView)
        dtvNumbers.text = adminCreateModel?.adminNames
        dtvPerssion.text = adminCreateModel?.adminPermissionStr
        refreshSaveState()
        adminCreateModel?.let {
            setApplicationIds(it.applicationIds)
            setFunctionIds(it.functionIds)
            setApplicationNames(it.applicationNames)
            setFunctionNames(it.functionNames)
            // Stored as text; a missing or non-numeric value falls back to 2.
            setPermissionAll(it.permissionAll?.toIntOrNull() ?: 2)
        }
    }

    /**
     * Skips the parent's member check and sends the intent's model, adminIds included.
     */
    override fun save() {
        adminCreateModel?.let {
            fillPermissionFields(it)
            submit(it)
        }
    }

    private fun deletePermission() {
        adminCreateModel?.let {
            // Without a permissionId the delete does nothing.
            val permissionId = it.permissionId ?: return

            val map = mutableMapOf<String, String>()
            map["permissionId"] = permissionId

            getApiService().postJson("/qzd-bff-app/qzd/v1/app/admin/deleteAppPermission", map, "2")
                .parseJson(StringBean::class.java)
                .bindStateViewObservable(requestHelper, this)
                .subscribe({ toast("删除成功");setResult(RESULT_OK);finish() }, { HttpClient.handleError(it) })
        }
    }

    /**
     * Unlike the parent, no companyId is set, and the subscription joins compositeDisposable.
     */
    override fun submit(bean: AdminCreateModel) {
        val map = bean.toMap()
        @Suppress("UNCHECKED_CAST") getApiService().postJson("/qzd-bff-app/qzd/v1/app/admin/updateAdmin", map as Map<String, String>, "2")
            .parseJson(StringBean::class.java)
            .bindStateViewObservable(requestHelper, this)
            .subscribe(
                { toast("保存成功");setResult(RESULT_OK);finish() },
                { HttpClient.handleError(it) })
            .addTo(compositeDisposable)

    }

    //静态启动器
    companion object {
        fun start(context: FragmentActivity, bean: AdminCreateModel, requestCode: Int) {
            val intent = Intent(context, AllocationManageEditActivity::class.java)
            intent.putExtra("adminCreateModel", bean)
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Separate from the parent's private fields of the same names; initView binds both sets by the
     * same view ids, and refreshSaveState reads the parent's.
     */
    private lateinit var dtvNumbers: DrawableTextView//成员
    private lateinit var dtvPerssion: DrawableTextView//权限
    private lateinit var tvDelete: TextView//删除

}
