/*
 * Drives the about screen: it shows the version text, a list of link items, a partners image and
 * two filing links, and reacts to taps on them. initView binds the layout and wires the list.
 * initData then requests the list configuration over HTTP, falling back to four built-in items on
 * failure, and loads the partners image through a presenter flow. Item taps arrive through an
 * activity-scoped view model's action LiveData and open either the version page or a web view. The
 * update row asks the presenter for the latest package, and the answer comes back through the
 * MeView callbacks.
 */
package com.rallato.clientapp.me.setting

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.AppManager
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.dictionary.DictionaryApi
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.databinding.ActivityMeSettingAboutBinding
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.widget.update.ApkVersion
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import app.debug.UrlConfig
import network2.HttpClient
import app.dialog.VersionNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.ApiException
import app.meta.getServiceUrl
import app.signature.viewmodel.StateViewImpl
import update.SilentUpgradeHelper
import upgrade.UpgradeManager
import app.listitem2.ActionItem
import app.listitem2.activityViewModel
import app.router4.openWebView
import app.util4.getVersionCode
import app.util4.getVersionName

class MeSettingAboutActivity : BaseMVPActivity<MePresenter>(), MeView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var binding: ActivityMeSettingAboutBinding
    /**
     * Created lazily on first use. It is shared as the state view for the config request and for
     * the latest-package query.
     */
    private val dialog by lazy { StateViewImpl(this, true, false) }
    /**
     * Together with lastTapTime, this holds the tap-run state that only onVersionClick reads and
     * writes.
     */
    private var tapCount = 0
    private var lastTapTime = 0L
    /**
     * One lazily built adapter: initRecyclerView attaches it to the list and setItems fills it.
     */
    private val adapter by lazy { BaseAdapter<MeAboutItemBean>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }
    /**
     * Fallback list that only onConfigError uses. Being lazy, its getString and getServiceUrl
     * calls run only when the config request fails. A null service URL becomes an empty string.
     */
    private val defaultItems by lazy {
        val item1 = MeAboutItemBean().apply {
            this.title = this@MeSettingAboutActivity.getString(R.string.about_new_function_str)
            this.url =
                UrlConfig.getH5Url("release") + "intro/version/2"
        }
        val item2 = MeAboutItemBean().apply {
            this.title = this@MeSettingAboutActivity.getString(R.string.setting_service_agreement)
            this.url = getServiceUrl(6) ?: ""
        }
        val item3 = MeAboutItemBean().apply {
            this.title = this@MeSettingAboutActivity.getString(R.string.setting_privacy_policy)
            this.url = getServiceUrl(7) ?: ""
        }
        val item4 = MeAboutItemBean().apply {
            this.title = this@MeSettingAboutActivity.getString(R.string.setting_shop_notice)
            this.url =  getServiceUrl(32) ?: ""
        }

            arrayListOf<MeAboutItemBean>(
            item1, item2, item3, item4
        )
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // 创建 Presenter
        MePresenterImpl(this, MeDataSourceImpl())
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_setting_about
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = ActivityMeSettingAboutBinding.bind(rootView)
        setupActivityActionBar(rootView, R.string.me_setting_about_qzd)
        recyclerView = binding.recyclerView
        binding.tvMeSettingAboutVersion.text = String.format(
            getString(R.string.my_about_version_str), getVersionName()
        )
        // Shows the red dot from the stored new-version state at startup; showLatestVersion
        // recomputes it after a query.
        binding.ctvMeAboutVersionUpdate.setItemRightRedDotShow(
            SharePreferencesManager.hasNewVersion(applicationContext)
        )
        binding.tvMeSettingAboutTitle.text = getString(R.string.me_setting_about_qzd)
        initRecyclerView()

        // One drawable instance is shared by both filing views. Bounds are set by hand because
        // setCompoundDrawables draws with the drawable's own bounds. If the resource lookup yields
        // null, the views get no arrow.
        val arr = ContextCompat.getDrawable(this, R.drawable.icon_arrow_right)?.apply {
            setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.common_20),
                resources.getDimensionPixelSize(R.dimen.common_20))
            this.setTint(Color.parseColor("#B3BBBD"))
        }
        val padding = resources.getDimensionPixelSize(R.dimen.common_2)
        binding.tvFiling.apply {
            compoundDrawablePadding = padding
            setCompoundDrawables(null, null, arr, null)
        }
        binding.tvNetworkContentProviderCode.apply {
            compoundDrawablePadding = padding
            setCompoundDrawables(null, null, arr, null)
        }

    }

    /**
     * 初始化 RecyclerView
     */
    private fun initRecyclerView() {
        // 初始化适配器
        recyclerView.setupRecyclerView(adapter)
    }


    override fun initData() {
        super.initData()
        requestAboutConfig()
        requestPartnersImg()
    }

    override fun initListener() {
        super.initListener()
        // Click events from the list holders come through this shared view model; the observer is
        // tied to this activity's lifecycle.
        activityViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) {
            checkItemAdapterClick(it)
        }
        binding.ctvMeAboutVersionUpdate.setOnClickListener {
            onSendClick(it)
        }
        binding.ivMeSettingDeveloperClick.setOnClickListener {
            onVersionClick(it)
        }
        binding.tvFiling.setOnClickListener {
            openIcp(it)
        }
        binding.tvNetworkContentProviderCode.setOnClickListener {
            openCac(it)
        }

    }

    private fun requestPartnersImg(){
            // flowOn moves the upstream query to the IO dispatcher. onEach then runs in
            // lifecycleScope, where Glide loads each emitted value into the image view, and
            // collection stops when that scope ends.
            mPresenter.queryCooperationPartnersImg().flowOn(Dispatchers.IO).onEach {
                Glide.with(binding.ivCooperationPartners).load(it).into(binding.ivCooperationPartners)
            }.launchIn(lifecycleScope)
    }


    private fun requestAboutConfig() {

        // The state view is bound to the request, and only the response's data field reaches
        // setItems. The disposable joins compositeDisposable so it can be disposed with the
        // others.
        HttpClient.request(
            DictionaryApi.getAppConfig("app_about_rallato_config"),
            MeAboutItemWrapBean::class.java
        )
            .bindStateViewObservable(dialog, null)
            .map { it.data }
            .subscribe(
                {
                    setItems(it!!)
                },
                {
                    onConfigError(it)
                }
            ).addTo(compositeDisposable)
    }

    private fun onConfigError(it: Throwable) {
        // Any failure, whatever the throwable, replaces the list with the built-in items.
        setItems(defaultItems)
    }

    /**
     * 设置数据并刷新列表
     */
    private fun setItems(items: List<MeAboutItemBean>) {
        // Clearing before adding makes each call replace the whole list rather than append to it,
        // and notifyDataSetChanged rebinds every row.
        adapter.datas.clear()
        adapter.datas.addAll(items)
        adapter.notifyDataSetChanged()
    }


    /**
     * 处理点击事件逻辑
     */
    private fun checkItemAdapterClick(bean: ActionItem<*>) {
        // Only the holder's item-click action is handled, and data that is not a MeAboutItemBean
        // is dropped by the safe cast.
        when(bean.action) {
            "MeAboutItemHolder_item_click_action" ->{
                (bean.data as? MeAboutItemBean)?.apply {
                    // The branch is chosen by title text: an item whose title equals this literal
                    // opens the native version page. Every other item opens its url in a web view.
                    when(this.title) {
                        "新功能介绍"-> {
                            VersionNavigator.openVersionPage(this@MeSettingAboutActivity)
                        }
                        else -> {
                            this@MeSettingAboutActivity.openWebView(this.url, null)
                        }
                    }
                }
            }
        }
    }

    private fun onSendClick(v: View) {
        // Passes "2" and the installed version code. The outcome arrives through
        // showLatestVersion, or through onError.
        mPresenter.queryLatestApk(dialog, "2", getVersionCode())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * This callback, showMeInfo and disposeUpdateMeInfoSuccess exist only to satisfy MeView and do
     * nothing on this screen.
     */
    override fun showSmsSent(smsInfo: SmsInfoBean) {

    }

    override fun showMeInfo(info: MeInfoBean) {

    }

    override fun onError(errorException: ApiException) {
        // Only error code 10 is answered, with the already-latest toast; other codes show nothing
        // here.
        if (errorException.code == 10) {
            toastMsg(getString(R.string.version_last))
        }
    }

    override fun showLatestVersion(apkInfo: ApkVersion) {
        // The force-upgrade check runs first and hands off to AppManager through its callback; the
        // silent-upgrade check below runs regardless.
        UpgradeManager.isForceUpgrade(apkInfo) {
            AppManager.getInstance().handleForceUpgrade()
        }
        if (UpgradeManager.isSilentUpgrade(this, apkInfo)) {
            SilentUpgradeHelper.updateSilentInfo(this, apkInfo)
        } else {
            // 提醒更新-显示新版本标识
            SharePreferencesManager.setVersionInt("version_new_code", apkInfo.versionCode)
            // The dot is recomputed from preferences right after the version code is stored. If
            // hasNewVersion still reports false, the user is told they already have the latest
            // version.
            binding.ctvMeAboutVersionUpdate.setItemRightRedDotShow(
                SharePreferencesManager.hasNewVersion(
                    applicationContext
                )
            )
            if (!SharePreferencesManager.hasNewVersion(applicationContext)) {
                toastMsg(getString(R.string.version_last))
            }
        }

    }

    override fun disposeUpdateMeInfoSuccess(phone: String?) {

    }

    /**
     * 点击版本信息，进行里程碑判断(快速点击八次进入测试功能页面)
     */
    private fun onVersionClick(view: View) {
        // Example: lastTapTime starts at 0, so the first tap resets the run to tapCount 1. Seven
        // more taps within 1800 ms of it bring tapCount to 8 and open the developer screen. A
        // ninth tap in the same window makes 9 and opens nothing. A tap after the window starts a
        // new run.
        val now = System.currentTimeMillis()
        // The 1.8-second window is measured from the tap that last reset the counter, not from the
        // previous tap. Once it passes, the next tap starts a new run counted as the first tap.
        if (now - lastTapTime < 1800) {
            tapCount++
            if (tapCount == 8) {
                startActivity(
                    Intent(
                        this,
                        MeSettingDeveloperCheckedActivity::class.java
                    )
                )
            }
        } else {
            tapCount = 1
            lastTapTime = now
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 跳转工信部备案信息
     */
    private fun openIcp(view: View) {
        // Opens the fixed filing-record page in a web view with an empty second argument, then
        // reports the click to the analytics helper.
        openWebView("https://beian.miit.gov.cn/#/home", "")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 跳转网信办备案信息
     */
    private fun openCac(view: View) {
        // Same pattern as openIcp, for the second fixed filing page.
        openWebView("https://www.cac.gov.cn/2024-06/12/c_1719783421546747.htm", "")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
