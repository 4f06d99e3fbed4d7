/*
 * Collects members and a permission choice, then posts them to the addAdmin endpoint and finishes
 * with RESULT_OK on success. Tapping the members field opens a selector, exchanging picks through
 * the shared ChatContact.mCommonPersonSelectedBean list. Tapping the permission field opens
 * AssignPermissionActivity. onActivityResult turns each reply into the ids, names and field text
 * held here. Every change runs refreshSaveState, which keeps save disabled until both fields show
 * text; save builds an AdminCreateModel and hands it to submit, which subclasses can replace.
 */
package com.rallato.clientapp.org.management.allocation

import app.config.LoginProvider
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.org.AdminCreateModel
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.management.addSubAdmin.permission.AssignPermissionActivity
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.rallato.library.bean.org.ChatContact
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.signature.viewmodel.StateViewImpl
import network2.HttpClient
import network2.getApiService
import network2.parseJson
import app.util4.toast
import org.fendarel.OrgNavigator.startGroupSelectMember

/**
 * 系统管理员分配
 * */
open class AllocationManageAddActivity : BaseActivity() {

    private lateinit var dtvNumbers: DrawableTextView//成员
    private lateinit var dtvPerssion: DrawableTextView//权限
    /**
     * Nullable because only initTitle assigns it; refreshSaveState uses safe calls, so it does
     * nothing before then.
     */
    private var saveView: TextView? = null//保存
    /*
    * 分配的成员IDs
    * */
    private var adminIds: String? = null
    /*
    * 分配的成员Name
    * */
    private var adminNames: String? = null
    /*
    *
    * 选择的界面权限IDs
    * */
    private var functionIds: String? = null
    /*
    *
    * 选择的界面权限Name
    * */
    private var functionNames: String? = null
    /*
    *
    * 选择的应用/模块权限IDs
    * */
    private var applicationIds: String? = null
    /*
    * 选择的应用/模块权限Names
    * */
    private var applicationNames: String? = null
    /*
    *1-全部权限
    2-部分权限
    * */
    private var permissionAll: Int = 2
    /*
    *
    * 已选的人员对象（中间缓存下，放到大对象里面
    * */
    private val selectedPersons: MutableList<Any> = mutableListOf()

    /**
     * Created on first use and shared by every request this class and its subclass bind with
     * bindStateViewObservable.
     */
    val requestHelper: StateViewImpl by lazy { StateViewImpl(this) }

    /**
     * These setters let a subclass seed the private permission state from data it already holds.
     */
    fun setApplicationIds(applicationIds: String?) {
        this.applicationIds = applicationIds
    }

    fun setFunctionIds(functionIds: String?) {
        this.functionIds = functionIds
    }

    fun setApplicationNames(applicationNames: String?) {
        this.applicationNames = applicationNames
    }

    fun setFunctionNames(functionNames: String?) {
        this.functionNames = functionNames
    }

    fun setPermissionAll(permissionAll: Int) {
        this.permissionAll = permissionAll
    }

    override fun createViewByLayoutId() = R.layout.activity_allocation_manage_add

    override fun initView(rootView: View) {
        super.initView(rootView)
        dtvNumbers = findViewById(R.id.dtvNumbers)
        dtvPerssion = findViewById(R.id.dtvPerssion)
        initTitle(rootView)
    }

    /**
     * Replaces the back arrow with a cancel text that just finishes, so no result is set.
     */
    open fun initTitle(rootView: View) {
        //返回
        rootView.findViewById<View>(R.id.tv_actionbar_back).setViewVisible(isVisible = false)

        rootView.findViewById<TextView>(R.id.tv_actionbar_left).apply {
            setViewVisible(isVisible = true)
            text = getText(R.string.cancel)
            setTextColor(this@AllocationManageAddActivity.resources.getColor(R.color.common_0a0a17))
            setOnClickListener { finish() }
        }
        //标题
        rootView.findViewById<TextView>(R.id.tv_actionbar_title).apply {
            text = getText(getTitleRes())
        }

        saveView = rootView.findViewById(R.id.tv_actionbar_right)
        saveView?.apply {
            text = getText(R.string.save)
            visibility = View.VISIBLE
            //禁用
            isEnabled = false
            setTextColor(resources.getColor(R.color.common_3e59cc_p60))
            setOnClickListener { save() }
        }
    }

    open fun save() {
        // Nothing is sent while no member has been chosen.
        if (adminIds.isNullOrEmpty()) {
            return
        }
        val adminCreateModel = AdminCreateModel()
        adminCreateModel.adminIds = adminIds
        fillPermissionFields(adminCreateModel)
        submit(adminCreateModel)
    }

    open fun submit(bean: AdminCreateModel) {
        if (adminIds == null) return
        bean.companyId = LoginProvider.provider.getCompanyId()
        val map = bean.toMap()
        // The model's map is cast unchecked to Map<String, String> for postJson. On success a
        // toast shows, the caller gets RESULT_OK and the screen closes; errors go to
        // HttpClient.handleError and the screen stays open.
        @Suppress("UNCHECKED_CAST") getApiService().postJson("/qzd-bff-app/qzd/v1/app/admin/addAdmin", map as Map<String, String>, "2")
            .parseJson(StringBean::class.java)
            .bindStateViewObservable(requestHelper, this)
            .subscribe(
                { toast("添加成功");setResult(RESULT_OK);finish() },
                { HttpClient.handleError(it) })

    }

