/*
 * Shares one lazily created MutableLiveData<String> among all callers of the companion methods, so
 * posts and observers meet on the same instance. Observers get posted strings only while their
 * LifecycleOwner is active.
 */
package app.eventbus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** 字符串类型的事件总线，提供 post / observe2 / removeObserver2 快捷方法。 */
class StringEventBus {
    companion object {
        private val liveDataHolder = lazy { createLiveData() }

        private fun createLiveData(): MutableLiveData<String> {
            return MutableLiveData()
        }

        private fun currentValue(): MutableLiveData<String> = liveDataHolder.value

        /** 线程安全地向总线投递一条字符串消息。 */
        fun post(data: String) {
            // postValue hands the value to the main thread, so several quick posts before delivery
            // can reach observers as only the last one.
            currentValue().postValue(data)
        }

        /** 在给定生命周期内订阅总线消息流。 */
        fun observe2(owner: LifecycleOwner, observer: Observer<String>) {
            currentValue().observe(owner, observer)
        }

        /** 取消订阅指定的观察者。 */
        fun removeObserver2(observer: Observer<String>) {
            currentValue().removeObserver(observer)
        }
    }
}
