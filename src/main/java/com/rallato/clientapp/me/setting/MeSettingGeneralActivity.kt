/*
 * Shows and edits the general settings: a three-way download mode choice, an auto-download switch,
 * and the cache size with a clear action. initView binds the views, reads both stored settings
 * from SharePreferencesManager to set the initial checks and switch, and then starts the
 * cache-size load. initListener wires taps that write back to preferences and refresh the same
 * views. The listeners use lateinit fields that initView assigns, so initView has to run first.
 * The downloadMode field mirrors the stored mode, so tapping the row that is already selected
 * writes nothing.
 */
package com.rallato.clientapp.me.setting

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import cache.CacheDataManager
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.ActivityMeSettingGenerlBinding
import com.rallato.clientapp.vendor.CommonItemTextView
import com.rallato.library.BaseApplication
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addToCompositeDisposable
import com.tencent.smtt.sdk.QbSdk
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.util4.ToastUtils
import app.util4.clearAllCaches

/**
 * 通用
 */
class MeSettingGeneralActivity: BaseActivity() {

    private lateinit var binding: ActivityMeSettingGenerlBinding

    private lateinit var selectAllView: CommonItemTextView
    private lateinit var selectWifiView: CommonItemTextView
    private lateinit var selectNoView: CommonItemTextView
    private lateinit var autoDownloadView: CommonItemTextView
    private lateinit var clearCacheView: CommonItemTextView

    private lateinit var videoLayout: LinearLayout

    /**
     * Defaults to 3 (the "no" row), but initView overwrites it with the stored value; a stored
     * value outside 1–3 is kept here while no row gets checked.
     */
    private var downloadMode = 3

    override fun createViewByLayoutId(): Int = R.layout.activity_me_setting_generl

    override fun initView(rootView: View) {
        super.initView(rootView)

        binding = ActivityMeSettingGenerlBinding.bind(rootView)

        autoDownloadView = binding.ctvMeGenerlAutoDownload
        clearCacheView = binding.ctvMeGenerlClearCache
        selectAllView = binding.ctvMeGenerlSelectAll
        selectNoView = binding.ctvMeGenerlSelectNo
        selectWifiView = binding.ctvMeGenerlSelectWifi
        videoLayout = binding.llMeGenerlVideoLayout
        setupActivityActionBar(rootView, R.string.me_setting_common)
        videoLayout.visibility = View.VISIBLE

        // Restores the saved download mode, which also sets downloadMode so later taps compare
        // against it.
        updateDownloadMode(SharePreferencesManager.getAutoSetting())
        // Without a stored value the default 0 leaves the auto-download switch off.
        updateAutoDownloadSwitch(SharePreferencesManager.getVersionInt("version_update_model", 0))

        loadCacheSize()
    }

    @SuppressLint("CheckResult")
    private fun loadCacheSize() {
        // The size is formatted into display text and shown on the main thread.
        Observable.just(CacheDataManager.formatSize(CacheDataManager.getCacheSize(BaseApplication.mContext)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Falls back to "0.0 MB" when the formatted size is null.
                clearCacheView.itemRightText = it ?: "0.0 MB"
            }, {

            })
            .addToCompositeDisposable(compositeDisposable)
    }


    override fun fitsSystemDefaultView() {

    }

    override fun initListener() {
        super.initListener()

        selectAllView.setOnClickListener {
            saveDownloadMode(1)
        }
        selectWifiView.setOnClickListener {
            saveDownloadMode(2)

        }
        selectNoView.setOnClickListener {
            saveDownloadMode(3)

        }
        autoDownloadView.setSwitchOnClickListener {
            // Reads the state before any change: a switch that is on saves 0 (off), and one that
            // is off saves 1; saveAutoDownload then sets the switch to match.
            if (autoDownloadView.itemRightSwitchState) {
                saveAutoDownload(0)
            } else {
                saveAutoDownload(1)
            }

        }
        clearCacheView.setOnClickListener {
            showClearCacheDialog()

        }

    }

    /**
     * 更新自动下载按钮状态
     * @param downStatus Int
     */
    private fun updateAutoDownloadSwitch(downStatus: Int) {
        // Only 1 and 0 change the switch; any other stored value leaves it as it is.
        when (downStatus) {
            1 -> autoDownloadView.itemRightSwitchState = true
            0 -> autoDownloadView.itemRightSwitchState = false
        }
    }


    /**
     * 更新下载模式
     */
    private fun updateDownloadMode(downStatus: Int) {
        // Stored first, so the next saveDownloadMode call compares against the new mode.
        downloadMode = downStatus
        when (downStatus) {
            1 -> {
                selectAllView.setItemRightCheckedShow(true)
                selectWifiView.setItemRightCheckedShow(false)
                selectNoView.setItemRightCheckedShow(false)
            }
            2 -> {
                selectAllView.setItemRightCheckedShow(false)
                selectWifiView.setItemRightCheckedShow(true)
                selectNoView.setItemRightCheckedShow(false)
            }
            3 -> {
                selectAllView.setItemRightCheckedShow(false)
                selectWifiView.setItemRightCheckedShow(false)
                selectNoView.setItemRightCheckedShow(true)
            }
        }
    }

    /**
     * 显示清除缓存对话框
     */
    private fun showClearCacheDialog() {
        val title = getString(R.string.clear_cache)
        val message = getString(R.string.clear_cache_tip)
        val cancel = getString(R.string.cancel)
        val ok = getString(R.string.clear)
        DialogUtils.showTwoButtonWithContent(this, title, message, cancel, ok,
            object : BaseDialog.ButtonClickListener {
                @SuppressLint("CheckResult", "SetTextI18n")
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    when (buttonType) {
                        // Only the right-hand (clear) button acts; the cancel button and a null
                        // type fall through to the empty branch.
                        BaseDialog.DialogButtonType.RIGHT ->

                            if (application.clearAllCaches(this@MeSettingGeneralActivity) { QbSdk.clearAllWebViewCache(this@MeSettingGeneralActivity, false) }) {
                                // The label is set straight to zero rather than measured again.
                                clearCacheView.itemRightText = "0.0 MB"

                                ToastUtils.showShortToast(this@MeSettingGeneralActivity,
                                    getString(R.string.clear_cache_success))
                            }
                        else -> {}
                    }
                }
            })
    }

    /**
     * 保存下载方式
     */
    private fun saveDownloadMode(downStatus: Int) {
        // For example, with downloadMode 2, tapping the Wi-Fi row (2) does nothing, while tapping
        // the "all" row (1) updates the checks and saves 1.
        if (downloadMode != downStatus) {
            updateDownloadMode(downStatus)
            SharePreferencesManager.setAutoSetting(downStatus)
        }
    }

    /**
     * 保存下载方式
     */
    private fun saveAutoDownload(downStatus: Int) {
        // Persists first, then redraws the switch from the saved value.
        SharePreferencesManager.setVersionInt("version_update_model", downStatus)
        updateAutoDownloadSwitch(downStatus)
    }


}
