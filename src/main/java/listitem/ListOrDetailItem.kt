package listitem

/**
 * A result row that can be shown in the compact list form or the detailed form; the result page
 * switches every such row when the user toggles the form.
 */
interface ListOrDetailItem {
    fun setListOrDetail(isList: Boolean)
}
