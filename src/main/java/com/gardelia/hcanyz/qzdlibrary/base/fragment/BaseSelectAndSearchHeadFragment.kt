/*
 * Header fragment that holds one optional listener for visibility, selection and search events.
 * Subclasses must load and show the select list.
 */
package com.gardelia.hcanyz.qzdlibrary.base.fragment

abstract class BaseSelectAndSearchHeadFragment : BaseFragment() {

    private var listener: SelectAndSearchListener? = null

    fun setListener(listener: SelectAndSearchListener?) {
        this.listener = listener
    }

    fun getListener(): SelectAndSearchListener? {
        return listener
    }

    abstract fun loadSelects()

    abstract fun showSelects(selectList: List<Any?>)

    interface SelectAndSearchListener {

        fun onVisibilityChanged(isShow: Boolean)

        fun onSelected(selectedData: Any?)

        fun onSearch(searchKey: String)

    }
}
