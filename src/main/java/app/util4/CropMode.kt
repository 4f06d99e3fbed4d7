/*
 * Lists four crop mode constants; the enum carries no data or behaviour.
 */
package app.util4

enum class CropMode {
    DEFALUT,
    CENTERCROP,
    FITCENTER,
    CIRCLECROP
}
