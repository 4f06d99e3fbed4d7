/*
 * Links a filter UI to a fragment. bindFilterView must run first: it stores the fragment and
 * container that renderGroupTitle and renderFilterData depend on, and it starts observing
 * FilterViewModel. Selected filter data goes to the presenter, and the presenter's results come
 * back through renderFilterData into sideFilterData.
 */
package app.filter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.listitem2.fragmentViewModel
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import filter.nav.FilterNavGroup
import mvp.BaseFragmentView
import op.BaseMvpView

open class FilterBinder<V : BaseMvpView>
    :BaseFragmentView<V>(), FilterViewContract<V> {

    private lateinit var fragment: Fragment
    private lateinit var viewGroup: ViewGroup

    var holder: BaseViewHolder<FilterNavGroup>? = null
        private set

    override fun renderGroupTitle(filterGroupTitleBean: FilterNavGroup) {
       // Only the first group creates the holder and adds it to viewGroup; later groups just call
       // performUpdate, so the container never gets a second copy.
       if(holder == null){
           holder = filterGroupTitleBean.holderMetaData.createx(viewGroup, ViewHolderHelper(viewContext())).apply {
              addSelf2ViewGroup(viewGroup)
           }
       }
       holder?.performUpdate(filterGroupTitleBean)
    }

    /**
     * Null until renderGroupTitle has run once.
     */
    fun getSelectedFilterGroup() = holder?.mData

    override fun renderFilterData(iFilterViewData: IFilterViewData) {

        fragment.fragmentViewModel(FilterViewModel::class.java).sideFilterData.value = iFilterViewData
    }

    fun bindFilterView(fragment: Fragment , viewGroup:ViewGroup, confirmFilter:()->Unit) {
        attach(fragment)
        this.fragment = fragment
        this.viewGroup = viewGroup

        // Null values are skipped; the cast throws if the attached presenter is not a
        // FilterPresenterContract.
        fragment.fragmentViewModel( FilterViewModel::class.java).selectedFilterData.observe(fragment) {

            if(it != null) {
                (presenter() as FilterPresenterContract).showFilterData(it)
            }
        }

        // Every emission triggers confirmFilter, whatever its value.
        fragment.fragmentViewModel( FilterViewModel::class.java).selectedOption.observe(fragment) {
            confirmFilter()
        }
    }
}
