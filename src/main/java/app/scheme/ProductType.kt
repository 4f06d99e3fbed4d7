/*
 * Gives each product kind a fixed Int code, numbered 1 through 6 in declaration order.
 */
package app.scheme

/** 产品类型
 * 1专利，2商标，3政策，4高企，5知产授权，6涉税
 */
enum class ProductType(val code:Int) {
    Patent(1),
    Trademark(2),
    Policy(3),
    HighRecognition(4),
    IPAuthorization(5),
    Tax(6)
}
