/*
 * Extension functions return a ViewModel from a chosen store owner: a fragment, its parent or
 * grandparent, the hosting activity, or the page a list holder sits in. Each call returns the
 * instance that owner's store keeps for the class. Holder lookups go through
 * mViewHolderHelper.qzdContext, trying an enclosing holder, then the fragment, then the activity.
 * A missing step throws IllegalArgumentException. The reified and holder-first variants at the end
 * only forward to the Class-based functions.
 */
package app.listitem2

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/**
 * Fragment 本身管理自己的  [ViewModel]
 */
fun <T : ViewModel> Fragment.fragmentViewModel(modelClass: Class<T>): T {
    return ViewModelProvider(this).get(modelClass)
}

fun <T : ViewModel> FragmentActivity.activityViewModel(modelClass: Class<T>): T {
    return ViewModelProvider(this).get(modelClass)
}

/**
 * The helper and its qzdContext must be set before calling, or this throws. Repeated calls with
 * the same class on one owner return the same instance.
 */
fun <DATA, T : ViewModel> BaseViewHolder<DATA>.holderViewModel(modelClass: Class<T>): T {
    val helper = mViewHolderHelper ?: throw IllegalArgumentException("error ViewModelStoreOwner no context")
    val qizhiContext = helper.qzdContext ?: throw IllegalArgumentException("error ViewModelStoreOwner no context")
    val holder = qizhiContext.getViewHolder()
    return if (holder != null) {
        // The enclosing-holder branch needs an Activity context to reach the Application for the
        // factory. Any other mContext throws here instead of falling through to the fragment
        // branch.
        val application = mContext as? Activity ?: throw IllegalArgumentException("error ViewModelStoreOwner")
        ViewModelProvider(
                holder,
                ViewModelProvider.AndroidViewModelFactory.getInstance(application.application)
        )[modelClass]
    } else {
        val viewModel = qizhiContext.getFragment()?.let {
            ViewModelProvider(it).get(modelClass)
        }
        if (viewModel != null) {
            return viewModel
        }
        val activity = qizhiContext.getFragmentActivity()
        if (activity != null) {
            return ViewModelProvider(activity).get(modelClass)
        }
        throw IllegalArgumentException("error ViewModelStoreOwner")
    }
}

/**
 * Activity 管理所有的 Fragment 的 PageViewModel
 */
fun <T : ViewModel> Fragment.requireActivityViewModel(modelClass: Class<T>): T {
    // requireActivity throws when the fragment is not attached. Sibling fragments asking for the
    // same class get one shared instance from the activity store.
    return requireActivity().run {
        ViewModelProvider(this).get(modelClass)
    }
}

/**
 * 让另外的 Fragment 管理自己的 ViewModel
 */
fun <T : ViewModel> Fragment.fragmentViewModelOf(fragment: Fragment, modelClass: Class<T>): T {
    // The receiver is not used; the fragment argument's store decides the instance and how long it
    // lives.
    return ViewModelProvider(fragment).get(modelClass)
}

/**
 * 父 Fragment 管理自己的  [ViewModel]
 */
fun <T : ViewModel> Fragment.parentViewModel(modelClass: Class<T>): T {
    // A top-level fragment has no parent, so this throws rather than falling back to the activity.
    val parentFragment = parentFragment
            ?: throw IllegalArgumentException("error Parent ViewModelStoreOwner")
    return ViewModelProvider(parentFragment).get(modelClass)
}

/**
 * 祖父 Fragment 管理自己的  [ViewModel]
 */
fun <T : ViewModel> Fragment.grandParentViewModel(modelClass: Class<T>): T {
    val parentFragment = parentFragment
            ?: throw IllegalArgumentException("error Parent  Parent ViewModelStoreOwner")
    val grandParentFragment = parentFragment.parentFragment
            ?: throw IllegalArgumentException("error Parent  Parent ViewModelStoreOwner")
    return ViewModelProvider(grandParentFragment).get(modelClass)
}

