/*
 * Rule bean pairing a URL pattern with proxy, rewrite and header settings, and compiling urlExp
 * into a lazily cached regex.
 */
package com.ixvavik.h5.cache

import com.google.gson.annotations.Expose
import com.rallato.clientapp.common.common.api.bean.IApiBean

class MatchRule : IApiBean {
    // url的正则表达式
    var urlExp: String? = null
    @Expose
    var urlRegex: Regex? = null
        get() {
            // Compiles once and keeps the result, so later changes to urlExp are not reflected; a
            // null urlExp compiles as an empty pattern.
            return field ?: Regex(urlExp.orEmpty()).also { field = it }
        }
    //是否进行代理
    var proxy: String? = null
    //重写
    var rewrite: String? = null
    //返回的header
    @Expose
    var headers: Map<String, String>? = null
    //文件路径的正则表达式
    var fileExp: String? = null
    var reHeaders: String? = null
}
