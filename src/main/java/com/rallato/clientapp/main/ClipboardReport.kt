/*
 * Runs once, on the first launch only. It reads the first clipboard item and looks for the marker
 * text. If the marker is there, it parses the text after it as JSON and shows a
 * ClipboardReportFragment with the parsed bean. A flag in ConfigStore, read by isFirstIntoApp and
 * cleared by clearFirstIntoApp, limits this to a single attempt.
 */
package com.rallato.clientapp.main

import android.content.ClipboardManager
import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.main.bean.ClipboardReportBean
import com.tencent.mars.xlog.Log
import prefs.ConfigStore
import app.util4.JsonUtils

/**
 * 检查剪切板，显示举报弹窗
 */
fun FragmentActivity.showReportIfNeeded() {
    val isFirst = isFirstIntoApp()
    Log.d("ClipboardReportFragment", "isFirstIntoApp:$isFirst")
    if (isFirst) {
        // The flag is cleared before the clipboard is read, so an empty clip, a missing marker or
        // bad JSON still uses up the one attempt.
        clearFirstIntoApp()
        val clipboardManager:ClipboardManager =applicationContext.getSystemService(Context.CLIPBOARD_SERVICE).run{
            if (this is android.content.ClipboardManager){
                this
            }else{
                return
            }
        }
        // Only the first clip item counts. If it contains the marker, its first five characters
        // are dropped and the rest is kept; any other result returns without a dialog.
        val text = clipboardManager.primaryClip?.run{  getItemAt(0)?.coerceToText(this@showReportIfNeeded)  }
            ?.run{ if(contains("【星河汇】")){subSequence(5, this.length).toString()} else {return} } ?: return

        // Text that is not valid JSON for ClipboardReportBean gives null here, and the function
        // returns without showing anything.
        val jsonBean: ClipboardReportBean = (JsonUtils.fromJson(text, ClipboardReportBean::class.java) ?: return)
        ClipboardReportFragment().apply {
            arguments = bundleOf(
                "CLIPBOARD_DIALOG_PARAM_KEY" to jsonBean
            )
        }.show(supportFragmentManager, ClipboardReportFragment::class.java.simpleName)

    }
}

/**
 * 判断用户是否是首次进入应用
 */
fun isFirstIntoApp():Boolean{
    return ConfigStore.get(KEY_FIRST_INTO_APP, true)
}

/**
 * 清除应用是否是首次进入的标记
 */
fun clearFirstIntoApp(){
    ConfigStore.put(KEY_FIRST_INTO_APP,false)
}

private const val KEY_FIRST_INTO_APP = "FIRST_INTO_APP_FOR_CLIPBOARD"
