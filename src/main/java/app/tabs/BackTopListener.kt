package app.tabs

/**
 * Implemented by the home screen; its tab pages call it to show the back-to-top state of the home
 * tab and to enter or leave the home AI view.
 */
interface BackTopListener {

    /** The page has scrolled back to its top (and left the AI view). */
    fun scrollToTop()

    /** Shows or hides the back-to-top look of the home tab. */
    fun setBackTopVisible(isShowBackTop: Boolean)

    /** The page has opened the home AI view. */
    fun enterAiPage()
}
