/*
 * Template package metadata whose location and baseExp patterns are compiled into cached Regex
 * objects, and whose equality depends only on template code and serial number.
 */
package com.ixvavik.h5.cache

import com.google.gson.annotations.Expose
import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.File

/**
 * 模版元数据
 */
class TemplateZipApp : IApiBean {
    var domain: String? = null
    var templateCode: String? = null
    var templateName: String? = null
    var location: String? = null// 正则表达式
        set(value) {
            if (value != field) {
                field = value
                // Setting location recompiles locationRegex only on an actual change, keeping the
                // cached regex in step.
                locationRegex = Regex(field.orEmpty())
            }
        }
    @Expose
    var locationRegex: Regex? = null
        get() {
            return field ?: Regex(location.orEmpty()).also {
                field = it
            }
        }
        private set

    var baseExp: String? = null
    @Expose
    var baseExpRegex: Regex? = null
        get() {
            // baseExpRegex has no such setter hook, so it keeps the first compiled pattern even if
            // baseExp changes later.
            return field ?: Regex(baseExp.orEmpty()).also {
                field = it
            }
        }
        private set

    var serialNum: String? = null
    var userType: Int = 0
    var packagePath: String? = null
    var packageMd5: String? = null
    var effectiveDays: Int? = null
    @Expose
    var dirFile: File? = null
    var matchRules: List<MatchRule>? = null
    //是否是离线包
    var isLocal: Boolean = false

    override fun equals(other: Any?): Boolean {
        return (other as? TemplateZipApp)?.let {
            templateKey(this) == templateKey(it)
        } ?: false
    }
}
