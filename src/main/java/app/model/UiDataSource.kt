/*
 * Contract for objects that supply a UiData instance on request.
 */
package app.model

interface UiDataSource {
    fun getUiData(): UiData
}
