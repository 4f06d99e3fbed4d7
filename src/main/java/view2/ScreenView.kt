/*
 * Extends Adapter over ScreenModel and ToastView, adding loading, error and refresh calls.
 */
package view2

import op.Adapter
import op.ToastView
import model.ScreenModel

interface ScreenView : Adapter<ScreenModel>, ToastView {
    fun showLoading()
    fun showError(throwable: Throwable)
    fun hideLoading()
    fun refreshData()
}
