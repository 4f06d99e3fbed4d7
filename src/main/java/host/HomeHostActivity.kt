package host

/**
 * The activity that hosts the home tab: the home page asks it to hide its bottom tab bar while the
 * second floor is open and to show it again afterwards.
 */
interface HomeHostActivity {

    fun hideBottomBar()

    fun showBottomBar()
}
