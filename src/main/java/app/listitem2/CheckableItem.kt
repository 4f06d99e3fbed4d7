package app.listitem2

/**
 * isChecked is fixed at construction; toggling happens through checkAble, not through this item.
 */
class CheckableItem<T>(action: String, data: T,
                       val checkAble: CheckCallback,
                       val isChecked: Boolean) : ActionItem<T>(action, data) {
    interface CheckCallback {

        /**
         * preferEvent defaults to true; passing false lets the implementation change state without
         * firing its own event.
         */
        fun toggleCheck(checked: Boolean, preferEvent: Boolean = true)

        fun setChecked(checked: Boolean)
    }
}
