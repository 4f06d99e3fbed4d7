package company.bind

import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel

/**
 * What the bind-company form holds when it is submitted: the user's name, the company name as
 * typed, the company picked from the search (null when none was picked) and the uploaded proof
 * image's URL. Made by BindCompanyInputContentLayout, read by BindCompanyFragment and
 * BindCompanyViewModel.bindCompany.
 */
data class BindCompanyInputContent(
    val username: String,
    val inputCompanyName: String,
    val companyListModel: RegisterCompanyListModel?,
    val proveImg: String?,
)
