/*
 * Search result item that a list holder renders and that can be highlighted in place.
 * showTitleChar falls back to word while empty, highlight replaces it with a transformed copy, and
 * toString serializes the identifying fields to JSON, marking history items with companyDataType
 * 1.
 */
package com.rallato.clientapp.widget.webview.dialog

import app.api.Highlightable
import app.widget.dialog.companySearchHolder
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import org.json.JSONObject

class CompanySearchBean : IApiBean,  HolderMetaDataProvider, Highlightable {

    var word: String? = null // 搜索的文字key
    /**
     * An empty stored value reads back as word, or as empty text when word is null; once highlight
     * stores a non-empty transformed title, that value wins.
     */
    var showTitleChar: CharSequence = ""
        get() {
            var tempTitle : CharSequence = field
            if (tempTitle.isEmpty()) {
                tempTitle = word ?: ""
            }
            return tempTitle
        }
    var shortWord: String? = null
    var code: String? = null
    var labels: ArrayList<String>? = null
    var imgUrl: String? = null
    var linkUrl: String? = null
    var type: Int? = null
    var expandVal1: String? = null
    var expandVal2: String? = null
    var expandVal3: String? = null
    var wid: String? = null
    var rightLabel: String? = null
    var isShowLogo: Boolean = false
    var isHistory: Boolean = false
    override val holderMetaData: HolderMetaData<*, *> = companySearchHolder

    override fun toString(): String {
        // JSONObject.put with a null value removes the key, so null fields are simply absent from
        // the output.
        val jsonObject = JSONObject()
        jsonObject.put("code", code)
        jsonObject.put("expandVal1", expandVal1)
        jsonObject.put("expandVal2", expandVal2)
        jsonObject.put("expandVal3", expandVal3)
        jsonObject.put("imgUrl", imgUrl)
        jsonObject.put("linkUrl", linkUrl)
        jsonObject.put("shortWord", shortWord)
        jsonObject.put("type", type)
        jsonObject.put("wid", wid)
        jsonObject.put("shortWord", shortWord)
        jsonObject.put("word", word)
        jsonObject.put("companyDataType", if(isHistory) 1 else 0)
        return  jsonObject.toString()
    }

    override fun highlight(transform: (CharSequence) -> CharSequence) {
        // Reads through the getter, so the first highlight transforms word when no title was set.
        showTitleChar = transform.invoke(showTitleChar)
    }

    class CompanySearchWrapBean(override var data: List<CompanySearchBean>) : BeanList<CompanySearchBean>()



}
