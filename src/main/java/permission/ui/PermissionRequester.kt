/*
 * Routes permission requests through a headless PermissionsFragment attached to the activity,
 * reusing one already added under the class-name tag.
 */
package permission.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.rallato.clientapp.request.PermissionsFragment

class PermissionRequester(activity: FragmentActivity) {
    /**
     * Declared before fragment so that it is already initialized when getOrCreateFragment reads it
     * during construction.
     */
    private val fragmentTag = PermissionsFragment::class.java.name
    /**
     * Null if attaching failed; requestPermissions then does nothing and the callback is never
     * called.
     */
    private var fragment: PermissionsFragment? = getOrCreateFragment(activity)
    private fun findPermissionsFragment(activity: FragmentActivity): PermissionsFragment? {
        val fragment: Fragment? = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
        return if (fragment is PermissionsFragment) fragment else null
    }

    private fun getOrCreateFragment(activity: FragmentActivity):PermissionsFragment?{

        try {
            var fm = findPermissionsFragment(activity)
            if (fm == null) {
                val fragment = PermissionsFragment()
                val fragmentManager: FragmentManager = activity.supportFragmentManager
                fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss()
                // Runs the commit immediately so the fragment is attached before any request is
                // made through it, and a later lookup by tag also finds it.
                fragmentManager.executePendingTransactions()
                fm = fragment
            }
            return fm
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

    fun requestPermissions(permissions: Array<String>, callback: PermissionCallback){
        fragment?.requestPermissionsWithCallback(permissions, callback)
    }
}
