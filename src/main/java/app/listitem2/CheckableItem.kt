package app.listitem2

/**
 * isChecked is fixed at construction; toggling happens through checkAble, not through this item.
 */
class CheckableItem<T>(action: String, data: T,
                       val checkAble: CheckCallback,
                       val isChecked: Boolean) : ActionItem<T>(action, data) {
    /** The same callback under the name its observers read. */
    val checkCallback: CheckCallback get() = checkAble

    interface CheckCallback {

        /**
         * preferEvent defaults to true; passing false lets the implementation change state without
         * firing its own event.
         */
        fun toggleCheck(checked: Boolean, preferEvent: Boolean = true)

        fun setChecked2(checked: Boolean)

        /** The toggle under the name some observers call. */
        fun setChecked(checked: Boolean, preferEvent: Boolean) = toggleCheck(checked, preferEvent)
    }
}
