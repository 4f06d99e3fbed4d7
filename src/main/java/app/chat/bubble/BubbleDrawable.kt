/*
 * Builds chat bubble backgrounds from a BubbleShape. The factory points the shape's arrow to match
 * the sender side, then makes a normal drawable from the shape and a darker selected one from a
 * clone. It wraps both in a StateListDrawable. Padding is fixed when each BubbleDrawable is
 * constructed, so the arrow direction must be set first.
 */
package app.chat.bubble

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable

import app.chat.bubble.BubbleShape.ArrowDirection

class BubbleDrawable(shape: BubbleShape, padding: Int, autoPadding: Boolean) : ShapeDrawable(shape) {

    init {
        if (autoPadding) {
            // On the arrow side the padding also clears the arrow and the stroke. For example,
            // arrowWidth 10, strokeWidth 2 and padding 12 give 24, truncated to Int.
            val paddingEnd = (shape.arrowWidth + shape.strokeWidth + padding).toInt()
            // START puts the arrow on the left, so the wider padding goes left. Any other
            // direction gives it to the right side.
            if (shape.arrowDirection == ArrowDirection.START) {
                setPadding(paddingEnd, padding, padding, padding)
            } else {
                setPadding(padding, padding, paddingEnd, padding)
            }
        } else {
            setPadding(padding, padding, padding, padding)
        }
    }

    /**
     * 气泡对象的伴生类对象
     */
    companion object {
        /**
         * 创建一个状态Drawable，当处于选中状态时候，将显示不同的颜色
         *
         * @param context 获取分辨率工具上下文
         * @param shape 气泡背景形状对象
         * @param padding 间隔大小单位DP
         * @param isSender 是否是传出的气泡
         */
        fun createBubbleDrawable(context: Context, shape: BubbleShape, padding: Float = 6f, isSender: Boolean): StateListDrawable {
            return createBubbleStateDrawable(context, shape, padding, isSender, true)
        }
        /**
         * @param context 获取分辨率工具上下文
         * @param shape 气泡背景形状对象
         * @param padding 间隔大小单位DP
         * @param isSender 是否是传出的气泡
         */
        fun createBubbleStateDrawable(context: Context, shape: BubbleShape, padding: Float = 6f, isSender: Boolean, isSelected: Boolean): StateListDrawable {
            // The selected color keeps alpha and scales each channel to 90%, truncated, so red 200
            // becomes 180.
            val selectedColor = Color.argb(
                    Color.alpha(shape.solidColor),
                    (Color.red(shape.solidColor) * 0.9).toInt(),
                    (Color.green(shape.solidColor) * 0.9).toInt(),
                    (Color.blue(shape.solidColor) * 0.9).toInt())

            // This changes the caller's shape. It happens before both drawables are built so that
            // their padding, and the clone, follow the new direction.
            shape.arrowDirection = if (isSender) ArrowDirection.END else ArrowDirection.START

            // 创建一个普通的气泡背景
            val normal = BubbleDrawable(shape, dpToPx(context, padding), true)

            // A separate shape is needed because solidColor is read at draw time. Recoloring the
            // shared shape would darken the normal state too.
            val clone = shape.clone()
            clone.solidColor = selectedColor
            // 创建一个选中的气泡背景
            val selected = BubbleDrawable(clone, dpToPx(context, padding), true)

            val stateDrawable = StateListDrawable()
            // StateListDrawable uses the first entry that matches. Pressed and selected must
            // therefore come before the empty state set, which matches any state and so must be
            // added last.
            if (isSelected) {
                stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), selected)
                stateDrawable.addState(intArrayOf(android.R.attr.state_selected), selected)
            }
            stateDrawable.addState(intArrayOf(), normal)
            return stateDrawable
        }

        private fun dpToPx(context: Context, dp: Float): Int {
            // Truncates toward zero: 6dp at density 2.75 gives 16px.
            return (dp * context.resources.displayMetrics.density).toInt()
        }

    }
}
