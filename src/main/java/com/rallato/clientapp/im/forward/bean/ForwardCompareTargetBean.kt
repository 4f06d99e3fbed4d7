/*
 * Describes a forward target by name, id, head URL and session type, and can rebuild its
 * QSessionIdPart from id and type.
 */
package com.rallato.clientapp.im.forward.bean

import app.util4.formatText
import bean.SessionType
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qim.api.session.bean.QSessionIdPart
import java.io.Serializable

data class ForwardCompareTargetBean(
    val name: CharSequence,
    val id: String,
    val headUrl: String,
    var type: SessionType
) : IApiBean,Serializable{

    fun getQSessionIdPart(): QSessionIdPart = QSessionIdPart.create(id, type)

    /**
     * Identity is the id alone, matching hashCode, so targets with equal ids but a different name
     * or type count as duplicates.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other == ""  || other !is ForwardCompareTargetBean) {
            false
        } else this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    //去掉名字部分的括号
    fun getPlainName(): String {
        // Keeps the text before the first "(": "Team (12人)" becomes "Team " before formatText.
        // Otherwise any stray ")" is removed.
        return if (name.contains("(")) name.subSequence(0,name.toString().indexOf("(")).toString().formatText()
            else name.toString().replace("(","").replace(")","").formatText()
    }
}
