/*
 * Screen that collects a new department's name and one or more parent departments, then asks a
 * DepartmentCreatePresenter to create it. The presenter is built in onBeforeCreate, views are
 * bound in initView and listeners are attached in initListener. The action-bar save button is
 * enabled only while both the name field and the parent text are non-empty. The parent list comes
 * from the department picker's result in onActivityResult and is emptied by the field's clear
 * icon. Submitting sends the trimmed name and the first selected department's id, and on success
 * the screen shows a toast and closes.
 */
package com.rallato.clientapp.org.management.addDepartment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.department.create.DepartmentCreatePresenter
import app.department.create.DepartmentCreatePresenterImpl
import app.department.create.DepartmentCreateView
import app.department.create.RemoteDepartmentCreateDataSource
import app.signature.viewmodel.StateViewImpl
import app.util4.SoftKeyboardObserver
import app.util4.ToastUtils
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.databinding.ActivityAddDepartmentBinding
import com.rallato.clientapp.org.management.addDepartment.bean.WebDepartmentCreateModel
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.DrawableTextView
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import org.fendarel.OrgNavigator

class AddDepartmentActivity :
    BaseMVPActivity<DepartmentCreatePresenter>(),
    DepartmentCreateView {
    /**
     * Shared by the picker launch, onActivityResult, the clear icon and submitDepartment; only its
     * first element's id is sent as the parent.
     */
    private var selectedDepartments = mutableListOf<CurrentOneLevelDepartmentBean>()
    private lateinit var binding: ActivityAddDepartmentBinding
    private lateinit var nameEditText: ClearEditText
    private lateinit var departmentTextView: DrawableTextView
    /**
     * Built once, on the first submit, and handed to the presenter with every request.
     */
    private val loadingDialog: StateViewImpl by lazy { StateViewImpl(this) }
    /**
     * Request code for the department picker; onActivityResult must read it as this.requestCode
     * because its own parameter has the same name.
     */
    private val requestCode = 2
    /**
     * Lazy, so the first access (in initView) turns the action-bar view into a disabled Save
     * button with the pale color and wires its click; if the layout has no such view the value is
     * null and the safe calls in refreshSaveState do nothing.
     */
    val saveButton by lazy {
        findViewById<TextView?>(R.id.tv_actionbar_right)?.apply {
            setText(this@AddDepartmentActivity.getText(R.string.save))
            setVisibility(View.VISIBLE)
            setEnabled(false)
            setTextColor(resources.getColor(R.color.common_3e59cc_p60))
            setOnClickListener {
                submitDepartment()
            }
        }
    }



    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // the presenter attaches itself to this view
        DepartmentCreatePresenterImpl(this, RemoteDepartmentCreateDataSource())
    }

    override fun createViewByLayoutId() = R.layout.activity_add_department

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = ActivityAddDepartmentBinding.bind(rootView)
        nameEditText = binding.edName
        departmentTextView = binding.dTvDepartMent

        findViewById<View>(R.id.tv_actionbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_actionbar_title).setText(R.string.add_department)
        // Reading the property runs the lazy setup, so the button starts disabled before any
        // input.
        saveButton
    }

    private fun submitDepartment() {
        // Trimmed here but not in refreshSaveState, so a name of only spaces enables the button
        // yet is stopped by this check.
        val departmentName = nameEditText.text?.trim() ?: ""
        if (departmentName.isEmpty()) {
            ToastUtils.showShortToastIfNotEmpty(this, "部门名称不能为空")
            return
        }
        if (selectedDepartments.size == 0) {
            ToastUtils.showShortToastIfNotEmpty(this, "上级部门不能为空")
            return
        }
        val dataModel = WebDepartmentCreateModel().apply {
            this.departmentName = departmentName.toString()
            // Example: selected ids ["-1", "7"] send parent "0"; ["12"] sends "12"; a null id
            // sends null.
            val parentId = selectedDepartments.getOrNull(0)?.departmentId?.let {
                if (it == "-1") {
                    "0"
                } else {
                    it
                }
            }
            this.departmentParentId = parentId
        }
        mPresenter.submitCreate(this, dataModel, loadingDialog)
    }

    /**
     * The returned departmentInfo is not used.
     */
    override fun showDepartmentCreated(departmentInfo: String) {
        ToastUtils.showShortToastIfNotEmpty(this, "保存成功")
        finish()
    }

    override fun isViewAlive(): Boolean {
        return !isDestroyed
    }

    override fun initListener() {
        super.initListener()
        SoftKeyboardObserver.observe(this, object : SoftKeyboardObserver.KeyboardListener {
            override fun onKeyboardShown(keyboardHeight: Int) {
                // Cursor and focus state move opposite to the keyboard: they are hidden while the
                // keyboard is shown and restored when it hides.
                nameEditText.setCursorVisible(false)
                nameEditText.onFocusChange(
                    nameEditText,
                    false
                )
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                nameEditText.setCursorVisible(true)

                nameEditText.onFocusChange(
                    nameEditText,
                    true
                )
            }

        })
        nameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-evaluated on every edit so the button follows the field.
                refreshSaveState()
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        val activity = this
        departmentTextView.setOnClickListener {
            OrgNavigator.startDepartmentSelect(
                null,
                activity,
                selectedDepartments,
                true,
                "选择部门",
                requestCode
            )
        }
        // Clearing the parent empties both the text and the list, and refreshSaveState then
        // disables saving.
        departmentTextView.setDrawableRightClearlistener(View.OnClickListener {
            departmentTextView.text = ""
            selectedDepartments.clear()
            refreshSaveState()
        })

    }

    /**
     * 刷新保存按钮是否可用
     */
    private fun refreshSaveState() {
        val departmentName = nameEditText.text
        val parentName = departmentTextView.text
        var enableSave = false // 默认不可用
        // Only text emptiness is checked here; the selectedDepartments list itself is not
        // consulted.
        if (!departmentName.isNullOrEmpty() && !parentName.isNullOrEmpty()) {
            enableSave = true
        }
        saveButton?.setEnabled(enableSave)
        val color = resources.getColor(
            if (enableSave) R.color.common_3e59cc
            else R.color.common_3e59cc_p60
        )
        saveButton?.setTextColor(color)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result of 1001 for this request replaces the selection; any other result leaves
        // the previous choice in place.
        if (requestCode == this.requestCode) {
            if (resultCode == 1001) {
                selectedDepartments.clear()
                val departmentNames = StringBuilder()
                // With no Intent the list stays cleared and the text becomes empty, so saving is
                // disabled. Names are joined with "、", so A and B give "A、B".
                if (data != null) {

                    val list = data.getSerializableExtra("datas") as List<CurrentOneLevelDepartmentBean>
                    selectedDepartments.addAll(list)
                    selectedDepartments.forEachIndexed { index, departmentChoiceBean ->
                        departmentNames.append(departmentChoiceBean.departmentName)
                        if (index < selectedDepartments.size - 1) {
                            departmentNames.append("、")
                        }
                    }
                }
                departmentTextView.text = departmentNames.toString()
                refreshSaveState()
            }
        }
    }

    override fun fitsSystemDefaultView() = Unit
}
