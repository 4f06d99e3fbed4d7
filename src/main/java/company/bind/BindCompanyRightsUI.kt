package company.bind

/**
 * One row of the bind-company rights list: its number icon, the description and the picture
 * under it. Read by BindCompanyRightsItem.bindData.
 */
data class BindCompanyRightsUI(
    val numberIconRes: Int,
    val desc: String,
    val imageUrl: String,
)
