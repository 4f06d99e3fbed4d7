/*
 * Rebuilds custom message attachments from JSON received by the chat SDK. parse first reads
 * targetClass and loads that class by name, accepting it only if it extends CommonQiyuAttachment.
 * If that fails, it maps titleType through QyfkUnicornManager. The chosen class is filled from the
 * whole JSON, and any failure along the way yields a bare CommonQiyuAttachment instead of null.
 */
package com.rallato.clientapp.qiyukf.message

import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachment
import com.qiyukf.nimlib.sdk.msg.attachment.MsgAttachmentParser
import com.rallato.clientapp.qiyukf.QyfkUnicornManager
import app.util4.ConvertUtils
import app.util4.JsonUtils
import app.util4.LogUtils
import org.json.JSONObject

object MessageParse: MsgAttachmentParser {

    private fun jsonObject(paramJson: String?): JSONObject? {
        var jsonObject: JSONObject? = null
        try {
            // Malformed input is caught and gives null, so callers see a missing object rather
            // than an exception.
            jsonObject = JSONObject(paramJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject
    }

    private fun loadTargetClass(targetClass: String): Class<out CommonQiyuAttachment>? {
        var target: Class<out CommonQiyuAttachment>? = null
        try {
            // Looks up the class without initializing it. Any lookup failure, or a class outside
            // the attachment hierarchy, leaves the result null.
            val loaded = Class.forName(targetClass, false, MessageParse::class.java.classLoader)
            if (CommonQiyuAttachment::class.java.isAssignableFrom(loaded)) {
                target = loaded.asSubclass(CommonQiyuAttachment::class.java)
            }
        } catch (e: Exception) {
        }
        return target
    }

    fun findParamJsonKV(paramJson: String?, key: String): String? {
        val jsonObject = jsonObject(paramJson)
        // Missing keys give null rather than an empty string.
        return jsonObject?.optString(key, null)
    }

    override fun parse(json: String?): MsgAttachment {
        LogUtils.debug("MessageParse","MessageParse---json->%s",json)
        //解析获取class
        val targetClass = findParamJsonKV(json, "targetClass")
        LogUtils.debug("MessageParse","MessageParse---parse->%s",targetClass.toString())
        //解析获取class
        var parseClass: Class<out CommonQiyuAttachment>? = if(targetClass != null && targetClass.isNotEmpty()){
            loadTargetClass(targetClass)
        }else{
            null
        }

        //解析获取titleType
        if(parseClass == null){
            val titleType = findParamJsonKV(json, "titleType")
            parseClass = titleType?.let { QyfkUnicornManager.findAttachmentByTitleType(ConvertUtils.toInt(it)) } ?: null
        }

        return if(parseClass != null) {
            // A null json or a failed conversion both end in the default attachment below.
            val attch = json?.let { JsonUtils.fromJson(it, parseClass) } as CommonQiyuAttachment?
            LogUtils.debug("MessageParse","MessageParse---parseClass->%s",attch.toString())
            return if (attch == null){
                //如果转换结果为空,则就构建一个CommonQiyuAttachment
                CommonQiyuAttachment()
            }else{
                attch
            }
        }else {
            //如果class没找到就把json脏数据
            CommonQiyuAttachment()
        }

    }

}
