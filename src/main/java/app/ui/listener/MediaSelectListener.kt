/*
 * Callback that receives the LocalMediaInfo of a chosen media item.
 */
package app.ui.listener

import com.rallato.recoder.bean.LocalMediaInfo

interface MediaSelectListener {
    fun onSelect(info: LocalMediaInfo)
}
