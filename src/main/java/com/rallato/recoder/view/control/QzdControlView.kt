/*
 * Controls overlay for the recording screen: it inflates its layout, sends flash, switch-camera
 * and close taps to a ControlViewListener, and keeps the title bar and the capture button in step
 * with the recording state. Assigning recordState calls updateTitleLayout, which hides the title
 * bar while recording and passes only a stopped/active flag to the CaptureLayout. Assigning
 * mFlashType calls updateFlashView, which redraws the flash icon for the current camera type.
 * Changing mCameraType alone redraws nothing, so the icon follows it only at the next mFlashType
 * assignment or the next time the title bar is shown again.
 */
package com.rallato.recoder.view.control

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import listener.ControlViewListener
import app.util3.DoubleClickChecker
import app.util3.ImageUtils

import record.ClipStatus

import com.aliyun.svideosdk.common.struct.recorder.CameraType
import com.aliyun.svideosdk.common.struct.recorder.FlashType
import com.rallato.recoder.R

/**
 * 自定义录制控制UI
 */
class QzdControlView : RelativeLayout {

    /**
     * Assigning the listener also passes it on to the CaptureLayout in the inflated layout. Both
     * constructors inflate first, so that lookup can find the bar. The safe call skips the
     * hand-off when the view is absent.
     */
    var mControlViewListener: ControlViewListener? = null
        set(value) {
            field = value
            val bar = findViewById<CaptureLayout>(R.id.aliyun_record_bg)
            bar?.setMCaptureListener(field)
        }

    /**
     * 当前相机类型
     */
    var mCameraType: CameraType = CameraType.BACK

    /**
     * 当前闪光灯类型（开/关）
     */
    var mFlashType: FlashType = FlashType.OFF
        set(value) {
            // The value is stored before updateFlashView runs, so the redraw reads the new flash
            // type.
            field = value
            updateFlashView()
        }

    /**
     * 当前录制状态，倒计时录制按录制中返回
     */
    var recordState: ClipStatus = ClipStatus.STOP
        get() = when (field) {
            // A count-down recording reads back as RECORDING, so isRecordStopped and outside
            // callers treat it as active. For example, a stored COUNT_DOWN_RECORDING is returned
            // as RECORDING.
            ClipStatus.COUNT_DOWN_RECORDING, ClipStatus.RECORDING -> ClipStatus.RECORDING
            else -> field
        }
        set(value) {
            field = if (value == ClipStatus.RECORDING && value == ClipStatus.READY) {
                ClipStatus.COUNT_DOWN_RECORDING
            } else value
            // Every assignment refreshes the title bar and the capture button, even when the value
            // has not changed.
            updateTitleLayout()
        }

    constructor(context: Context) : super(context) {
        // Property initializers run before this body, so initView sees the STOP, BACK and OFF
        // defaults.
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        // With attachToRoot set to true, the layout's children go straight into this
        // RelativeLayout, so the later findViewById calls on this view can resolve them.
        LayoutInflater.from(context).inflate(R.layout.alivc_qzd_control, this, true)

        bindClickListeners()
        // With the default STOP state, this shows the title bar and paints the back-camera icon
        // with the flash off.
        updateTitleLayout()
    }

    /**
     * 绑定按钮点击事件
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_flash).setOnClickListener {
            // A tap that DoubleClickChecker.isFastClick() flags is dropped before any state
            // changes.
            if (DoubleClickChecker.isFastClick()) return@setOnClickListener
            // Only ON switches to OFF. OFF, or any other flash type, becomes ON.
            if (mFlashType == FlashType.ON) {
                mFlashType = FlashType.OFF
            } else {
                mFlashType = FlashType.ON
            }
            updateFlashView()

            // The listener gets the new value after the icon has already been redrawn.
            mControlViewListener?.onFlashChanged(mFlashType)
        }

        findViewById<ImageView>(R.id.iv_switch).setOnClickListener {
            if (DoubleClickChecker.isFastClick()) return@setOnClickListener
            mControlViewListener?.onSwitchCamera()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (DoubleClickChecker.isFastClick()) return@setOnClickListener
            mControlViewListener?.onCloseClicked()
        }
    }

    /**
     * 录制是否已停止
     */
    private fun isRecordStopped(): Boolean {
        // This reads through the getter, so RECORDING and COUNT_DOWN_RECORDING both count as not
        // stopped. READY, and any other status not listed, also counts as not stopped.
        return when (recordState) {
            ClipStatus.STOP, ClipStatus.CLIP_FINISH, ClipStatus.COMPLETE -> true
            else -> false
        }
    }

