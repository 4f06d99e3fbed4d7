/*
 * Relays upload results to collectors of a SharedFlow. Each setUploadCallback call emits its
 * result from viewModelScope.
 */
package com.rallato.clientapp.empower.share.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 授权证书分享的viewModel
 * 为了分享时监听上传图片的回调
 *
 */
class EmpowerShareViewModel : ViewModel() {
    /**
     * With no replay or buffer, emit waits for the current collectors, and results sent while none
     * are collecting are lost.
     */
    private val mutableResults = MutableSharedFlow<EmpowerShareResult>()
    val results: SharedFlow<EmpowerShareResult> = mutableResults.asSharedFlow()

    /**
     * 注册上传图片的回调
     */
    fun setUploadCallback(url: String?, hasLocalPicture: Boolean) {
        // Launched because emit can suspend, so the caller returns at once.
        viewModelScope.launch {
            mutableResults.emit(EmpowerShareResult(url, hasLocalPicture))
        }
    }
}
