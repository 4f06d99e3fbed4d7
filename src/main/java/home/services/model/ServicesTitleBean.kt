/*
 * Service group heading, where level 1 marks it as top level.
 */
package home.services.model

data class ServicesTitleBean(
    val groupName: String,
    val id: Int?,
    val groupParentId: Int,// 父ID
    val level: Int//等级
) : ServicesBean {

    val isTopLevel: Boolean
        get() = level == 1
}
