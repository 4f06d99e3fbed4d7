/*
 * Works as a gate in front of MeSettingDeveloperActivity, which is opened only when the typed code
 * equals AppUtils.generateDailyKey(). initView binds the views and fills a build-information text,
 * and initListener enables the check button while the input has text and compares the input on
 * click.
 */
package com.rallato.clientapp.me.setting

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.rallato.clientapp.common.common.setupActivityActionBarTitle
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.viewText
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.common.AppUtils
import app.debug.UrlConfig
import app.util4.getVersionCode
import app.util4.getVersionName

class MeSettingDeveloperCheckedActivity:BaseActivity() {

    private lateinit var buildInfoView:TextView
    private lateinit var developerInputEdit:TextInputEditText
    private lateinit var checkButton: View
    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_developer_checked
    }

    override fun initListener() {
        super.initListener()
        developerInputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The button is disabled whenever the field is empty. Before the first edit, its
                // enabled state comes from the layout.
                checkButton.isEnabled = !s.isNullOrEmpty()
            }

        })

        checkButton.setOnClickListener {
            // A mismatch marks the field with an error and the user stays here. A match opens the
            // developer screen and finishes this one, so Back skips the gate.
            if (developerInputEdit.viewText != AppUtils.generateDailyKey()) {
               developerInputEdit.error = "校验码错误"
            }else{
                startActivity(Intent(this,MeSettingDeveloperActivity::class.java))
                finish()
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        setupActivityActionBarTitle(rootView, "开发者权限校验")
        buildInfoView = findViewById(R.id.tvBuildInfo)
        developerInputEdit = findViewById(R.id.tiEdit_developer_input)
        checkButton = findViewById(R.id.btn_developer_checked)
        val baseUrl = SharePreferencesManager.getCustomBaseUrl()


        val versionName = getVersionName()
        val versionCode = getVersionCode()

        // The package type and database version are fixed text. The packageName line is added only
        // when UrlConfig.isTrackingDisabled() returns true, and otherwise an empty string is
        // appended.
        buildInfoView.text = "编译信息\n原始包类型：release \nbaseUrl：$baseUrl" +
                "\n版本：${versionName}" +
                "\n版本码：${versionCode}" +
                "\nBuild日期：${AppUtils.getBuildTime(this)}" +
                "\nBuildChannel：${AppUtils.getChannelName(this)}" +
                "\n数据库版本：34\n" +
                "${if (UrlConfig.isTrackingDisabled()) ("packageName："+packageName) else ""}"
    }
}
