package fragmentloader

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/**
 * Puts a child fragment into a container of this fragment's view. When a child with [tag] is
 * already there (the fragment was recreated), it stays and [create] is not called.
 */
fun Fragment.loadChildFragment(create: () -> Fragment, tag: String, @IdRes containerId: Int) {
    if (childFragmentManager.findFragmentByTag(tag) != null) {
        return
    }
    childFragmentManager.beginTransaction()
        .replace(containerId, create(), tag)
        .commitAllowingStateLoss()
}
