package com.rallato.clientapp.scan.qrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.fragment.app.Fragment
import app.util4.ToastUtils
import com.google.zxing.ResultPoint
import com.rallato.clientapp.common.common.bean.ScanResult
import com.rallato.clientapp.scan.bean.ZxingConfig
import com.rallato.clientapp.scan.decode.QzdResultHandler
import com.rallato.clientapp.scan.qrcode.mvp.QrCodeCapturePresenter
import com.rallato.clientapp.scan.qrcode.mvp.QrCodeView
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The scanner screen: the camera preview feeds every frame to the presenter, which reports a
 * decoded code, the result points and the light level; a code picked from the album decodes
 * through the presenter too. A decoded text goes to [QzdResultHandler], which opens the page the
 * code stands for. Reads its "zxingConfig" (beep, vibration) from the arguments.
 */
internal class CaptureFragment : Fragment(), QrCodeView {

    private lateinit var captureLayout: CaptureLayout
    private val presenter = QrCodeCapturePresenter(this)
    private val resultHandler by lazy { QzdResultHandler.create(requireActivity()) }
    private val config: ZxingConfig by lazy {
        arguments?.getParcelable<ZxingConfig>("zxingConfig") ?: ZxingConfig()
    }
    private val analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private var camera: Camera? = null
    private var torchOn = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        captureLayout = CaptureLayout(requireContext())
        return captureLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        captureLayout.ivBack.setOnClickListener { requireActivity().finish() }
        captureLayout.tvMenu.setOnClickListener { openAlbum() }
        captureLayout.ivFlashLight.setOnClickListener { switchFlash() }
        captureLayout.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            presenter.setViewSize(v.width, v.height)
        }
        startCamera()
    }

    private fun startCamera() {
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(analyzerExecutor) { presenter.analyzeImage(it) }
        // No usable camera: the screen stays open and a code can still be picked from the album.
        startBackCamera(captureLayout.previewView, analysis, "CaptureFragment") { camera = it }
    }

    private fun openAlbum() {
        PhotoPickerBuilder().context(requireActivity())
            .pickMode(PickMode.ALBUM)
            .show { result ->
                result.singleMedia?.let { presenter.decodeFile(it.path) }
            }
    }

    private fun switchFlash() {
        val control = camera?.cameraControl ?: return
        torchOn = !torchOn
        control.enableTorch(torchOn)
        if (torchOn) captureLayout.turnOffFlash() else captureLayout.turnOnFlash()
    }

    override fun onDecodeSuccess(result: String) {
        // Frames keep arriving after a hit, so decoding pauses until this result is handled.
        presenter.pauseDecoding()
        activity?.runOnUiThread {
            val context = context ?: return@runOnUiThread
            if (config.isPlayBeep) context.playBeep()
            if (config.isShake) context.vibrate(200)
            resultHandler.handleDecode(ScanResult(result))
        }
    }

    override fun onDecodeFailed() {
        activity?.runOnUiThread {
            ToastUtils.showShortToastIfNotEmpty(context, "未识别到二维码")
        }
    }

    override fun onResultPoint(resultPoint: ResultPoint) {
        captureLayout.scanView.addResultPoint(resultPoint)
    }

    override fun onLightTooDark() {
        activity?.runOnUiThread { captureLayout.setFlashVisible(true) }
    }

    override fun onLightAdequate() {
        // With the torch on the switch stays, so it can be turned off again.
        activity?.runOnUiThread { if (!torchOn) captureLayout.setFlashVisible(false) }
    }

    override fun onDestroyView() {
        presenter.detachView()
        analyzerExecutor.shutdown()
        super.onDestroyView()
    }
}
