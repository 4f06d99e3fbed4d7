/*
 * Screen variants for CompanyTipActivity; openCompanyTip sends each one's value.
 */
package app.analytics.route

enum class CompanyTipType(val value: Int) {
    PreAuth(0), CompanyAlreadyExist(1), CompanyAlreadyCreate(2)
}
