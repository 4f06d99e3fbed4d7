/*
 * Supplies one shared holder description for VideoProblemBean rows. It links the bean class to the
 * problem-item layout and to a builder for VideoProblemHolder. It is built on the first
 * getProblemHolder call and reused after that.
 */
package app.shortvideo.mvi

import android.view.ViewGroup
import com.rallato.clientapp.shortvideo.bean.VideoProblemBean
import com.rallato.clientapp.shortvideo.bean.VideoProblemHolder
import com.rallato.clientapp.video.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object VideoProblemHolderFactory {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create a single
     * instance.
     */
    private val problemHolderLazy = lazy {
        return@lazy createProblemHolder();
    }

    private fun createProblemHolder(): HolderMetaData<VideoProblemBean, VideoProblemHolder> {
        // The lambda passes parent and viewType straight through to createViewHolder.
        return HolderMetaData(VideoProblemBean::class.java,
            R.layout.layout_video_common_problem_item_view) { parent, viewType ->
            return@HolderMetaData createViewHolder(parent, viewType);
        }
    }

    private fun createViewHolder(parent: ViewGroup, viewType: Int): VideoProblemHolder {
        return VideoProblemHolder(parent, viewType);
    }

    /**
     * Every call returns the same HolderMetaData instance.
     */
    fun getProblemHolder() = problemHolderLazy.value;
}
