/*
 * Maps RoleCategory values to fixed display labels, finds a label from a raw type string, and maps
 * role fragments back to categories. Unknown inputs throw IllegalArgumentException instead of
 * returning a default.
 */
package app.roleinfo

import androidx.fragment.app.Fragment
import com.rallato.roleinfo.fragment.MeEnterpriseRoleFragment
import com.rallato.roleinfo.fragment.MeIndustryPreferenceFragment
import com.rallato.roleinfo.fragment.TopicsFragment
import com.rallato.roleinfo.viewmodel.RoleCategory

fun labelOf(enum: RoleCategory) = when(enum) {
    RoleCategory.INDUSTRY -> "行业偏好"
    RoleCategory.ROLE -> "企业角色"
    RoleCategory.TOPICS -> "感兴趣的话题"
}

fun labelOfType(roleType: String): String {
    // A category whose type matches returns its label through the inner return. No match falls
    // through the elvis and throws with every category listed.
    return RoleCategory.values().find { it.type == roleType }?.let { labelOf(it) }?.also { return it }
        ?: throw IllegalArgumentException("非法的roleType，请传入以下的值：${RoleCategory.values().joinToString()}")
}

/**
 * Any fragment that is not an instance of one of the three listed classes throws.
 */
fun roleTypeOf(fragment: Fragment): RoleCategory = when(fragment) {
    is MeIndustryPreferenceFragment -> RoleCategory.INDUSTRY
    is MeEnterpriseRoleFragment -> RoleCategory.ROLE
    is TopicsFragment -> RoleCategory.TOPICS
    else -> throw IllegalArgumentException("$fragment 不属于任何RoleType")
}
