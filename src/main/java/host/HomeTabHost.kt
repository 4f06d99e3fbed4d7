package host

/**
 * The home page with the channel tabs; its tab pages ask it which tab is current and have it show
 * or hide the red dot on a tab.
 */
interface HomeTabHost {

    fun currentTabIndex(): Int

    fun showTabRedDot(tabIndex: Int)

    fun isTabRedDotShowing(tabIndex: Int): Boolean

    fun hideTabRedDot(tabIndex: Int)
}
