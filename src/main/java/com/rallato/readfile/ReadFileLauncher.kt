package com.rallato.readfile

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * URl为网络文件地址
 *
 * [context] 上下文
 * [url]      附件地址
 * [shareEmailTitle]  分享邮箱的title
 * [rightImageRes] 右边按钮图标资源
 * [titleName]        标题
 * [orgFileName]        源文件名称
 * [fileName] 文件名称
 * [needToDownLoad]  false查看模式  true下载
 * [needToShowUnknownView] 是否可以显示暂不支持预览的的文件名称和类型
 * [messageId]  文件Id或消息Id
  * [format]  xlsx,xls, pptx, ppt,docx, doc, pdf, txt,jpg, png ,gif ,html, rtf
 *  [shareContent] 分享文件和群组，发送的文件知识内容
 *   [file_type] 0:fd 1:qeb 2:jsp 3:dsp
 *   [reportBtnText] 报错按钮文字
 *   [reportBtnUrl] 报错按钮url
 */
fun startReadFileActivity(
    context: Context,
    url: String,
    shareEmailTitle: String? = null,
    titleName: String? = null,
    orgFileName:String?=null,
    fileName: String? = null,
    needToDownLoad: Boolean = false,
    needToShowUnknownView: Boolean = true,
    messageId: String? = null,
    fromIm: Boolean = false,
    rightImageRes: Int? = null,
    //是否群服务 1 群服务文件预览
    isQzdNotification: Boolean = false,
    //是否允许分享到邮箱
    isSharedToEmail: Boolean = true,
    //是否上报bi
    isNeedToReport: Boolean = false,
    //文件类型(zip, xlsx,xls, pptx, ppt,docx, doc, pdf, txt,jpg, png ,gif ,html, rtf)
    format: String? = null,
    shareContent: String? = null,
    autoOpen: Int? = null,
    file_type: String? = null, //0 fd 1 qeb
    reportBtnText: String? = null,
    reportBtnUrl: String? = null
) {
    val intent = Intent()
    // The activity is named explicitly, so this intent never goes through intent resolution.
    intent.setClass(context, com.rallato.readfile.WidgetReadFileActivity::class.java)
    intent.putExtra("url", url)
    intent.putExtra("titleName", titleName)
    intent.putExtra("orgFileName", orgFileName)
    intent.putExtra("shareEmailTitle", shareEmailTitle)
    intent.putExtra("needToDownLoad", needToDownLoad)
    // rightImageRes is an Int?, so it is boxed as a Serializable extra. When null, the extra holds
    // null and an int read falls back to its default.
    intent.putExtra("rightImageRes", rightImageRes)
    intent.putExtra("fileName", fileName)
    // This writes the same key and value as above, so the extra ends up identical either way.
    intent.putExtra("needToDownLoad", needToDownLoad)
    intent.putExtra("needToShowUnknownView", needToShowUnknownView)
    intent.putExtra("messageId", messageId)
    intent.putExtra("fromIm", fromIm)
    intent.putExtra("isQzdNotification", isQzdNotification)
    intent.putExtra("isSharedToEmail", isSharedToEmail)
    intent.putExtra("isNeedToReport", isNeedToReport)
    intent.putExtra("format", format)
    intent.putExtra("shareContent", shareContent)
    // autoOpen is also boxed. A null value reads back as the default, not as zero.
    intent.putExtra("autoOpen", autoOpen)
    intent.putExtra("file_type", file_type)
    intent.putExtra("reportBtnText", reportBtnText)
    intent.putExtra("reportBtnUrl", reportBtnUrl)
    // No FLAG_ACTIVITY_NEW_TASK is set, so the context should be an Activity. Starting from an
    // application context can fail.
    ContextCompat.startActivity(context, intent, null)
}

/**
 * @param url 文件下载地址
 */
fun openReadFileForDownload(context: Context, url: String, needDownload: Boolean) {
    val intent = Intent()
    // Only url and needToDownLoad are set here. Every other extra is absent and reads back as its
    // getter's default.
    intent.setClass(context, com.rallato.readfile.WidgetReadFileActivity::class.java)
    intent.putExtra("url", url)
    intent.putExtra("needToDownLoad", needDownload)
    ContextCompat.startActivity(context, intent, null)
}
