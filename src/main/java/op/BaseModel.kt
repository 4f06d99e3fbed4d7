package op

/**
 * Base of the repositories that implement a [BaseDataSource].
 */
abstract class BaseModel : BaseDataSource
