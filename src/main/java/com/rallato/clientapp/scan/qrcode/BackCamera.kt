package com.rallato.clientapp.scan.qrcode

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tencent.mars.xlog.Log

/**
 * Binds the back camera to this fragment's view: a preview on [previewView] and [useCase] (the
 * scanner's analysis, the photo search's capture); [onBound] gets the camera. With no usable
 * camera the page stays open (logged under [tag]).
 */
internal fun Fragment.startBackCamera(previewView: PreviewView, useCase: UseCase, tag: String, onBound: (Camera) -> Unit) {
    val providerFuture = ProcessCameraProvider.getInstance(requireContext())
    providerFuture.addListener({
        if (view == null) return@addListener
        try {
            val provider = providerFuture.get()
            val preview = Preview.Builder().build().also {
                it.surfaceProvider = previewView.surfaceProvider
            }
            provider.unbindAll()
            onBound(provider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, useCase))
        } catch (e: Exception) {
            Log.e(tag, "camera start failed: %s", e.toString())
        }
    }, ContextCompat.getMainExecutor(requireContext()))
}