    //静态启动器
    companion object {
        fun start(context: FragmentActivity, requestCode: Int) {
            val intent = Intent(context, AllocationManageAddActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    open fun getTitleRes() = R.string.allocation_number

    override fun initListener() {
        super.initListener()
        initNumbersListener()
        // Passes the current ids, names and permissionAll. onActivityResult accepts a permission
        // reply only under request code 1000 with result code 1001.
        dtvPerssion.setOnClickListener { AssignPermissionActivity.startFromActivity(this@AllocationManageAddActivity, applicationIds, functionIds,
            applicationNames, functionNames,permissionAll) }
        // Clearing the field re-checks whether save may stay enabled.
        dtvPerssion.setDrawableRightClearlistener { refreshSaveState() }
    }

    open fun initNumbersListener() {
        dtvNumbers.setOnClickListener {
            // Seeds the shared list with the current picks before opening the selector; the list
            // is read back and cleared in onActivityResult under request code 1001.
            ChatContact.mCommonPersonSelectedBean.clear()
            ChatContact.mCommonPersonSelectedBean.addAll(selectedPersons)
            startGroupSelectMember(this@AllocationManageAddActivity,13,0,1001)
        }
        dtvNumbers.setDrawableRightClearlistener { refreshSaveState() }
    }

    /**
     * Example: members "A、B" and permission "全部权限" enable save; empty text in either field
     * disables it and restores the faded colour.
     */
    fun refreshSaveState() {
        //必填项未填写时禁用保存按键
        val isEnabled =
            dtvNumbers.text?.isNotEmpty() == true && dtvPerssion.text?.isNotEmpty() == true

        saveView?.isEnabled = isEnabled
        saveView?.setTextColor(resources.getColor(if (isEnabled) R.color.common_3e59cc else R.color.common_3e59cc_p60))
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1000 && resultCode == 1001) {
            //回显权限text
            data?.let {
                applicationIds = it.getStringExtra("applicationIds")
                applicationNames = it.getStringExtra("applicationNames")
                functionNames = it.getStringExtra("functionNames")
                functionIds = it.getStringExtra("functionIds")
                // A reply without permissionAll counts as all permissions (1), unlike the field's
                // default of 2.
                permissionAll=it.getIntExtra("permissionAll",1)
                // Example: permissionAll 1 shows 全部权限 whatever the names. With 2, function names
                // "F" and application names "P" show "F、P", one side alone shows just that side,
                // and neither gives empty text, which keeps save disabled.
                dtvPerssion.text=when {
                    permissionAll==1 -> {
                        "全部权限"
                    }
                    !functionNames.isNullOrEmpty()&&!applicationNames.isNullOrEmpty() -> {
                        functionNames+"、"+applicationNames
                    }
                    !functionNames.isNullOrEmpty()&&applicationNames.isNullOrEmpty() -> {
                        functionNames.toString()
                    }
                    functionNames.isNullOrEmpty()&&!applicationNames.isNullOrEmpty()->{
                        applicationNames.toString()
                    }else->""
                }
                refreshSaveState()
            }
        }else if (requestCode==1001&&resultCode== RESULT_OK) {
            // Reset so a new selection replaces the old one instead of appending to it.
            adminIds = ""
            adminNames = ""
            selectedPersons.clear()
            val bean = ChatContact.mCommonPersonSelectedBean
            selectedPersons.addAll(bean)
            // Only CommonSelectPersonBean entries add ids and names; other objects stay in
            // selectedPersons. Example: identifiers "a", "b" with names "A", "B" give adminIds
            // "a;b" and adminNames "A、B".
            for (selectedPerson in selectedPersons) {
                if (selectedPerson is CommonSelectPersonBean) {
                    adminIds =
                        if (adminIds.isNullOrEmpty()) "${adminIds}${selectedPerson.commonidentifier()}" else "${adminIds}" + ";" + "${selectedPerson.commonidentifier()}"
                    adminNames =
                        if (adminNames.isNullOrEmpty()) "${adminNames}${selectedPerson.commonUserName()}" else "${adminNames}" + "、" + "${selectedPerson.commonUserName()}"
                }
            }
            dtvNumbers.text = adminNames
            refreshSaveState()
            // Emptied after reading; the next tap refills it from selectedPersons.
            ChatContact.mCommonPersonSelectedBean.clear()
        }
    }

    /**
     * 填充权限参数
     */
    fun fillPermissionFields(adminCreateModel: AdminCreateModel) {
        // With an empty permission field the model's permission fields are left as they were.
        dtvPerssion.text?.let {
            if (it.isNotEmpty()) {
                adminCreateModel.applicationIds = applicationIds
                adminCreateModel.functionIds = functionIds
                adminCreateModel.permissionAll = permissionAll.toString()
            }
        }
    }
}
