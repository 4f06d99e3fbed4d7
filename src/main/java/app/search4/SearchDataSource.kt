package app.search4

import op.BaseDataSource

/**
 * Data operations used by the search screens. The members come from BaseDataSource.
 */
interface SearchDataSource : BaseDataSource
