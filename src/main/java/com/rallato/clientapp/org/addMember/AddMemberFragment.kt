/*
 * The add-member form. initView binds the fields and wires the pickers, initData asks the
 * presenter for the company's custom fields, and submit checks the name and phone before building
 * one WebUserCompanyInfoParams and sending it. Department, position, entry date and security level
 * are chosen in dialogs or another screen. Their values sit in fields or the position view's tag
 * until buildParams reads them all at once. The presenter answers through showCompanyOption,
 * showPositions, showAddMemberResult or showLoadError. Several members are open or protected so a
 * subclass can change the focus and the sending.
 */
package com.rallato.clientapp.org.addMember

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.config.LoginProvider
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewImpl
import app.util4.DateUtils
import app.util4.PasswordValidator
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.OptionModel
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.clientapp.org.addMember.bean.DataDictionary
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.clientapp.vendor.citypicker.bean.StaffSizeBean
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import java.util.Calendar
import org.fendarel.OrgNavigator
import org.lorvirex.AddMemberDataSourceImpl
import org.lorvirex.AddMemberPresenter
import org.lorvirex.AddMemberPresenterImpl
import org.lorvirex.AddMemberView

/**
 * 添加成员: the form for a new member of the current company. Name and phone are required; the
 * departments, position, work number, e-mail, entry date, security level, note and the company's
 * own fields are optional. UpdateMemberFragment opens the same form on an existing member.
 */
open class AddMemberFragment : BaseMVPFragment<AddMemberPresenter>(), AddMemberView {

    protected lateinit var edName: ClearEditText
    protected lateinit var edPhone: ClearEditText
    protected lateinit var etEmail: ClearEditText
    protected lateinit var cetWorkNumber: ClearEditText
    protected lateinit var etNote: ClearEditText
    protected lateinit var tvPosition: DrawableTextView
    protected lateinit var dTvDepartment: DrawableTextView
    protected lateinit var dTvInTheTime: DrawableTextView
    protected lateinit var dTvSecurityLevel: DrawableTextView
    protected lateinit var dTvAddPermission: DrawableTextView
    private lateinit var llCustomField: LinearLayout

    /** The member being edited; null while adding. */
    var identifier: String? = null
    var applicationIds: String? = null
    var applicationNames: String? = null
    var functionNames: String? = null
    var functionIds: String? = null
    var permissionAll: Int = 2
    /** Index into [staffSizeList]; -1 when none is chosen. */
    var securityLevel: Int = -1
    /** The departments the member is placed in. */
    val departments: MutableList<CurrentOneLevelDepartmentBean> = mutableListOf()

    /** The security levels offered, in the order their index is sent. */
    val staffSizeList: List<StaffSizeBean> by lazy {
        // Each level's index in the string array becomes its staffSize. The list is built on first
        // use because reading resources needs the fragment attached.
        resources.getStringArray(R.array.org_security_levels).mapIndexed { index, name ->
            StaffSizeBean().apply {
                staffSize = index
                staffName = name
            }
        }
    }

    /** On when the member gets a permission text (an invited sub-admin). */
    private var inviteMode = false

    /**
     * The chosen entry day with hour, minute and second set to zero, in epoch milliseconds. It
     * stays null until a date is picked, and then no date is sent.
     */
    private var entryDate: Long? = null
    private var companyOption: CompanyOptionModel? = null
    /**
     * Each custom option is paired with the input that shows it, in display order; buildParams
     * reads the current text from each input.
     */
    private val customFields = mutableListOf<Pair<OptionModel, EditText>>()

    /**
     * One loading-state view serves both the position load and the add request. It is lazy because
     * requireContext needs the fragment attached.
     */
    protected val loadingDialog: StateView by lazy { StateViewImpl(requireContext()) }

