/*
 * Shared fill color ints, parsed once when first loaded.
 */
package ui.drawable

val backgroundColor = android.graphics.Color.parseColor("#EDF2FF")
val primaryColor = android.graphics.Color.parseColor("#3981F4")
