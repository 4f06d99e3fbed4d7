/*
 * Posts a JSON body built from the two ids and the identifier that LoginProvider returns to the
 * one-level department endpoint. It parses the reply into the wrapper below and emits only the
 * department list. The call runs only when the returned Observable is subscribed.
 */
@file:Suppress("DEPRECATION_ERROR")

package model

import app.config.LoginProvider
import app.util4.JsonUtils
import com.rallato.clientapp.common.common.api.bean.Bean
import com.rallato.clientapp.org.groupSelect.bean.OneLevelDepartmentBean
import com.rallato.library.bean.org.CurrentOneLevelDepartmentBean
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel

/** Loads the departments one level below a department of the company's organisation. */
class DepartmentModel : BaseModel() {

    /**
     * Gives parseJson a concrete class to map the reply into; its data starts as an empty bean,
     * not null.
     */
    class OneLevelDepartmentWrapper : Bean<OneLevelDepartmentBean>() {
        override var data: OneLevelDepartmentBean = OneLevelDepartmentBean()
    }

    /**
     * Null ids are kept in the map as they are.
     */
    fun loadChildDepartments(companyId: String?, departmentId: String?): Observable<List<CurrentOneLevelDepartmentBean>> {
        val params = mapOf(
            "companyId" to companyId,
            "departmentId" to departmentId,
            "identifier" to LoginProvider.provider.getIdentifier()
        )
        // If toJson returns null, orEmpty sends an empty body rather than failing.
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(params).orEmpty())
        // If the reply's departments are null, subscribers get an empty list instead.
        return getApiService()
            .postBody("/qzd-bff-app/qzd/v1/unite/org/getOneLevelDepartment", body)
            .parseJson(OneLevelDepartmentWrapper::class.java)
            .map { it.data.departments ?: emptyList() }
    }
}