    /**
     * 更新Title和录制按钮布局
     */
    private fun updateTitleLayout() {
        val isRecordStopped = isRecordStopped()
        // 先更新标题栏显隐，再更新录制按钮布局
        if (isRecordStopped) {
            findViewById<LinearLayout>(R.id.ll_title_layout).apply {
                visibility = View.VISIBLE
            }
            // The flash icon is redrawn whenever the title bar reappears, so it matches any camera
            // type set while the bar was hidden.
            updateFlashView()
        } else {
            findViewById<LinearLayout>(R.id.ll_title_layout).apply {
                visibility = View.GONE
            }
        }

        findViewById<CaptureLayout>(R.id.aliyun_record_bg).apply {
            // CaptureLayout receives only the stopped/active flag, never the exact status.
            updateRecordState(isRecordStopped)
        }
    }

    /**
     * 更新闪光灯View
     */
    private fun updateFlashView() {
        // With the front camera, the flash cannot be tapped and the off icon is drawn tinted with
        // the filter colour. The return stops the back-camera branch from running.
        if (mCameraType == CameraType.FRONT) {
            findViewById<ImageView>(R.id.iv_flash).apply {
                isClickable = false
            }
            findViewById<ImageView>(R.id.iv_flash).setImageDrawable(ContextCompat.getDrawable(context,
                R.mipmap.aliyun_svideo_icon_magic_light_off
            ))
            findViewById<ImageView>(R.id.iv_flash).setColorFilter(ContextCompat.getColor(context,
                R.color.alivc_record_color_filter
            ), PorterDuff.Mode.MULTIPLY)
            return
        }

        // With the back camera, the flash can be tapped and the tint is cleared before the ON/OFF
        // icon is chosen. Any other camera type leaves the icon as it was.
        if (mCameraType == CameraType.BACK) {
            findViewById<ImageView>(R.id.iv_flash).apply {
                isClickable = true
            }
            findViewById<ImageView>(R.id.iv_flash).clearColorFilter()
            when (mFlashType) {
                FlashType.ON -> {
                    findViewById<ImageView>(R.id.iv_flash).apply {
                        isSelected = true
                        isActivated = false
                    }
                    findViewById<ImageView>(R.id.iv_flash).clearColorFilter()
                    ImageUtils.setImageFromAttr(findViewById<ImageView>(R.id.iv_flash), R.attr.lightImageOpen, R.mipmap.aliyun_svideo_icon_magic_light)
                }
                FlashType.OFF -> {
                    findViewById<ImageView>(R.id.iv_flash).apply {
                        // OFF marks the view as both selected and activated, while ON marks it
                        // only as selected, so drawables that depend on view state can tell the
                        // two apart.
                        isSelected = true
                        isActivated = true
                    }
                    findViewById<ImageView>(R.id.iv_flash).setImageDrawable(ContextCompat.getDrawable(context,
                        R.mipmap.aliyun_svideo_icon_magic_light_off
                    ))
                    findViewById<ImageView>(R.id.iv_flash).setColorFilter(ContextCompat.getColor(context,
                        R.color.alivc_record_color_filter
                    ), PorterDuff.Mode.MULTIPLY)
                }
                else -> {}
            }
        }

    }

}
