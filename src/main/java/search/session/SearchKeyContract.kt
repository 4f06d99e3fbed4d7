package search.session

import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import v4.BaseView

/**
 * 搜索Presenter契约
 */
interface SearchKeyContract : BaseView {
   /**
    * stateViewHolder may be null, in which case no state view is bound to the request.
    */
   fun search(curSearchKey: String, stateViewHolder: StateViewHolder?)

   /** Keeps the key in this search's history. */
   fun saveSearchKey(searchKey: String)

}
