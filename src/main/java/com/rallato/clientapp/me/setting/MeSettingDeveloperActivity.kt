/*
 * Lets a developer pick which backend environment the app talks to and edit the matching IM, H5,
 * SSO and tracking addresses, beside read-only build and device details. initView binds the views,
 * restores the custom-URL switch from SharePreferencesManager and fills the fields from saved
 * values or release defaults. initData then fills the info rows. Tapping an environment row
 * reaches this activity through the shared SimpleViewModel and rewrites the fields for that type
 * without saving. Values persist only on Save, or when the switch is turned off, which resets to
 * release; both paths end in a dialog that can log out, kill helper processes and relaunch the
 * app.
 */
package com.rallato.clientapp.me.setting

import android.app.ActivityManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import ui.holder.SelectableLinkItem as DeveloperUrlBean
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.setupActivityActionBarTitle
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.ActivityMeSettingDeveloperBinding
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.CommonItemTextView
import com.rallato.clientapp.vendor.getItemRightSwitchState
import com.rallato.clientapp.vendor.getItemRightText
import com.rallato.clientapp.vendor.setItemRightSwitchState
import com.rallato.clientapp.vendor.setItemRightText
import com.rallato.clientapp.vendor.toggleSwitchState
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.rallato.clientapp.vendor.utils.textOf
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import app.debug.UrlConfig
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import app.config.LoginProvider
import app.route.RouteBuilder
import unnamed.Router
import app.util4.AppActivityStack
import app.util4.LogUtils
import app.util4.ToastUtils
import app.util4.getVersionCode
import app.util4.getVersionName
import app.listitem2.ActionItem
import app.listitem2.activityViewModel
import app.router4.openWebView

/**
 * Makes `SharePreferencesManager.instance` resolve to the object itself, so every `.instance` call
 * in this class reaches the same singleton.
 */
private val SharePreferencesManager.instance get() = SharePreferencesManager

/**
 * 开发者选项
 */
internal class MeSettingDeveloperActivity : BaseActivity() {

    /**
     * Holds the login-state subscription made by the restart dialog; onDestroy clears it so the
     * subscriber stops receiving values once the activity is gone.
     */
    val disposables: CompositeDisposable by lazy { CompositeDisposable() }
    // IM 配置中的 pkcs8 公钥
    private var configKey: String = ""
    // 当前选中的环境类型，release 时保存为空
    private var baseUrlType: String = "release"
    /**
     * Row taps are not handled through this adapter but through the "DeveloperUrlViewHolder_click"
     * action observed in initListener.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy { BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }
    /**
     * Built once on first use, and the same bean instances sit in the adapter, so setting
     * isSelected on them and then calling notifyDataSetChanged is how the highlighted row changes.
     */
    private val urlItems: List<DeveloperUrlBean> by lazy { getItemList() }


    override fun createViewByLayoutId(): Int = R.layout.activity_me_setting_developer

    /**
     * Reads views assigned in initView, so it must run after it; touching a lateinit view earlier
     * throws. With the switch on, the base URL row and baseUrlType come from saved prefs;
     * otherwise the row shows the release URL.
     */
    override fun initData() {
        super.initData()
        if (customBaseUrlSwitchItem.getItemRightSwitchState()) {
            baseUrlItem.setItemRightText(SharePreferencesManager.instance.getCustomBaseUrl())
            baseUrlType = SharePreferencesManager.instance.getCustomBaseUrlType()
        } else {
            baseUrlItem.setItemRightText(defaultBaseUrl)
        }
        versionCodeItem.setItemRightText(getVersionCode().toString())
        versionNameItem.setItemRightText(getVersionName())
        buildDateItem.setItemRightText(AppUtils.getBuildTime(this))
        channelItem.setItemRightText(AppUtils.getChannelName(this))
        // Shows a yes/no marker for whether a proxy is enabled on the device.
        if(AppUtils.isProxyEnabled(this)){
            isAgencyItem.setItemRightText("有")
        }else{
            isAgencyItem.setItemRightText("无")
        }
        phoneModelItem.setItemRightText(Build.MODEL)
        phoneVersionItem.setItemRightText(Build.VERSION.RELEASE)
        phoneBrandItem.setItemRightText(Build.BRAND)
        greenDaoVersionItem.setItemRightText("34")
    }

