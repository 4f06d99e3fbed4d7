/*
 * Static TextView helpers for converting dp to pixels and mapping a touch point to a character
 * index. getOffsetForTouch refines a caller's guessed offset against the laid-out text. It uses
 * isNewLineOffset to spot offsets that start a wrapped line, where a touch past the midpoint
 * toward the line end is moved to the neighbouring character.
 */
package ui.view;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

/**
 * TextView 的扩展方法封装
 */
public class TextViewUtils {

    /**
     * True when the offset is the first character of a line other than the first; offset 0 always
     * returns false.
     */
    private static boolean isNewLineOffset(final Layout layout, final int textOffset) {
        return textOffset > 0 &&
                layout.getLineForOffset(textOffset) == layout.getLineForOffset(textOffset - 1) + 1;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 扩展一个TextView类获取触摸位置的字符index
     *
     * @param textView 目标 TextView
     * @param x 触摸点横坐标
     * @param y 触摸点纵坐标
     * @param offset 预估的字符index
     * @return 字符index，没有布局时返回 -1
     */
    public static int getOffsetForTouch(TextView textView, int x, int y, int offset) {

        Layout layout;
        if ((layout = textView.getLayout()) == null) {
            return -1;
        }
        int verticalTouchLine = layout.getLineForVertical(y);
        if (isNewLineOffset(layout, offset)) {
            int horizontalLineStart = (int) layout.getPrimaryHorizontal(offset - 1);
            final int horizontalLineEnd = (int) layout.getLineRight(verticalTouchLine);
            if (x > horizontalLineEnd - ((horizontalLineEnd - horizontalLineStart) / 2)) {
                offset--;
            }
        }
        int speculativeTextOffsetLine = layout.getLineForOffset(offset);
        int speculativeTextOffsetLineTopBounds = layout.getLineTop(speculativeTextOffsetLine);
        int speculativeTextOffsetLineBottomBounds = layout.getLineBottom(speculativeTextOffsetLine);
        int lineHeight = speculativeTextOffsetLineBottomBounds - speculativeTextOffsetLineTopBounds;
        // A touch less than half a line height above or below the guessed offset's line snaps back
        // to that line.
        if ((verticalTouchLine == speculativeTextOffsetLine + 1 && y - speculativeTextOffsetLineBottomBounds < lineHeight / 2) || (verticalTouchLine == speculativeTextOffsetLine - 1 && speculativeTextOffsetLineTopBounds - y < lineHeight / 2)) {
            verticalTouchLine = speculativeTextOffsetLine;
        }
        int finalTextOffset = layout.getOffsetForHorizontal(verticalTouchLine, x);
        // The length check keeps offset + 1 inside the text before asking whether it begins a new
        // line.
        if (finalTextOffset < textView.getText().length() - 1 && isNewLineOffset(layout, finalTextOffset + 1)) {
            int horizontalLineStart = (int) layout.getPrimaryHorizontal(finalTextOffset);
            int horizontalLineEnd = (int) layout.getLineRight(verticalTouchLine);
            if (x > horizontalLineEnd - ((horizontalLineEnd - horizontalLineStart) / 2)) {
                finalTextOffset++;
            }
        }
        return finalTextOffset;
    }
}
