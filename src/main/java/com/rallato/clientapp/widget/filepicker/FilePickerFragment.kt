/*
 * Lets a caller pick one or more files through the system document picker and receive their
 * resolved paths as strings. onCreate registers the result launcher, so the fragment must be
 * created before pickFiles runs. pickFiles stores the callback and launches the picker. On Android
 * 11 and later without all-files access, pickFiles shows a dialog that can open the permission
 * settings and returns without picking, so the caller must call it again.
 */
package com.rallato.clientapp.widget.filepicker

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.rallato.library.fragments.BaseFragment
import app.filepicker.resolvePath

class FilePickerFragment : BaseFragment() {

    /**
     * Holds the callback from the latest pickFiles call. Each call replaces it, and the default
     * does nothing.
     */
    private var resultCallback: (List<String>) -> Unit = {}

    private lateinit var pickFileActivityResult: ActivityResultLauncher<Intent>
    override fun onCreate(savedInstanceState: Bundle?) {
        pickFileActivityResult =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
            ) {
                // A cancelled pick, or one with no result intent, never invokes the callback.
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.let {
                        val pickedUris = mutableListOf<String>()
                        val clipData = it.clipData
                        // When several files are chosen the URIs arrive in clipData; a single pick
                        // may arrive only as the intent's data URI. Items whose path cannot be
                        // resolved are dropped, so the list can be shorter than the selection, or
                        // empty.
                        if (clipData != null) {
                            for (i in 0 until clipData.itemCount) {
                                clipData.getItemAt(i).uri.resolvePath(requireContext())?.let {
                                    pickedUris += it
                                }
                            }
                        } else {
                            it.data?.let {
                                it.resolvePath(requireContext())?.let {
                                    pickedUris += it
                                }
                            }
                        }
                        resultCallback.invoke(pickedUris)
                    }
                }
            }

        super.onCreate(savedInstanceState)
    }

    fun pickFiles(pickCallback: (List<String>) -> Unit) {
        resultCallback = pickCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                AlertDialog.Builder(requireContext())
                    .setMessage("该功能需要您同意允许访问所有文件权限")
                    .setPositiveButton("确定") { _, _ ->
                        startActivity(Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                    }
                    .setNegativeButton("取消") { _, _ -> }
                    .show()
                return
            }
        }
        val pickFileIntent =
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                type = "*/*"
            }
        pickFileActivityResult.launch(pickFileIntent)
    }

}