    override fun initListener() {
        super.initListener()
        // Turns on web-contents debugging for the imported WebView class for the whole process and
        // confirms with a toast; this screen offers no way to turn it back off.
        customH5DebugOpenItem.setOnClickListener {
            WebView.setWebContentsDebuggingEnabled(true)
            ToastUtils.showShortToastIfNotEmpty(this, "已开启H5调试模式")
        }

        tbsDebugItem.setOnClickListener {
            openWebView("http://debugtbs.qq.com", "Tbs调试")
        }
        // The switch is toggled by hand here, and its new state then drives both the visibility of
        // the editing area and the saved open flag.
        customBaseUrlSwitchItem.setSwitchOnClickListener {
            customBaseUrlSwitchItem.toggleSwitchState()
            if (customBaseUrlSwitchItem.getItemRightSwitchState()) {
                setCustomUrlVisible(true)
                SharePreferencesManager.instance.setCustomBaseUrlOpen(true)
            } else {
                setCustomUrlVisible(false)
                SharePreferencesManager.instance.setCustomBaseUrlOpen(false)
                resetSavedConfig(true)
                // The open flag was just saved as false, so selectCurrentUrlItem marks only rows
                // whose URL equals defaultBaseUrl and returns that URL for the row text.
                baseUrlItem.setItemRightText(selectCurrentUrlItem(urlItems))
                adapter.notifyDataSetChanged()
                // An empty type stands for release, the same rule the row click uses.
                baseUrlType = ""
                saveBaseUrlPrefs()
                // The release IM values are sent right after resetSavedConfig sent empty ones, so
                // they replace the blanks in the IM module.
                applyImConfig("release")
                saveImConfig()
                setH5UrlTexts("release")
                saveH5Urls()
                setSsoUrlText("release")
                saveSsoUrl()
                // Stores "release" as the type, replacing the type text that saveH5Urls wrote just
                // before.
                SharePreferencesManager.instance.setCustomType("release")
            }
        }
        // activityViewModel scopes the model to this activity, so anything posting to its
        // actionLiveData from the list reaches this observer.
        val simpleViewModel: SimpleViewModel = activityViewModel(SimpleViewModel::class.java)
        simpleViewModel.actionLiveData.observe(this, Observer<ActionItem<*>> { actionItem ->
            if (null == actionItem) {
                return@Observer
            }
            when (actionItem.action) {
                "DeveloperUrlViewHolder_click" -> {
                    // indexOf uses equality, so the first bean equal to the tapped one is selected
                    // and all others are cleared. For example, tapping the "uat" row sets
                    // baseUrlType to "uat", while tapping "release" sets it to "". The fields are
                    // only filled here; nothing is saved until Save.
                    val info = actionItem.data as DeveloperUrlBean
                    val position = urlItems.indexOf(info)
                    for ((curPos, data: DeveloperUrlBean) in urlItems.withIndex()) {
                        data.isSelected = position == curPos
                    }
                    baseUrlItem.setItemRightText(info.url)
                    baseUrlType = if (info.type == "release") "" else info.type
                    applyImConfig(info.type)
                    setH5UrlTexts(info.type)
                    setSsoUrlText(info.type)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Every lateinit view field is assigned only in this block, and all other methods rely on
        // it having run.
        binding = ActivityMeSettingDeveloperBinding.bind(rootView)
        customBaseUrlSwitchItem = binding.ctvDeveloperCustomBaseUrlOpen
        baseUrlItem = binding.ctvDeveloperBaseUrl
        buildDateItem = binding.ctvDeveloperBuildDate
        channelItem = binding.ctvDeveloperChannel
        businessAuthEdit = binding.businessAuthEdit
        certEdit = binding.certEdit
        customH5DebugOpenItem = binding.ctvDeveloperCustomH5DebugOpen
        greenDaoVersionItem = binding.ctvDeveloperGreenDaoVersion
        isAgencyItem = binding.ctvDeveloperIsAgency
        phoneBrandItem = binding.ctvDeveloperPhoneBrand
        phoneModelItem = binding.ctvDeveloperPhoneModel
        phoneVersionItem = binding.ctvDeveloperPhoneVersion
        tbsDebugItem = binding.ctvDeveloperTbsDebug
        versionCodeItem = binding.ctvDeveloperVersionCode
        versionNameItem = binding.ctvDeveloperVersionName
        changeUrlRecyclerView = binding.rlvDeveloperChangeUrlBase
        buildTypeTextView = binding.tvDeveloperBuildType
        appServiceUrlEdit = binding.h5AppServiceEdit
        caseManagementUrlEdit = binding.h5CaseManagementEdit
        consultUrlEdit = binding.h5ConsultEdit
        contractUrlEdit = binding.h5ContractEdit
        crmUrlEdit = binding.h5CrmEdit
        h5HostEdit = binding.h5HostEdit
        ipsUrlEdit = binding.h5IpsEdit
        ipsTodoUrlEdit = binding.h5IpsTodoEdit
        cmUrlEdit = binding.h5CmEdit
        mBossUrlEdit = binding.h5MBossEdit
        saasServiceUrlEdit = binding.h5ServiceSaasEdit
        imLcEdit = binding.imLcEdit
        imPortEdit = binding.imPortEdit
        imScEdit = binding.imScEdit
        timAppIdEdit = binding.timAppidEdit
        serviceListContractUrlEdit = binding.serviceListH5ContractEdit
        ssoUrlEdit = binding.ssoUrlEdit
        webBaseUrlEdit = binding.idAppWebBaseUrl
        sensorTextView = binding.tvSensor
        typeTextView = binding.tvType
        changeUrlLayout = binding.llDeveloperChangeUrlLayout
        // Save runs SaveClickListener; the right-hand title view is looked up next so that
        // setCustomUrlVisible can grey it out.
        setupActivityActionBarTitle(rootView, "开发者选项", R.string.save, SaveClickListener())
        titleRightTextView = rootView.findViewById(R.id.tv_actionbar_right)
        val titleText: View = rootView.findViewById(R.id.tv_actionbar_title)
        // Restores the switch from prefs. This has to come after titleRightTextView is assigned,
        // because setCustomUrlVisible uses it.
        if (SharePreferencesManager.instance.isCustomBaseUrlOpen()) {
            customBaseUrlSwitchItem.setItemRightSwitchState(true)
            setCustomUrlVisible(true)
        } else {
            customBaseUrlSwitchItem.setItemRightSwitchState(false)
            setCustomUrlVisible(false)
        }
        changeUrlRecyclerView.bindAdapter(adapter)
        // Vertical scrolling is disabled on the list's layout manager, so the list never scrolls
        // on its own.
        changeUrlRecyclerView.setLayoutManager(object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        })
        // When UrlConfig reports tracking disabled, the build type label and TBS row are shown
        // directly. Otherwise the switch, the base URL row and the save button stay hidden until
        // the title is long-pressed.
        if (UrlConfig.isTrackingDisabled()) {
            buildTypeTextView.visibility = View.VISIBLE
            buildTypeTextView.text = "原始包类型：release"
            tbsDebugItem.visibility = View.VISIBLE
        } else {
            setViewVisible(customBaseUrlSwitchItem, false)
            setViewVisible(baseUrlItem, false)
            setViewVisible(titleRightTextView, false)
            titleText.setOnLongClickListener {
                setViewVisible(customBaseUrlSwitchItem,true)
                setViewVisible(baseUrlItem,true)
                tbsDebugItem.visibility = View.VISIBLE
                setViewVisible(titleRightTextView,true)
                true
            }
        }
        // Logs the stored cookie string for a fixed domain, or "null" when there is none.
        titleText.setOnClickListener(View.OnClickListener {
            val cookie = CookieManager.getInstance().getCookie("corp.example")
            LogUtils.log("cookie", cookie?:"null")
        })
        // Fills the row list, then the IM, H5 and SSO fields, from saved state or release
        // defaults.
        initDeveloperUrlAdapter()
        loadImConfig()
        initH5UrlText()
        initSsoUrlText()
    }

    private fun initDeveloperUrlAdapter() {
        // Appends, so a second call would duplicate the rows; only initView calls it.
        adapter.datas.addAll(urlItems)
        adapter.notifyDataSetChanged()
    }

    private fun loadImConfig() {
        // The IM module returns its current config through the router; a null result leaves the IM
        // fields empty.
        val config = Router.getResult(Uri.parse("qzd://app/im/getImConfig")) as Map<String, String>?
        if (config is MutableMap<String, String>) {
            val sc = config["host"]
            val lc = config["link_host"]
            val port = config["link_ports"]
            val timAppId = config["tim_appid"]
            // Host, link host, ports and app id must all be non-empty for the stored config to be
            // shown; if any one is missing, the fields fall back to the release values from
            // applyImConfig.
            if (!TextUtils.isEmpty(sc)&& !TextUtils.isEmpty(lc)&& !TextUtils.isEmpty(port)&& !TextUtils.isEmpty(timAppId)){
                imScEdit.setText(sc)
                imLcEdit.setText(lc)
                imPortEdit.setText(port)
                timAppIdEdit.setText(timAppId)
            }else{
                applyImConfig("release")
            }

        }
    }

    private fun initH5UrlText() {
        // The first six H5 fields always come from prefs. The rest use saved values only when the
        // custom switch is on, and otherwise show release defaults from UrlConfig or
        // HostUrlHelper.
        val prefs = SharePreferencesManager.instance
        h5HostEdit.setText(prefs.getCustomH5HostUrl())
        consultUrlEdit.setText(prefs.getCustomH5ConsultUrl())
        contractUrlEdit.setText(prefs.getCustomH5ContractUrl())
        serviceListContractUrlEdit.setText(prefs.getCustomH5ServiceListUrl())
        crmUrlEdit.setText(prefs.getCustomH5CrmUrl())
        caseManagementUrlEdit.setText(prefs.getCustomH5CaseManagementUrl())
        appServiceUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5AppServiceUrl() else HostUrlHelper.getBaseUrl("release"))
        saasServiceUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5ServiceSaasUrl() else UrlConfig.getWrH5Url("release"))
        ipsUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5IpsUrl() else UrlConfig.getWebAppUrl("release"))
        ipsTodoUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5IpsTodoUrl() else UrlConfig.getMipsUrl("release"))
        cmUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5CmTodoUrl() else UrlConfig.getCmUrl("release"))
        mBossUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomH5MbossUrl() else UrlConfig.getMobileSiteUrl("release"))
        certEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCertH5IpsUrl() else UrlConfig.getMipsSiteUrl("release"))
        businessAuthEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getBusinessAuthH5IpsUrl() else UrlConfig.getVipsUrl("release"))
        webBaseUrlEdit.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomEarthTagUrl() else UrlConfig.getAppWebBaseUrl("release"))
        sensorTextView.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getSensorsCollectionUrl() else UrlConfig.getDataSinkUrl())
        typeTextView.setText(if (prefs.isCustomBaseUrlOpen()) prefs.getCustomType() else UrlConfig.resolveType())
    }

    private fun setH5UrlTexts(envType: String) {
        // Overwrites every H5, tracking and type field from UrlConfig for envType, always passing
        // false as the second argument. These values are only shown; they reach prefs through
        // saveH5Urls.
        h5HostEdit.setText(UrlConfig.getH5Url(envType, false))
        consultUrlEdit.setText(UrlConfig.getMcUrl(envType, false))
        contractUrlEdit.setText(UrlConfig.getContractUrl(envType, false))
        serviceListContractUrlEdit.setText(UrlConfig.getGoodsEmpH5Url(envType, false))
        crmUrlEdit.setText(UrlConfig.getCrmUrl(envType, false))
        caseManagementUrlEdit.setText(UrlConfig.getFilingUrl(envType, false))
        appServiceUrlEdit.setText(HostUrlHelper.getBaseUrl(envType, false))
        saasServiceUrlEdit.setText(UrlConfig.getWrH5Url(envType, false))
        ipsUrlEdit.setText(UrlConfig.getWebAppUrl(envType, false))
        ipsTodoUrlEdit.setText(UrlConfig.getMipsUrl(envType, false))
        cmUrlEdit.setText(UrlConfig.getCmUrl(envType, false))
        mBossUrlEdit.setText(UrlConfig.getMobileSiteUrl(envType, false))
        certEdit.setText(UrlConfig.getMipsSiteUrl(envType, false))
        businessAuthEdit.setText(UrlConfig.getVipsUrl(envType, false))
        webBaseUrlEdit.setText(UrlConfig.getAppWebBaseUrl(envType, false))
        sensorTextView.setText(UrlConfig.getDataSinkUrl(envType, false))
        typeTextView.setText(UrlConfig.resolveType(envType, false))
    }

    private fun initSsoUrlText() {
        // Seeds the SSO field with the release value from LoginProvider and passes true for isH5,
        // whereas setSsoUrlText passes false.
        ssoUrlEdit.setText(getUrlByType("release", true))
    }

    private  fun getUrlByType(type: String, isH5 : Boolean) : String{
        // Delegates entirely to LoginProvider.provider; type is one of the environment strings
        // such as "release".
        return LoginProvider.provider.getServiceUrl(type,isH5)
    }

    private fun saveSsoUrl() {
        // Stores whatever text is in the field, whether it was edited or not.
        SharePreferencesManager.instance.setCustomSsoUrl(textOf(ssoUrlEdit))
    }

    private fun setSsoUrlText(envType: String) {
        ssoUrlEdit.setText(getUrlByType(envType,  false))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private fun getBaseUrl(envType: String): String {
        return UrlConfig.getAppBaseUrl(envType, false)
    }

    private fun getItemList(): MutableList<DeveloperUrlBean> {
        // Lists eight environments in a fixed display order, each row's URL coming from UrlConfig
        // for its type. The type string is what a row tap passes to applyImConfig, setH5UrlTexts
        // and setSsoUrlText.
        val data: MutableList<DeveloperUrlBean> = ArrayList()
        data.add(DeveloperUrlBean(url = getBaseUrl("debug"), type = "debug"))
        data.add(DeveloperUrlBean(url = getBaseUrl("quaryTest"), type = "quaryTest"))
        data.add(DeveloperUrlBean(url = getBaseUrl("quaryTest2"), type = "quaryTest2"))
        data.add(DeveloperUrlBean(url = getBaseUrl("uat"), type = "uat"))
        data.add(DeveloperUrlBean(url = getBaseUrl("training"), type = "training"))
        data.add(DeveloperUrlBean(url = getBaseUrl("highCopyTest"), type = "highCopyTest"))
        data.add(DeveloperUrlBean(url = getBaseUrl("pre_release"), type = "pre_release"))
        data.add(DeveloperUrlBean(url = getBaseUrl("release"), type = "release"))

        // Marks the row matching the URL in use; the returned URL is ignored here.
        selectCurrentUrlItem(data)
        return data
    }

    private fun selectCurrentUrlItem(data: List<DeveloperUrlBean>): String {
        // Uses the saved custom URL when the open flag in prefs is on, else the release URL. Every
        // item whose url equals it is selected and the rest are cleared. A saved URL matching no
        // row selects none, and two rows with the same URL would both be selected. For example, a
        // saved URL equal to the "uat" row's URL selects just that row.
        val usingUrl: String = if (SharePreferencesManager.instance.isCustomBaseUrlOpen()) SharePreferencesManager.instance.getCustomBaseUrl() else defaultBaseUrl
        data.forEach { item ->
            run {
                item.isSelected = item.url == usingUrl
            }
        }
        return usingUrl
    }

    private fun applyImConfig(envType: String) {
        // configKey is first reset to this default. The "debug", test-group, "training" and
        // "quaryTest2" branches replace it, while "pre_release" and "release" keep it.
        configKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA026xRPGBnvKaEIaGrHx/\n/VDhzG2cWYkaJs2w/VcyOEXkR02rkUrh5f5i8PWWcnPNTq4OrbyJSka2oE3hOnmV\n+hCdegvMas+yOLaK1Drba0jbI3efpc+2HthH+CgkoFLFGxEqFlrXy0/hGE/iuL30\nIfYnyRGhuh6paseVKwGIU0EnVnxAM8y3y7yteus6Y2FZyxn7V996SmPH1OwiA5dR\nJaHR3mb517n2g9LHWPrOd7QWvUban4p0AegWZ4tio4v/Hnk1/qOjRs6k7ErDGQhV\nr2naeQthfrQZcD28D7QRlJGX5+Q+2DxA1bULTChsoBTDhjDwY541pbvedpRY+vW9\nNwIDAQAB\n"
        // Any type not listed here changes only configKey and leaves the four IM fields as they
        // are.
        when (envType) {
            "debug" -> {
                imScEdit.setText("https://sc-im-dev.corp.example")
                imLcEdit.setText("lc-tcp-im-dev.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_DEBUG")
                configKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4hJ5Szklw5RKKzzNTBIj\n6uezyHn1ESdMrSbWtdG5l+X5ExgB5vKvRX98VT2G0QxfszK0px1EAotbccnCMwo9\nIEHzVDZJ1mwkmQWZYyPH7tXaG8925PE8r8N1OZ0YfuwhAe/PUdbaLkmk99vPFkH4\nmrVnePtM6QEtT/8vKRduOsMv2pTEKTuwG3KXd/vCSO8sqeHgMufnbxip/0vaadt3\nKvxz9yR52rbn+3GexatdyjLKXTF6JdZ07fje2FE0tzvCOnLRDlvcJIQcZ2OpsUx6\nw5dwGpfwV3sSP0srvsaxDoplTirltTLeAgBbSjQsm5DcSr038mUyfw/6pqoqOiFC\njwIDAQAB\n"
            }
            "quaryTest", "highCopyTest",  "uat" -> {
                imScEdit.setText("https://sc-im-test.corp.example")
                imLcEdit.setText("lc-tcp-im-test.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_TEST")
                configKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAstwvlmiX2hdci/46ncZ9\n26D4w7xX4FjprVx1rMxPFKNvu1RdXUgUulY5Dgdyu3OueO7I7lJ7UNJVNxGTFgx/\n0DcXgku1uyWFW4tmhQkNv3FQYoLCU1ufL6PBz/3pJ0eGnZyNH8T4/KERTlUDJAqj\nwDc1VmgaCxmrqRnHsJt+D19pLJ78dICx3rR6sAt3lOmmj6stASNJcjkpcSmobCxn\n9I+ozdAvPL4NTc4VbakaGwzSCoskfPidQfqyAA80T1ADTCoVeQM3bvmrwgrU8UY3\n+b4JcapqebITmXG9Roi3n1w4MLZOvcNAs4qsQFbV/Ag64jeXI3RkzCpMCIa31nR5\ntQIDAQAB\n"
            }
            "training" -> {
                imScEdit.setText("https://sc-im-training.corp.example")
                imLcEdit.setText("lc-tcp-im-training.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_TEST")
                configKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAstwvlmiX2hdci/46ncZ9\n26D4w7xX4FjprVx1rMxPFKNvu1RdXUgUulY5Dgdyu3OueO7I7lJ7UNJVNxGTFgx/\n0DcXgku1uyWFW4tmhQkNv3FQYoLCU1ufL6PBz/3pJ0eGnZyNH8T4/KERTlUDJAqj\nwDc1VmgaCxmrqRnHsJt+D19pLJ78dICx3rR6sAt3lOmmj6stASNJcjkpcSmobCxn\n9I+ozdAvPL4NTc4VbakaGwzSCoskfPidQfqyAA80T1ADTCoVeQM3bvmrwgrU8UY3\n+b4JcapqebITmXG9Roi3n1w4MLZOvcNAs4qsQFbV/Ag64jeXI3RkzCpMCIa31nR5\ntQIDAQAB\n"
            }
            "pre_release" -> {
                imScEdit.setText("https://sc-im-pre.corp.example")
                imLcEdit.setText("lc-tcp-im-pre.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_PRE_RELEASE")
            }
            "release" -> {
                imScEdit.setText("https://sc-im.corp.example")
                imLcEdit.setText("lc-tcp-im.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_RELEASE")
            }
            "quaryTest2" -> {
                imScEdit.setText("https://sc-im-test.corp.example")
                imLcEdit.setText("lc-tcp-im-test.corp.example")
                imPortEdit.setText("80,8443")
                timAppIdEdit.setText("TIM_APP_ID_TEST2")
                configKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAstwvlmiX2hdci/46ncZ9\n26D4w7xX4FjprVx1rMxPFKNvu1RdXUgUulY5Dgdyu3OueO7I7lJ7UNJVNxGTFgx/\n0DcXgku1uyWFW4tmhQkNv3FQYoLCU1ufL6PBz/3pJ0eGnZyNH8T4/KERTlUDJAqj\nwDc1VmgaCxmrqRnHsJt+D19pLJ78dICx3rR6sAt3lOmmj6stASNJcjkpcSmobCxn\n9I+ozdAvPL4NTc4VbakaGwzSCoskfPidQfqyAA80T1ADTCoVeQM3bvmrwgrU8UY3\n+b4JcapqebITmXG9Roi3n1w4MLZOvcNAs4qsQFbV/Ag64jeXI3RkzCpMCIa31nR5\ntQIDAQAB\n"
            }
        }
    }

    private fun saveImConfig() {
        // Sends the trimmed field values plus configKey as a string map under "info" to the IM
        // module's save route. configKey is not shown on screen, so it follows whichever
        // environment was last applied.
        val extras: MutableMap<String, String> = mutableMapOf()
        extras["host"] = imScEdit.getText().toString().trim()
        extras["link_host"] = imLcEdit.getText().toString().trim()
        extras["link_ports"] = imPortEdit.getText().toString().trim()
        extras["pkcs8"] = configKey
        extras["tim_appid"] = timAppIdEdit.text.toString().trim()
        RouteBuilder("qzd://app/im/saveImConfig").putExtra("info", extras).start()
    }

    private fun saveH5Urls() {
        // Reads each field as it stands, including the tracking URL and type TextViews, which only
        // code fills.
        SharePreferencesManager.instance.setCustomH5HostUrl(textOf(h5HostEdit))
        SharePreferencesManager.instance.setCustomH5ConsultUrl(textOf(consultUrlEdit))
        SharePreferencesManager.instance.setCustomH5ContractUrl(textOf(contractUrlEdit))
        SharePreferencesManager.instance.setCustomH5ServiceListUrl(textOf(serviceListContractUrlEdit))
        SharePreferencesManager.instance.setCustomH5CrmUrl(textOf(crmUrlEdit))
        SharePreferencesManager.instance.setCustomH5CaseManagementUrl(textOf(caseManagementUrlEdit))
        SharePreferencesManager.instance.setCustomH5AppServiceUrl(textOf(appServiceUrlEdit))
        SharePreferencesManager.instance.setCustomH5ServiceSaasUrl(textOf(saasServiceUrlEdit))
        SharePreferencesManager.instance.setCustomH5IpsUrl(textOf(ipsUrlEdit))
        SharePreferencesManager.instance.setCustomH5IpsTodoUrl(textOf(ipsTodoUrlEdit))
        SharePreferencesManager.instance.setCustomH5CmTodoUrl(textOf(cmUrlEdit))
        SharePreferencesManager.instance.setCustomH5MbossUrl(textOf(mBossUrlEdit))
        SharePreferencesManager.instance.setCertH5IpsUrl(textOf(certEdit))
        SharePreferencesManager.instance.setBusinessAuthH5IpsUrl(textOf(businessAuthEdit))
        SharePreferencesManager.instance.setCustomEarthTagUrl(textOf(webBaseUrlEdit))
        SharePreferencesManager.instance.setSensorsCollectionUrl(textOf(sensorTextView))
        SharePreferencesManager.instance.setCustomType(textOf(typeTextView))
    }

    private fun saveBaseUrlPrefs() {
        // Stores the selected type and the URL currently shown on the base URL row, trimmed.
        SharePreferencesManager.instance.setCustomBaseUrlType(baseUrlType)
        SharePreferencesManager.instance.setCustomBaseUrl(baseUrlItem.getItemRightText().toString().trim())
    }


    private fun resetSavedConfig(reStartBoo : Boolean) {
        // Sets the base URL keys and a subset of the H5 keys to null; H5 keys not listed keep
        // their old values. In the switch-off path, saveH5Urls overwrites them right afterward.
        SharePreferencesManager.instance.setCustomBaseUrlType(null)
        SharePreferencesManager.instance.setCustomBaseUrl(null)
        SharePreferencesManager.instance.setCustomH5HostUrl(null)
        SharePreferencesManager.instance.setCustomH5ConsultUrl(null)
        SharePreferencesManager.instance.setCustomH5ContractUrl(null)
        SharePreferencesManager.instance.setCustomH5CrmUrl(null)
        SharePreferencesManager.instance.setCustomH5CaseManagementUrl(null)
        SharePreferencesManager.instance.setCustomH5AppServiceUrl(null)
        SharePreferencesManager.instance.setCustomH5ServiceSaasUrl(null)
        SharePreferencesManager.instance.setCustomH5IpsUrl(null)
        SharePreferencesManager.instance.setCertH5IpsUrl(null)
        SharePreferencesManager.instance.setBusinessAuthH5IpsUrl(null)
        // Sends an empty string for every IM key, pkcs8 included, through the same save route that
        // saveImConfig uses.
        val extras: MutableMap<String, String> = mutableMapOf()
        extras["host"] = ""
        extras["link_host"] = ""
        extras["link_ports"] = ""
        extras["pkcs8"] = ""
        extras["tim_appid"] = ""
        RouteBuilder("qzd://app/im/saveImConfig").putExtra("info", extras).start()
        // Only the switch-off path calls this method, and it passes true.
        if (reStartBoo) {
            showRestartDialog()
        }
    }

    private fun showRestartDialog() {
        // Only the right-hand button acts; cancel closes the dialog and leaves the prefs as they
        // were written.
        DialogUtils.showTwoButtonWithContent(this, getString(R.string.tip), "参数已修改，是否重启应用？", getString(R.string.cancel), getString(R.string.common_exit), object : BaseDialog.ButtonClickListener {
            override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                if (buttonType === BaseDialog.DialogButtonType.RIGHT) {
                    // The subscription is kept in disposables, and the empty Consumer swallows any
                    // error. Whenever the emitted value is false, the user state is set to
                    // LOGIN_OUT before the restart is scheduled.
                    disposables.add(LoginProvider.provider.observeLoginState()
                            .subscribe(Consumer { isLoginOut ->
                                if (!isLoginOut) {
                                    LoginProvider.provider.setUserState(LoginState.LOGIN_OUT)
                                }
                                // After 500 ms, processes whose name contains ":qim" are killed
                                // one by one, and an exception from one does not stop the loop.
                                // The launch intent is then started with FLAG_ACTIVITY_CLEAR_TASK
                                // and the activity stack is exited.
                                customBaseUrlSwitchItem.postDelayed(Runnable {
                                    val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                                    val info = am.runningAppProcesses
                                    if (null != info) {
                                        for (process in info) {
                                            try {
                                                if (process.processName.contains(":qim")) {
                                                    android.os.Process.killProcess(process.pid)
                                                }
                                            } catch (e: Exception) {
                                            }
                                        }
                                    }

                                    // 重启
                                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                                    // The !! throws if the package has no launch intent.
                                    intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    startActivity(intent)
                                    AppActivityStack.exitApp()
                                }, 500)
                            }, Consumer { })
                    )
                }
            }
        })
    }

    private fun setCustomUrlVisible(isVisible: Boolean) {
        // The editing area and save button follow the switch: shown and clickable when it is on,
        // hidden and unclickable in a fainter colour when it is off.
        if (isVisible) {
            changeUrlLayout.visibility = View.VISIBLE
            titleRightTextView.setTextColor(resources.getColor(R.color.common_3e59cc))
            titleRightTextView.isClickable = true
        } else {
            changeUrlLayout.visibility = View.GONE
            titleRightTextView.setTextColor(resources.getColor(R.color.common_333e59cc))
            titleRightTextView.isClickable = false
        }
    }

    internal inner class SaveClickListener : View.OnClickListener {
        /**
         * Saves the base URL, IM, H5 and SSO values in that order, then offers the restart; the
         * save button is clickable only while the switch is on.
         */
        override fun onClick(view: View?) {
            saveBaseUrlPrefs()
            saveImConfig()
            saveH5Urls()
            saveSsoUrl()
            showRestartDialog()
        }
    }

    private lateinit var binding: ActivityMeSettingDeveloperBinding

    // 环境URl
    private lateinit var baseUrlItem: CommonItemTextView

    // 自定义BaseUrl开关
    private lateinit var customBaseUrlSwitchItem: CommonItemTextView

    // 渠道名称
    private lateinit var channelItem: CommonItemTextView

    // 构建时间
    private lateinit var buildDateItem: CommonItemTextView

    // 企业认证 H5
    private lateinit var businessAuthEdit: ClearEditText

    // 证书 H5
    private lateinit var certEdit: ClearEditText

    // H5调试开关
    private lateinit var customH5DebugOpenItem: CommonItemTextView

    // GreenDao版本
    private lateinit var greenDaoVersionItem: CommonItemTextView

    // 是否代理
    private lateinit var isAgencyItem: CommonItemTextView

    // 手机品牌
    private lateinit var phoneBrandItem: CommonItemTextView

    // 手机型号
    private lateinit var phoneModelItem: CommonItemTextView

    // 手机系统版本
    private lateinit var phoneVersionItem: CommonItemTextView

    // TBS 调试
    private lateinit var tbsDebugItem: CommonItemTextView

    // 版本号
    private lateinit var versionCodeItem: CommonItemTextView

    // 版本名称
    private lateinit var versionNameItem: CommonItemTextView

    // 可选择的Url列表
    private lateinit var changeUrlRecyclerView: RecyclerView

    // 原始包类型
    private lateinit var buildTypeTextView: TextView

    // H5对应咨询
    private lateinit var consultUrlEdit: ClearEditText

    // H5域名
    private lateinit var h5HostEdit: ClearEditText

    // H5对应合同
    private lateinit var contractUrlEdit: ClearEditText

    // H5对应服务列表合同
    private lateinit var serviceListContractUrlEdit: ClearEditText

    // H5对应CRM
    private lateinit var crmUrlEdit: ClearEditText

    // H5对应案件管理
    private lateinit var caseManagementUrlEdit: ClearEditText

    // H5对应AppService
    private lateinit var appServiceUrlEdit: ClearEditText

    // H5对应SaaS服务
    private lateinit var saasServiceUrlEdit: ClearEditText

    // H5对应IPS
    private lateinit var ipsUrlEdit: ClearEditText

    // H5对应IPS待办
    private lateinit var ipsTodoUrlEdit: ClearEditText

    // H5对应CM
    private lateinit var cmUrlEdit: ClearEditText

    // H5对应MBoss
    private lateinit var mBossUrlEdit: ClearEditText

    // LC 地址
    private lateinit var imLcEdit: ClearEditText

    // LC 端口
    private lateinit var imPortEdit: ClearEditText

    // SC 地址
    private lateinit var imScEdit: ClearEditText

    // TIM 应用ID
    private lateinit var timAppIdEdit: ClearEditText

    // Web基础地址
    private lateinit var webBaseUrlEdit: ClearEditText

    // 埋点上报地址
    private lateinit var sensorTextView: TextView

    // 环境类型
    private lateinit var typeTextView: TextView

    // 更换URl的Layout
    private lateinit var changeUrlLayout: LinearLayout

    // 保存按钮
    private lateinit var titleRightTextView: TextView

    // Sso登录Url
    private lateinit var ssoUrlEdit: ClearEditText

    /**
     * The release base URL, computed once; used for the base URL row and for row selection
     * whenever the switch is off.
     */
    private val defaultBaseUrl: String by lazy { UrlConfig.getAppBaseUrl("release", false) }

}
