package model

/**
 * One row of the company details shown for confirmation (ConfirmCompanyInfoLayout): a label with
 * its value (viewType 0; an empty value reads "待补充"), or the licence image (any other viewType,
 * value being the image URL). Read by CompanyInfoAdapter.
 */
data class BusinessEnterpriseItem(
    val label: String,
    val value: String?,
    val viewType: Int = 0,
)
