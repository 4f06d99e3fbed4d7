package op

/**
 * Marks the data side (repository, API) that a [BasePresenter] reads from.
 */
interface BaseDataSource
