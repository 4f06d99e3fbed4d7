package actions

/**
 * Marks a patent result that offers the patent actions (monitor, sell) on its row.
 */
interface PatentActions
