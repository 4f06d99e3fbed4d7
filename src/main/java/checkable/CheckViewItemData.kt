/*
 * Serializable item with mutable checked and enabled flags; enable defaults to true.
 */
package checkable

import java.io.Serializable

interface CheckViewItemData : Serializable {
    var cvhChecked: Boolean
    var cvhEnable: Boolean
    val enable: Boolean
        get() = true
}
