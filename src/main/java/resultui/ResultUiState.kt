package resultui

/**
 * One row of a certification result page: a section header ([isHeader], only [label] shown) or a
 * "label value" line. Written from its callers (the result fragments) and its renderer
 * (identification's AuthInfoHolder).
 */
data class ResultItem(val isHeader: Boolean, val label: String, val value: String)

/**
 * What a certification result page shows: the status icon and text, the tip under it, the rows,
 * the bottom button's text (empty hides it) and the update link's text (empty hides it). Read by
 * identification's ResultLayout and ResultContentLayout.
 */
data class ResultUiState(
    val iconRes: Int,
    val statusText: String,
    val tipText: String,
    val isShowFaceLayout: Boolean,
    val isShowTip: Boolean = true,
    val items: List<ResultItem>,
    val buttonText: CharSequence,
    val contractName: CharSequence,
) {
    fun imageUrl(): Int = iconRes
    fun companyName(): String = statusText
    fun tip(): String = tipText
    fun showContact(): Boolean = isShowFaceLayout
    fun showTip(): Boolean = isShowTip
    fun authInfoList(): MutableList<ResultItem> = items.toMutableList()
    fun approveDoneText(): CharSequence = buttonText
    fun updateCompanyInfoText(): CharSequence = contractName
}
