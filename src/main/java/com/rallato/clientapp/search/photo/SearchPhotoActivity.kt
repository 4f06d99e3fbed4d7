package com.rallato.clientapp.search.photo

import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.rallato.clientapp.search.photo.album.LocalAlbumFragment
import com.rallato.clientapp.search.photo.camera.CameraFragment
import com.rallato.clientapp.search.photo.result.ResultFragment
import com.rallato.clientapp.search.photo.upload.UploadPhotoFragment

/**
 * 以图搜图. The camera page is the base of the screen; "album" opens the album over it, and "scan"
 * searches the imageUrl the scanner hands in. Pages replace each other in android.R.id.tabcontent.
 */
class SearchPhotoActivity : AppCompatActivity() {

    private val viewModel by viewModels<SearchPhotoViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = android.R.id.tabcontent })
        viewModel.statement.value = intent.getStringExtra("statement")
        if (savedInstanceState != null) return
        val type = intent.getStringExtra("type")
        val imageUrl = intent.getStringExtra("imageUrl")
        supportFragmentManager.beginTransaction()
            .add(android.R.id.tabcontent, CameraFragment(), "CameraFragment")
            .commitNow()
        when {
            type == "scan" && !imageUrl.isNullOrEmpty() ->
                show(UploadPhotoFragment.newInstance(Uri.parse(imageUrl), 1))
            type == "album" -> show(LocalAlbumFragment())
        }
        // The result page tells the web page through this callback.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: androidx.fragment.app.FragmentManager, f: Fragment, context: android.content.Context) {
                if (f is ResultFragment) f.setCallbackName(intent.getStringExtra("callbackMethod"))
            }
        }, false)
    }

    /** Puts a page over the current one; back returns to it. */
    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .add(android.R.id.tabcontent, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
