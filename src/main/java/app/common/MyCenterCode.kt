package app.common

/**
 * The lists of the "my" centre that BrowseAndCollectionActivity opens: favourites, browse history,
 * likes and follows. Passed as the Serializable "type" extra and fragment argument.
 */
enum class MyCenterCode {
    CODE_MY_COLLECTION,
    CODE_MY_BROWSERECORDS,
    CODE_MY_LIKERECORDS,
    CODE_MY_FOLLOW
}
