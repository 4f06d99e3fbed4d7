package popup

/**
 * What a row of a popup menu (PopBean) does when it is chosen.
 */
interface PopItemCallBack {
    fun call()
}
