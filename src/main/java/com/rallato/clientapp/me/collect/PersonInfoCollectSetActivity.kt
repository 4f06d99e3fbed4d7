/*
 * Shows a settings screen with four device permissions, each row labelled by whether the app
 * currently holds that permission. The labels are recomputed in onResume, so when the user comes
 * back from the system settings page the rows show any change made there. Every row's button opens
 * the same app settings page through AppMarketHelper; it does not request the permission in place.
 */
package com.rallato.clientapp.me.collect

import android.view.View
import android.widget.TextView
import app.util.AppMarketHelper
import app.util.hasCameraAndStoragePermissions
import app.util.hasLocationPermissions
import app.util.hasRecordAudioPermission
import app.util.hasStoragePermissions
import com.rallato.clientapp.common.common.setupActivityActionBarTitle
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity

class PersonInfoCollectSetActivity : BaseActivity() {

    private lateinit var locationButton: TextView
    private lateinit var albumButton: TextView
    private lateinit var microphoneButton: TextView
    private lateinit var cameraButton: TextView


    override fun createViewByLayoutId(): Int {
        return R.layout.activity_person_info_collect_set
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        setupActivityActionBarTitle(rootView, "个人信息收集设置")
        locationButton = rootView.findViewById(R.id.location_btn_tv)
        albumButton = rootView.findViewById(R.id.album_btn_tv)
        microphoneButton = rootView.findViewById(R.id.microphone_btn_tv)
        cameraButton = rootView.findViewById(R.id.camera_btn_tv)


    }

    /**
     * Runs each time the activity comes back to the foreground, not only once. Each row reads 已开启
     * when its check passes and 去设置 otherwise.
     */
    override fun onResume() {
        super.onResume()
        if (hasLocationPermissions(this)) {
            locationButton.text = "已开启"
        } else {
            locationButton.text = "去设置"
        }
        if (hasStoragePermissions(this)) {
            albumButton.text = "已开启"
        } else {
            albumButton.text = "去设置"
        }
        if (hasRecordAudioPermission(this)) {
            microphoneButton.text = "已开启"
        } else {
            microphoneButton.text = "去设置"
        }
        if (hasCameraAndStoragePermissions(this)) {
            cameraButton.text = "已开启"
        } else {
            cameraButton.text = "去设置"
        }

    }

    /**
     * All four listeners do the same thing. A permission the user changes there shows up through
     * onResume on return.
     */
    override fun initListener() {
        super.initListener()
        locationButton.setOnClickListener {
            AppMarketHelper.openAppSettings(this)
        }
        albumButton.setOnClickListener {
            AppMarketHelper.openAppSettings(this)
        }
        microphoneButton.setOnClickListener {
            AppMarketHelper.openAppSettings(this)

        }
        cameraButton.setOnClickListener {
            AppMarketHelper.openAppSettings(this)

        }

    }

}
