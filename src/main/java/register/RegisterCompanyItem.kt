/*
 * Pairs an integer type, default 0, with an optional company list model, default null.
 */
package register

import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel

class RegisterCompanyItem(val type: Int = 0, val data: RegisterCompanyListModel? = null) {
}
