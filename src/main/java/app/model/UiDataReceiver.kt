/*
 * Contract for objects that accept a UiData instance given to them.
 */
package app.model

interface UiDataReceiver {
    fun injectUiData(uiData: UiData)
}
