/*
 * Lets the user turn three recommendation switches on or off: an overall one, one based on
 * location and one based on history. Switch positions come from the view model's LiveData, which
 * the observers registered in initListener push into the switches. Each click asks the view model
 * to save a value. Clicking a switch that reads open first needs confirmation in a two-button
 * dialog, while clicking a closed one saves at once. Every load and save call gets the same lazily
 * built StateViewImpl.
 */
package com.rallato.clientapp.me.collect

import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import app.signature.viewmodel.StateViewImpl
import com.rallato.clientapp.common.common.setupActivityActionBarTitle
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.switchbuttom.SwitchButton
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils

/**
 * 个性化推荐设置
 */
class PersonalRecommendSetActivity : BaseActivity() {

    /**
     * Built lazily through createViewModelFactory, which hands the factory a new
     * PersonalRecommendRepository.
     */
    private val viewModel by viewModels<PersonalRecommendViewModel> { createViewModelFactory() }
    /**
     * Created on first use and then reused, so the load and every save share one StateViewImpl
     * bound to this activity.
     */
    private val recommendParams by lazy { createRecommendParams() }

    private lateinit var totalSwitch: SwitchButton
    private lateinit var locationSwitch: SwitchButton
    private lateinit var historySwitch: SwitchButton

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_personal_recommend_set
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        setupActivityActionBarTitle(rootView, "个性化推荐设置")
        totalSwitch = rootView.findViewById(R.id.checkbox_1)
        locationSwitch = rootView.findViewById(R.id.checkbox_2)
        historySwitch = rootView.findViewById(R.id.checkbox_3)
    }

    override fun initData() {
        super.initData()
        // Results reach the switches through the observers in initListener. LiveData keeps the
        // latest value, so those observers receive it whichever of the two methods runs first.
        viewModel.loadPermissions(recommendParams)
    }


    override fun initListener() {
        super.initListener()
        totalSwitch.setOnClickListener {
            if (totalSwitch.isOpen) {
                showCloseConfirm("关闭后，您将无法看到个性化推荐内容，可能会影响您的使用体验。") {
                    applyTotalRecommend()
                }
            } else {
                applyTotalRecommend()
            }
        }
        locationSwitch.setOnClickListener {
            if (locationSwitch.isOpen) {
                showCloseConfirm("关闭后，系统将不会基于位置信息向你推荐所在地附近内容，可能会影响您的阅读体验。") {
                    applyLocationRecommend()
                }
            } else {
                applyLocationRecommend()

            }
        }
        historySwitch.setOnClickListener {
            if (historySwitch.isOpen) {
                showCloseConfirm("关闭后，系统将不再基于您的关注和历史使用记录相关数据为您进行内容的个性化推荐。") {
                    applyHistoryRecommend()
                }
            } else {
                applyHistoryRecommend()

            }
        }
        // it!! throws if the view model posts null.
        viewModel.getIndividualizationPermission().observe(this) {
            setSwitchChecked(totalSwitch, it!!)
        }
        viewModel.getCurrentCityPermission().observe(this) {
            setSwitchChecked(locationSwitch, it!!)
        }
        viewModel.getHistoryDataPermission().observe(this) {
            setSwitchChecked(historySwitch, it!!)
        }
    }


    /**
     * Reads the switch at click time: open gives 0, closed gives 1.
     */
    private fun toRecommendValue(mCheckbox: SwitchButton): Int {
        return if (mCheckbox.isOpen) {
            0
        } else {
            1
        }
    }

    /**
     * Sets only the shown state from view model data, through showOpen or showClosed.
     */
    private fun setSwitchChecked(mCheckbox: SwitchButton, checked: Boolean) {
        if (checked) {
            mCheckbox.showOpen()
        } else {
            mCheckbox.showClosed()
        }
    }

    /**
     * Only the right button, 仍然关闭, runs the action. 取消 or any other button leaves the settings
     * untouched.
     */
    private fun showCloseConfirm(message: String, rightClick: () -> Unit) {
        DialogUtils.showTwoButtonDialog(
            this,
            message,
            "取消",
            "仍然关闭",
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        rightClick()
                    }
                }
            })
    }

    /**
     * Saves only the overall switch, with no combined value computed, unlike the location and
     * history paths.
     */
    private fun applyTotalRecommend() {
        viewModel.saveIndividualizationPower(
            recommendParams,
            toRecommendValue(totalSwitch)
        )
    }

    private fun applyLocationRecommend() {
        // The overall value sent with the location change is 0 only when location reads open and
        // history reads closed. For example, location open and history open gives 1, and location
        // closed gives 1 whatever history shows.
        val totalValue = if (toRecommendValue(locationSwitch) == 0 && !historySwitch.isOpen) 0 else 1
        viewModel.saveCityPowerAndIndividualization(
            recommendParams,
            toRecommendValue(locationSwitch),
            totalValue
        )
    }

    /**
     * Mirrors applyLocationRecommend with the two switches swapped. The overall value is 0 only
     * when history reads open and location reads closed.
     */
    private fun applyHistoryRecommend() {
        val totalValue =
            if (toRecommendValue(historySwitch) == 0 && !locationSwitch.isOpen) 0 else 1
        viewModel.saveHistoryDataPower(recommendParams, toRecommendValue(historySwitch), totalValue)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return PersonalRecommendViewModelFactory(
            PersonalRecommendRepository()
        )
    }

    /**
     * Wraps this activity so the view model calls are tied to this screen.
     */
    private fun createRecommendParams(): StateViewImpl {
        return StateViewImpl(this)
    }

}
