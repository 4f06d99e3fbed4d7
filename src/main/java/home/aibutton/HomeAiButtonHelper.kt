/*
 * Holds process-wide state for the home AI button: a bottom offset in pixels, a mounted flag, and
 * a preferences flag for whether recognizing was used. The offset is read lazily from a dimen
 * resource unless a setter first stores a nonzero value. The mounted flag lives only in memory.
 */
package home.aibutton

import android.content.Context

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.voice.R
import com.tencent.mars.xlog.Log

import app.util4.PrefsHelper

// 为 0 时，首次读取按 R.dimen.common_241 初始化
private var aiBtnBottomOffset = 0
private var mounted = false

fun Context.getHomeAiBtnBottomOffset(): Int {
    Log.d("HomeAiBtnOffset", "getHomeAiBtnBottomOffset init: $aiBtnBottomOffset")
    if (aiBtnBottomOffset == 0) {
        aiBtnBottomOffset = resources.getDimenPixelOffset(R.dimen.common_241)
    }
    Log.d("HomeAiBtnOffset", "getHomeAiBtnBottomOffset aiBtnBottomOffset: $aiBtnBottomOffset")
    return aiBtnBottomOffset
}

/**
 * Storing 0 makes the next read fall back to the resource dimen again.
 */
fun setAiBtnBottomOffset(offset: Int) {
    aiBtnBottomOffset = offset
}

fun setMounted(isMount: Boolean) {
    mounted = isMount
}

fun isAiBtnMounted(): Boolean {
    return mounted
}

/**
 * Uses the same preferences name and key as markRecognizingUsed, and reads false until that call
 * writes true.
 */
fun hasUsedRecognizing(): Boolean {
    return PrefsHelper.getBoolean(PrefsHelper.getPreferences("HOME_AI_SP_NAME"), "RECORD_HAS_USED_HOME_AI_RECOGNIZING", false)
}

fun markRecognizingUsed() {
    PrefsHelper.putBoolean(PrefsHelper.getPreferences("HOME_AI_SP_NAME"), "RECORD_HAS_USED_HOME_AI_RECOGNIZING", true)
}

fun Context.getSpacingDimen(): Float {
    return resources.getDimenSize(R.dimen.common_5)
}
