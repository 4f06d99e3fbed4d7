package op

/**
 * A page that builds its presenter and data in [onInit]; BaseMVPFragment calls it again after the
 * process was recreated.
 */
interface Initializable {
    fun onInit()
}
