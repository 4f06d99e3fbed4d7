/*
 * Pairs a normal style with a drag style, each defaulting to a new instance.
 */
package app.player

class StyleConfig(val normalStyle: BaseStyle = BaseStyle(), val dragStyle: DragStyle = DragStyle()) {
}
