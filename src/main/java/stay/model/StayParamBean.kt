/*
 * Stay dialog parameters; data-class equality compares card and callBack by reference only.
 */
package stay.model

import org.json.JSONObject

data class StayParamBean(
        val code: String = "",
        val card: JSONObject? = null,
        val callBack: (() -> Unit)? = null,//回调
        val pageTitle: String? = null,
        val projectSource:List<String>? =null//项目来源
) {

    fun getCodeValue() = code

}
