/*
 * Wraps one target, an activity, fragment, dialog, context or view holder, and answers lookups
 * against it by checking its runtime type. A builder sets the target and build copies it into a
 * new instance. Dialogs are resolved to an activity through their owner, or by unwrapping their
 * context chain. Extras come from intent extras for activities and dialogs and from arguments for
 * fragments. Many methods are alternate names that delegate to the same few getters.
 */
package app.ui4

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.os.BaseBundle
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class QzdContext {

    /**
     * A null target, such as from build() without setTarget, makes every lookup return null and
     * isAlive false.
     */
    private var target: Any? = null

    companion object {

        fun createBuilder(): RouterConfigBuilder = RouterConfigBuilder()

        /**
         * The extras of the wrapped target (intent extras or fragment arguments), for handing on
         * to a child fragment.
         */
        fun toBundle(qzdContext: QzdContext?): Bundle? = qzdContext?.getExtra<Bundle>()

    }

    /**
     * Each build makes a fresh instance pointing at the same target object.
     */
    class RouterConfigBuilder {

        private var target: Any? = null

        fun setTarget(target: Any): RouterConfigBuilder {
            this.target = target
            return this
        }

        fun build(): QzdContext {
            return QzdContext().apply {
                this.target = this@RouterConfigBuilder.target
            }
        }

    }

    private fun toBaseActivity(activity: Activity?): BaseActivity? {
        if (activity is BaseActivity) {
            return activity
        }
        return null
    }

    /**
     * Prefers the dialog's owner activity; otherwise unwraps baseContext until an Activity appears
     * or a context that is not a ContextWrapper ends the walk with null. Example: a dialog context
     * that is a themed wrapper around an Activity yields that Activity after one unwrap.
     */
    private fun findOwnerActivity(dialog: Dialog): Activity? {
        var resultActivity: Activity? = dialog.ownerActivity
        var resultContext: Context? = dialog.context

        while (null == resultActivity && null != resultContext) {
            if (resultContext is Activity) {
                resultActivity = resultContext
            } else {
                resultContext =
                    if (resultContext is ContextWrapper) resultContext.baseContext else null
            }
        }
        return resultActivity
    }


    /**
     * A host that is a FragmentActivity but not a BaseActivity gives null here.
     */
    fun getBaseActivity(): BaseActivity? {
        return when (val current = target) {
            is Activity -> toBaseActivity(current)
            is Fragment -> toBaseActivity(current.activity)
            is Dialog -> toBaseActivity(findOwnerActivity(current))
            else -> null
        }
    }

    /**
     * Same result as getFragmentActivity; a plain Activity target, or a fragment not attached to
     * an activity, gives null.
     */
    fun getHostFragmentActivity(): FragmentActivity? {
        return when (val current = target) {
            is FragmentActivity -> current
            is Fragment -> current.activity
            is Dialog -> findOwnerActivity(current) as? FragmentActivity
            else -> null
        }
    }

    /**
     * The hosting FragmentActivity (the target itself, a fragment's activity or a dialog's owner).
     */
    @get:JvmName("activityOrNull")
    val activity: FragmentActivity?
        get() = getFragmentActivity()

    @get:JvmName("fragmentOrNull")
    val fragment: Fragment?
        get() = getFragment()

    // The other names callers use for the getters.
    fun activity(): FragmentActivity? = getFragmentActivity()

    fun fragment(): Fragment? = getFragment()

    /**
     * Unlike the activity property, this returns only a BaseActivity.
     */
    fun getActivity(): BaseActivity? = getBaseActivity()

    fun isValid(): Boolean = isAlive()

    /**
     * The target's context: the activity, the fragment's context, the dialog's context, or the
     * target itself when it is a Context.
     */
    fun getContext(): Context? {
        // Fragment and Dialog are checked before Context because neither is a Context; an Activity
        // target falls into the Context branch and is returned itself.
        return when (val current = target) {
            is Fragment -> current.context
            is Dialog -> current.context
            is Context -> current
            else -> null
        }
    }

    /**
     * The target's activity, whatever its type: the target itself, a fragment's activity or a
     * dialog's owner.
     */
    val currentActivity: Activity?
        get() = when (val current = target) {
            is Activity -> current
            is Fragment -> current.activity
            is Dialog -> findOwnerActivity(current)
            else -> null
        }

    fun findActivity(): Activity? = currentActivity

    fun getFragment(): Fragment? {
        return when (val current = target) {
            is Fragment -> current
            else -> null
        }
    }

    fun getFragmentActivity(): FragmentActivity? {
        return when (val current = target) {
            is FragmentActivity -> current
            is Fragment -> current.activity
            is Dialog -> findOwnerActivity(current) as? FragmentActivity
            else -> null
        }
    }

    /**
     * T is unchecked, so a wrong type surfaces only where the caller uses the value. With a key, a
     * missing entry returns null; without one, the whole bundle comes back. A dialog reads its
     * owner activity's intent extras. Example: an activity started by a NavigationHelper jump
     * returns its url from getExtra<String>("url").
     */
    fun <T> getExtra(key: String? = null): T? {

        var bundle: BaseBundle? = when (val current = target) {
            is Activity -> current.intent?.extras
            is Fragment -> current.arguments
            is Dialog -> findOwnerActivity(current)?.intent?.extras
            else -> null
        }

        // Without a key the whole bundle is returned
        if (key != null) {
            return bundle?.get(key) as T?
        }
        return bundle as T?
    }

    // The other names callers use for getExtra.
    fun <T> getParam(key: String): T? = getExtra(key)

    /**
     * Lets callers write ctx["key"] with T inferred from the receiving variable.
     */
    operator fun <T> get(key: String): T? = getExtra(key)

    /**
     * This and the next three all return the whole bundle, same as getExtra() with no key.
     */
    fun <T> toBundle(): T? = getExtra()

    fun <T> toArguments(): T? = getExtra()

    fun <T> realBundle(): T? = getExtra()

    fun <T> createBundle(): T? = getExtra()

    fun getViewHolder(): BaseViewHolder<*>? {
        return when (val current = target) {
            is BaseViewHolder<*> -> current
            else -> null
        }
    }


    /**
     * Alive means not destroyed for an activity, added for a fragment and showing for a dialog; a
     * dialog built but not yet shown reports false, as do context and view-holder targets.
     */
    fun isAlive() : Boolean {
        return when (val current = target) {
            is Activity -> !current.isDestroyed
            is Fragment -> current.isAdded
            is Dialog -> current.isShowing
            else -> false
        }
    }


}
