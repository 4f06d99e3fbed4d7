package app.search4

import v4.BaseSource

/**
 * Data operations used by the search screens. The members come from BaseSource.
 */
interface SearchDataSource : BaseSource
