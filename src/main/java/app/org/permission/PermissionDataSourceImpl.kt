/*
 * Fetches both values with GET requests and unwraps each parsed JSON body to its data field.
 */
package app.org.permission

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.management.addSubAdmin.bean.NewPermissionListModel
import app.debug.UrlConfig
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import op.BaseModel

class PermissionDataSourceImpl : BaseModel(), PermissionDataSource {

    /**
     * Request and parse errors pass through unchanged, so a failure here ends the subscriber's
     * stream with an error.
     */
    override fun loadCompanyPermissions(): Observable<NewPermissionListModel> =
        getApiService().get(
                UrlConfig.buildBffPath("qzd/v1/app/admin/getAppCompanyPermission"),
                emptyMap()
            )
            .parseJson(NewPermissionListModel.NewPermissionListWrappBean::class.java)
            .map(::extractPermissionModel)


    /**
     * Any error becomes an empty message, so this stream does not fail. Callers cannot tell a
     * failed load from an empty hint.
     */
    override fun loadAdminAppPermissionMsg(): Observable<String> =
        getApiService().get(
                "/qzd-bff-space/qzd/v1/space/admin/spaceAdminAppPermissionMsg"
            ).parseJson(StringBean::class.java)
            .map(::extractMsgData)
            .onErrorReturn(::fallbackEmptyString)

    private fun extractPermissionModel(wrap: NewPermissionListModel.NewPermissionListWrappBean): NewPermissionListModel =
        wrap.data

    private fun extractMsgData(bean: StringBean): String =
        bean.data

    private fun fallbackEmptyString(throwable: Throwable): String = ""
}
