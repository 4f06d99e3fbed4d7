/*
 * Draws a filled downward arrow across the bounds: the tip sits at the bottom centre, the wings
 * reach the left and right edges at mid-height, and a shaft rises to the top edge. The path is
 * cached and rebuilt only when the size changes.
 */
package arrow;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import drawable.BaseDrawable;

public class ArrowDrawable extends BaseDrawable {
    private int lastWidth = 0;
    private int lastHeight = 0;
    private final Path arrowPath = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        final Rect bounds = getBounds();
        final int width = bounds.width();
        final int height = bounds.height();

        // The zero start values force a build on the first draw, unless the bounds are empty, in
        // which case the empty path draws nothing.
        if (lastWidth != width || lastHeight != height) {
            // This uses integer division, so a 225-px width gives triW 30, a wing offset of about
            // 21.2 and a 30-px shaft; widths below 8 give 0.
            final int triW = width * 30 / 225;
            final float triSide = triW * 0.70710677f;

            // 计算箭头大小
            // 计算三角形腰
            // 1. 三角形的腰能包住底边三角形的腰即可，
            // 2. 三角形的腰 >= 底边腰
            // 3. 当三角形的腰 = 底边的腰 / cos45 时，底边组成的背景框是最大的背景框
            final float bodyWidth = triW / 2f;
            final float bodyHeight = triW / 0.70710677f;

            arrowPath.reset();
            arrowPath.moveTo(width / 2f, height);
            arrowPath.lineTo(0, height / 2f);
            arrowPath.lineTo(triSide, height / 2f - triSide);
            // The shaft meets the inner wing edge bodyHeight + bodyWidth above the bottom, about
            // 57.4 px in the 225-px example.
            arrowPath.lineTo(width / 2f - bodyWidth, height - bodyHeight - bodyWidth);
            arrowPath.lineTo(width / 2f - bodyWidth, 0);
            arrowPath.lineTo(width / 2f + bodyWidth, 0);
            arrowPath.lineTo(width / 2f + bodyWidth, height - bodyHeight - bodyWidth);
            arrowPath.lineTo(width - triSide, height / 2f - triSide);
            arrowPath.lineTo(width, height / 2f);
            arrowPath.close();

            lastWidth = width;
            lastHeight = height;
        }

        canvas.drawPath(arrowPath, paint);
    }
}
