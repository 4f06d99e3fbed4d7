package op

/**
 * A page that takes its presenter (BaseMVPActivity, BaseMVPFragment and the view contracts).
 */
interface Adapter<P : BaseMvpView> {
    fun t2(presenter: P)
}
