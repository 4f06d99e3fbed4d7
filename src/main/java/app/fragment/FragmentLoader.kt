/*
 * Extension helpers that put a fragment into a container view through a transaction and run setup
 * once it commits. The two factory variants skip the transaction when the child or activity
 * manager already holds a fragment with the tag. The third variant always replaces with the given
 * instance. All three commit allowing state loss. Setup calls onInit if the fragment is a
 * VoiceUtils, sets its visible hint, then calls the caller's callback.
 */
package app.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import op.Initializable as VoiceUtils

fun Fragment.replaceChildFragment(
    fragmentCreator: () -> Fragment,
    tag: String,
    @IdRes targetLayId: Int,
    runOnCommit: () -> Unit = {}
) {
    fun Fragment.prepare(runOnCommit: () -> Unit) {
        (this as? VoiceUtils)?.onInit() // 实现了VoiceUtils则初始化
        userVisibleHint = true  // 传递userVisibleHint
        runOnCommit()
    }
    val fragment = fragmentCreator()
    // If a fragment with this tag is already present, no transaction runs and runOnCommit is never
    // called.
    childFragmentManager.findFragmentByTag(tag) ?: childFragmentManager.beginTransaction()
        .replace(targetLayId, fragment, tag)
        .runOnCommit { fragment.prepare(runOnCommit) }
        .commitAllowingStateLoss()
}

fun FragmentActivity.replaceActivityFragment(
    fragmentCreator: () -> Fragment,
    tag: String,
    @IdRes targetLayId: Int,
    runOnCommit: () -> Unit = {}
) {
    fun Fragment.prepare(runOnCommit: () -> Unit) {
        (this as? VoiceUtils)?.onInit() // 实现了VoiceUtils则初始化
        userVisibleHint = true  // 传递userVisibleHint
        runOnCommit()
    }
    val fragment = fragmentCreator()
    // As in the child variant, an existing tag skips both the transaction and the callback.
    supportFragmentManager.findFragmentByTag(tag) ?: supportFragmentManager.beginTransaction()
        .replace(targetLayId, fragment, tag)
        .runOnCommit { fragment.prepare(runOnCommit) }
        .commitAllowingStateLoss()
}

fun FragmentActivity.replaceFragment(
    fragment: Fragment,
    tag: String,
    @IdRes targetLayId: Int,
    runOnCommit: () -> Unit = {}
) {
    fun Fragment.prepare(runOnCommit: () -> Unit) {
        (this as? VoiceUtils)?.onInit() // 实现了VoiceUtils则初始化
        userVisibleHint = true  // 传递userVisibleHint
        runOnCommit()
    }
    supportFragmentManager.beginTransaction()
        .replace(targetLayId, fragment, tag)
        .runOnCommit { fragment.prepare(runOnCommit) }
        .commitAllowingStateLoss()
}
