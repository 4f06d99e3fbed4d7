/*
 * Holds one push notification payload as nullable fields filled from the server response, with a
 * nested Detail for template values, and turns the raw type string into a TaskType through
 * getContentType.
 */
package com.rallato.clientapp.im.push.bean

import app.task.TaskType
import com.rallato.clientapp.common.common.api.bean.IApiBean

//clientapp 这里定义 服务端返回格式
class NotificationContent : IApiBean {
    var img: String? = null // icon
    var title: String? = null // 标题
    var desc: String? = null // 描述
    var url: String? = null // 任务链接
    var type: String? = null // 任务类型：1.导出报告提醒 reportDownloadTask.2.导出下载提醒 exportDownloadTask.  3.应用评价 appEvaluate
    var regex: String? = null // 正则过滤
    var data: Detail? = null // 模板信息，渲染内容

    class Detail : IApiBean{
        var taskIntegral: Int?= null
        var title: String?=null
    }

    fun getContentType(): TaskType {
        // Matching is exact and case-sensitive, so a null type or any other string falls to
        // UNDEFINED; for example "AppEvaluate" gives UNDEFINED.
        return when (type) {
            "common" -> {
                //通用
                TaskType.COMMON
            }
            "reportDownloadTask" -> {
                //导出报告
                TaskType.REPORT
            }
            "exportDownloadTask" -> {
                TaskType.EXPORT_DOWNLOAD_TASK
            }
            "appEvaluate" -> {
                //评价
                TaskType.APP_EVALUATE
            }
            else -> {
                TaskType.UNDEFINED
            }
        }
    }
}
