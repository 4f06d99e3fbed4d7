/*
 * The display side: it receives its presenter, then either list items or an error message.
 */
package app.search

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

interface PeriodicalView {

  fun setPresenter(presenter: Presenter)

  fun showItems(data: List<HolderMetaDataProvider>)

  fun showError(msg: String)
}
