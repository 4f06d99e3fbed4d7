/*
 * Serializes a department model to JSON, posts it as an application/json body to the BFF
 * department-create path, and unwraps the string data field of the StringBean response. The
 * file-level suppression lets the MediaType-first RequestBody.create and MediaType.parse forms
 * compile.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.department.create

import app.debug.UrlConfig
import app.util4.JsonUtils
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.management.addDepartment.bean.WebDepartmentCreateModel
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 创建部门数据源实现类
 *
 */
class RemoteDepartmentCreateDataSource : DepartmentCreateDataSource {

    /**
     * 创建部门
     *
     * @param webDepartmentCreateModel 创建部门实体
     */
    override fun createDepartment(webDepartmentCreateModel: WebDepartmentCreateModel): Observable<String> {
        val json = JsonUtils.toJson(webDepartmentCreateModel)
        // If serialization yields null, an empty JSON object is sent instead.
        val changeParam = json ?: "{}"
        val requestBody = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            changeParam
        )
        return getApiService()
                .postBody(UrlConfig.buildBffPath("qzd/v1/app/department/create"), requestBody, "2")
            .parseJson(StringBean::class.java).map { it.data }
    }
}
