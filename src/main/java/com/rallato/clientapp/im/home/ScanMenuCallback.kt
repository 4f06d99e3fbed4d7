/*
 * Sends the scan menu item to the fragment's camera-permission check.
 */
package com.rallato.clientapp.im.home

import popup.PopItemCallBack

/**
 * 扫一扫
 */
class ScanMenuCallback(private val fragment: MessageFragment) :
    PopItemCallBack {
    override fun call() {
        fragment.requestCameraPermission()
    }
}
