/*
 * Fetches one level of an organisation tree and flattens it into a single list of display items.
 * Departments come first, then an optional spacer, then users. The request body holds only the ids
 * that are present. Users named in noSelectedList are dropped from the result.
 */
package app.org.department

import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.widget.simple.SimpleSpaceHolder
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.orgnazition.bean.StructureWrapperBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import io.reactivex.Observable
import network2.HttpClient
import ui.search.contract.SearchListView

class DepartmentListRepository : SearchListView<HolderMetaDataProvider> {

    override fun loadSearchResults(
        companyId: String?, departmentId: String?, searchKey: String?,
        pagingDataHelper: PagingDataHelper?,
        noSelectedList: List<String>?
    ): Observable<List<HolderMetaDataProvider>?> {
        // LinkedHashMap keeps companyId ahead of departmentId in the posted JSON body.
        val params = LinkedHashMap<String, String>();
        // A null or empty id is left out of the request rather than sent blank.
        if (!companyId.isNullOrEmpty()) {
            params["companyId"] = companyId;
        }
        if (!departmentId.isNullOrEmpty()) {
            params["departmentId"] = departmentId;
        }
        return HttpClient.convert(
            HttpClient.api().postJson("/qzd-bff-app/qzd/v1/unite/virtual/org/getOneLevelDepartment", params),
            StructureWrapperBean.StructureNetWrapperBean::class.java
        ).map {
            // Example: departments [d1] and users [u1] give [d1, spacer, u1]. Departments [] and
            // users [u1] give [u1]. Departments null and users [u1] give [spacer, u1].
            ArrayList<HolderMetaDataProvider>().apply {
                // Only an empty (not a missing) department list suppresses the spacer
                val departmentsEmpty = it.data.departments?.let { departments ->
                    addAll(departments)
                    departments.isEmpty()
                } ?: false;
                val users = it.data.users
                // With no users there is no spacer, so the list may hold only departments or
                // nothing at all.
                if (!users.isNullOrEmpty()) {
                    if (!departmentsEmpty) {
                        add(SimpleSpaceHolder.SpaceData(bgColorRes = R.color.common_f5f5f5));
                    }
                    // Example: noSelectedList ["u2"] and users u1, u2, u3 keep u1 and u3. The
                    // spacer is still added even if every user is filtered out.
                    if (noSelectedList.isNullOrEmpty()) addAll(users) else users.forEach { userItem->
                        if(!noSelectedList.contains(userItem.identifier)) add(userItem)
                    }
                }
            }
        }
    }
}