/**
 * ViewHolder 自己管理的 [ViewModel]，使用所在 Activity 的 Application 创建
 */
fun <DATA, T : ViewModel> BaseViewHolder<DATA>.holderActivityViewModel(modelClass: Class<T>): T {
    // The holder itself is the store owner here, so each holder gets its own instance. mContext
    // must be an Activity or the cast throws.
    val application = mContext as Activity
    return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application.application)
    ).get(modelClass)
}

/**
 * ViewHolder 所在页面的 [LifecycleOwner]，嵌套的 ViewHolder 取外层的
 */
fun <DATA> BaseViewHolder<DATA>.holderLifecycleOwner(): LifecycleOwner {
    // Recursion walks outward until a holder has no enclosing holder, so every nesting level
    // returns the outermost page's owner.
    mViewHolderHelper?.qzdContext?.getViewHolder()?.let {
        return it.holderLifecycleOwner()
    }
    val qizhiContext = mViewHolderHelper?.qzdContext
            ?: throw IllegalArgumentException("error LifecycleOwner")
    return qizhiContext.getFragment() ?: qizhiContext.getFragmentActivity()
    ?: throw IllegalArgumentException("error LifecycleOwner")
}

/**
 * liveData类扩展方法，刷新liveData
 */
fun <T> MutableLiveData<T>.refreshLiveData() {
    // Assigning the current value to itself makes LiveData dispatch it again to active observers,
    // e.g. after an object inside it was changed in place. As a setValue call it must run on the
    // main thread.
    value.also {
        value = it
    }
}

// The same lookups with the model class given as a type argument: holderViewModel<MyVm>().

inline fun <reified T : ViewModel> BaseViewHolder<*>.holderViewModel(): T = holderViewModel(T::class.java)

inline fun <reified T : ViewModel> Fragment.fragmentViewModel(): T = fragmentViewModel(T::class.java)

inline fun <reified T : ViewModel> FragmentActivity.activityViewModel(): T = activityViewModel(T::class.java)

inline fun <reified T : ViewModel> Fragment.parentViewModel(): T = parentViewModel(T::class.java)

inline fun <reified T : ViewModel> Fragment.requireActivityViewModel(): T = requireActivityViewModel(T::class.java)

/** The holder lookup called with the holder as its first argument. */
@JvmName("holderViewModelOf")
fun <T : ViewModel> holderViewModel(holder: BaseViewHolder<*>, modelClass: Class<T>): T = holder.holderViewModel(modelClass)

/** The page's lifecycle owner, called with the holder as its argument. */
@JvmName("holderLifecycleOwnerOf")
fun holderLifecycleOwner(holder: BaseViewHolder<*>): LifecycleOwner = holder.holderLifecycleOwner()

/** The holder's view model, handed to [block]: holderViewModel<MyVm> { ... }. */
inline fun <reified T : ViewModel> BaseViewHolder<*>.holderViewModel(block: T.() -> Unit): T =
    holderViewModel(T::class.java).apply(block)

/** The fragment lookups called with the fragment as the first argument: fragmentViewModel(this, MyVm::class.java). */
@JvmName("fragmentViewModelFor")
fun <T : ViewModel> fragmentViewModel(fragment: Fragment, modelClass: Class<T>): T = fragment.fragmentViewModel(modelClass)

/**
 * The JvmName keeps this top-level function from clashing on the JVM with the extension of the
 * same name, which also compiles to a static method taking a Fragment and a Class.
 */
@JvmName("parentViewModelFor")
fun <T : ViewModel> parentViewModel(fragment: Fragment, modelClass: Class<T>): T = fragment.parentViewModel(modelClass)

/** The activity-scoped model for callers that pass the fragment explicitly. */
@JvmName("requireActivityViewModelFor")
fun <T : ViewModel> requireActivityViewModel(fragment: Fragment, modelClass: Class<T>): T = fragment.requireActivityViewModel(modelClass)
