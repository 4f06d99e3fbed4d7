/*
 * Throws a Throwable whenever called from any thread other than the main looper's thread.
 */
package app.resources

import android.os.Looper

object MainThreadGuard {
    fun checkMainThread(){
        if (Looper.getMainLooper().thread != Thread.currentThread()){
            throw Throwable("需要再主线程中执行这个操作")
        }
    }
}
