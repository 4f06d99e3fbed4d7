package actions

/**
 * Marks a patent result that offers the patent actions (monitor, sell) on its row.
 */
interface PatentActions {
    /** True while the row shows the list form, false for the detail form. */
    var listOrDetail: Boolean
}
