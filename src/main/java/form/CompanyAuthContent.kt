package form

import com.rallato.clientapp.vendor.citypicker.bean.RegionBean

/**
 * What the company certification form holds when it is submitted: the uploaded licence's URL,
 * the company name, the legal person, the unified credit code and the chosen region (a default
 * RegionBean when none was chosen). Made by CompanyAuthContentLayout.getContent, read by
 * CompanyAuthFragment when it submits.
 */
data class CompanyAuthContent(
    val licenseUrl: String,
    val companyName: String,
    val legalPerson: String,
    val creditCode: String,
    val region: RegionBean,
)
