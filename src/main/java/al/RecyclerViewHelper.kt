package al

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * Ties a picture list to its page: picture loads pause while the list is flung and resume when it
 * settles or is dragged.
 */
object RecyclerViewHelper {

    @JvmStatic
    fun bind(activity: Activity, recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (activity.isFinishing || activity.isDestroyed) return
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    Glide.with(activity).pauseRequests()
                } else {
                    Glide.with(activity).resumeRequests()
                }
            }
        })
    }
}
