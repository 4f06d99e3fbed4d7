@file:Suppress("DEPRECATION")

package np

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import op.Initializable

/**
 * Puts a page's single fragment into its container.
 */
object FragmentLoader {

    /**
     * Adds the fragment made by [create] under [tag]. When the activity already holds a fragment
     * with that tag (it was recreated), that one stays and [create] is not called.
     */
    fun loadFragment(
        activity: FragmentActivity,
        create: () -> Fragment,
        tag: String,
        @IdRes containerId: Int
    ) = load(activity.supportFragmentManager, create, tag, containerId)

    /** The same inside a fragment: the page goes into [fragment]'s own container (child fragments). */
    fun loadFragment(
        fragment: Fragment,
        create: () -> Fragment,
        tag: String,
        @IdRes containerId: Int
    ) = load(fragment.childFragmentManager, create, tag, containerId)

    private fun load(
        fragmentManager: FragmentManager,
        create: () -> Fragment,
        tag: String,
        @IdRes containerId: Int
    ) {
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        val fragment = create()
        // As app.fragment's loaders do, the fragment is initialised (its presenter made) and then
        // told it is visible once committed, which is when pages that load on visibility
        // (BaseFragment) run initData.
        fragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .runOnCommit {
                (fragment as? Initializable)?.onInit()
                fragment.userVisibleHint = true
            }
            .commitAllowingStateLoss()
    }
}

/** Loads the fragment into this activity's container, as [FragmentLoader.loadFragment] does. */
fun FragmentActivity.loadFragment(create: () -> Fragment, tag: String, @IdRes containerId: Int) =
    FragmentLoader.loadFragment(this, create, tag, containerId)

/** The same load under the name the trademark landing page calls. */
fun FragmentActivity.showFragment(create: () -> Fragment, tag: String, @IdRes containerId: Int) =
    FragmentLoader.loadFragment(this, create, tag, containerId)
