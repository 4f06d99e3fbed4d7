package com.rallato.clientapp.search.photo.camera

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.rallato.clientapp.search.photo.PhotoCallback
import com.rallato.clientapp.search.photo.SearchPhotoActivity
import com.rallato.clientapp.search.photo.album.HistorySearchAlbumFragment
import com.rallato.clientapp.search.photo.album.LocalAlbumFragment
import com.rallato.clientapp.search.photo.upload.UploadPhotoFragment
import com.rallato.clientapp.scan.qrcode.startBackCamera
import com.tencent.mars.xlog.Log
import java.io.File

/**
 * Camera page of the photo search: a shot, or a photo picked in the album or history pages (which
 * find this page as their PhotoCallback), goes to the upload page.
 */
internal class CameraFragment : Fragment(), PhotoCallback {

    private lateinit var cameraLayout: CameraLayout
    private var imageCapture: ImageCapture? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cameraLayout = CameraLayout(requireContext())
        return cameraLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraLayout.backIcon.setOnClickListener { requireActivity().finish() }
        cameraLayout.album.setOnClickListener { (requireActivity() as SearchPhotoActivity).show(LocalAlbumFragment()) }
        cameraLayout.history.setOnClickListener { (requireActivity() as SearchPhotoActivity).show(HistorySearchAlbumFragment()) }
        cameraLayout.takePhoto.setOnClickListener { takePhoto() }
        startCamera()
    }

    private fun startCamera() {
        val capture = ImageCapture.Builder().build()
        // No usable camera: the page stays open and a photo can still be picked.
        startBackCamera(cameraLayout.previewView, capture, "CameraFragment") { imageCapture = capture }
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        val file = File(requireContext().cacheDir, "search_photo_${System.currentTimeMillis()}.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(requireContext()),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    if (!isAdded) return
                    onPhotoPicked(output.savedUri ?: Uri.fromFile(file))
                }

                override fun onError(exception: ImageCaptureException) {
                    Log.e("CameraFragment", "take picture failed: %s", exception.toString())
                }
            })
    }

    override fun onPhotoPicked(uri: Uri) {
        // The album page over this one is closed first, so back from the upload returns here.
        parentFragmentManager.popBackStack()
        (requireActivity() as SearchPhotoActivity).show(UploadPhotoFragment.newInstance(uri))
    }
}