    companion object {
        /**
         * Request code for the department picker; onActivityResult acts only on this code together
         * with result code 1001.
         */
        const val REQUEST_DEPARTMENT = 1002
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_add_member

    override fun onInit() {
        AddMemberPresenterImpl(this, AddMemberDataSourceImpl())
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        edName = rootView.findViewById(R.id.edName)
        edPhone = rootView.findViewById(R.id.edPhone)
        etEmail = rootView.findViewById(R.id.etEmail)
        cetWorkNumber = rootView.findViewById(R.id.cetWorkNumber)
        etNote = rootView.findViewById(R.id.etNote)
        tvPosition = rootView.findViewById(R.id.dtvPosition)
        dTvDepartment = rootView.findViewById(R.id.dTvDepartMent)
        dTvInTheTime = rootView.findViewById(R.id.dTvInTheTime)
        dTvSecurityLevel = rootView.findViewById(R.id.dTvSecurityLevel)
        dTvAddPermission = rootView.findViewById(R.id.dTvAddPerssion)
        llCustomField = rootView.findViewById(R.id.llCustomField)
        rootView.findViewById<TextView>(R.id.tv_actionbar_title).text = getText(R.string.contact_add_member)
        rootView.findViewById<View>(R.id.iv_actionbar_left).setOnClickListener { requireActivity().finish() }
        rootView.findViewById<View>(R.id.tv_actionbar_right).setOnClickListener { submit() }
        dTvDepartment.setOnClickListener {
            OrgNavigator.startDepartmentSelect(
                this, requireActivity(), departments, false, getString(R.string.org_select_department), REQUEST_DEPARTMENT
            )
        }
        tvPosition.setOnClickListener { mPresenter.loadPositions(loadingDialog, true) }
        dTvInTheTime.setOnClickListener { pickEntryDate() }
        dTvSecurityLevel.setOnClickListener { pickSecurityLevel() }
    }

    override fun initData() {
        super.initData()
        // The custom fields load with no loading view passed, and their rows appear when
        // showCompanyOption runs.
        mPresenter.loadCompanyOption(null, getCompanyId())
        focusNameField()
    }

    /** The company the member belongs to: the logged-in user's current company. */
    fun getCompanyId(): String = LoginProvider.provider.getLoginUser()?.companyId.orEmpty()

    open fun focusNameField() {
        edName.requestFocus()
    }

    fun setInviteMode(invite: Boolean) {
        inviteMode = invite
    }

    private fun pickEntryDate() {
        val calendar = Calendar.getInstance()
        // The dialog opens on the date picked before, or on today when none has been picked.
        entryDate?.let { calendar.timeInMillis = it }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day, 0, 0, 0)
            entryDate = calendar.timeInMillis
            dTvInTheTime.text = DateUtils.formatDate(calendar.timeInMillis)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun pickSecurityLevel() {
        AlertDialog.Builder(requireContext())
            .setItems(staffSizeList.map { it.staffName }.toTypedArray()) { _, which ->
                securityLevel = which
                dTvSecurityLevel.text = staffSizeList[which].staffName
            }
            .show()
    }

    /** Checks the required fields, then sends the form. */
    private fun submit() {
        val name = edName.text?.toString()?.trim().orEmpty()
        val phone = edPhone.text?.toString()?.trim().orEmpty()
        // The checks stop at the first failure: an empty name shows its toast without the phone
        // being checked.
        when {
            name.isEmpty() -> showToast(getString(R.string.org_input_name))
            !PasswordValidator.isPhoneValid(phone) -> showToast(getString(R.string.org_input_right_phone))
            else -> sendInviteRequest(buildParams(name, phone))
        }
    }

    private fun buildParams(name: String, phone: String) = WebUserCompanyInfoParams().apply {
        companyId = getCompanyId()
        identifier = this@AddMemberFragment.identifier
        username = name
        this.phone = phone
        // Ids and names are joined with ';' in the same order, so the nth id matches the nth name.
        // A department with no id still adds an empty slot, and no departments give two empty
        // strings.
        departmentIds = departments.joinToString(";") { it.departmentId.orEmpty() }
        departmentNames = departments.joinToString(";") { it.departmentName.orEmpty() }
        // The position code comes from the tag that showPositions sets. Without a pick it is null,
        // while positionName still carries whatever text the row shows.
        positionCode = tvPosition.tag as? String
        positionName = tvPosition.text?.toString()
        jobNumber = cetWorkNumber.text?.toString()
        workEmail = etEmail.text?.toString()
        entryDate = this@AddMemberFragment.entryDate?.toString()
        // A level of -1 (none chosen) sends null; any other index is sent as a string, so 2
        // becomes "2".
        securityLevel = this@AddMemberFragment.securityLevel.takeIf { it >= 0 }?.toString()
        inviteCase = etNote.text?.toString()
        // Every custom field is sent with its key and name and the input's current text, so an
        // untouched field sends the value it was shown with.
        userOptions = customFields.map { (option, input) ->
            OptionModel().apply {
                key = option.key
                this.name = option.name
                value = input.text?.toString()
            }
        }
    }

    /**
     * Wraps the single member in a list for the batch add call; a subclass can override this to
     * send the member another way.
     */
    open fun sendInviteRequest(bean: WebUserCompanyInfoParams) {
        mPresenter.addNewMemberList(loadingDialog, mutableListOf(bean))
    }

    override fun showAddMemberResult(bean: StringBean) {
        startActivity(Intent(requireContext(), AddMemberSucessActivity::class.java))
        requireActivity().finish()
    }

    override fun showUpdateResult(bean: String) {
    }

    override fun showUserInfo(userInfoPair: Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>) {
    }

    override fun showLoadError() {
        showToast(getString(R.string.org_load_failed))
    }

    /** The positions of the data dictionary; a tap on the position row offers them to choose. */
    override fun showPositions(clickable: Boolean, bean: DataDictionary.WreaperDataDictionary) {
        // Does nothing unless clickable. Otherwise the dialog lists each item's name, and a pick
        // stores the name as the row's text and the code as the tag that buildParams sends.
        if (!clickable) return
        val items = bean.data
        AlertDialog.Builder(requireContext())
            .setItems(items.map { it.itemName.orEmpty() }.toTypedArray()) { _, which ->
                tvPosition.text = items[which].itemName
                tvPosition.tag = items[which].itemCode
            }
            .show()
    }

    /** The company's own member fields, one input row each. */
    override fun showCompanyOption(bean: CompanyOptionModel) {
        companyOption = bean
        // Old rows and pairs are dropped first, so a second delivery replaces the fields instead
        // of doubling them; a null customData leaves no rows.
        llCustomField.removeAllViews()
        customFields.clear()
        bean.customData.orEmpty().forEach { option ->
            val row = layoutInflater.inflate(R.layout.item_org_custom_field, llCustomField, false)
            row.findViewById<TextView>(R.id.tv_field_name).text = option.name
            val input = row.findViewById<EditText>(R.id.et_field_value)
            input.setText(option.value)
            llCustomField.addView(row)
            customFields.add(option to input)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_DEPARTMENT && resultCode == 1001 && data != null) {
            // A list under "datas" replaces the whole selection. If the extra is missing or is not
            // a list, the method returns and the earlier selection is kept.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            val picked = data.getSerializableExtra("datas") as? List<CurrentOneLevelDepartmentBean> ?: return
            departments.clear()
            departments.addAll(picked)
            // The names are shown joined by the enumeration comma, while the departments list
            // keeps the ids for buildParams.
            dTvDepartment.text = departments.joinToString("、") { it.departmentName.orEmpty() }
        }
    }
}
