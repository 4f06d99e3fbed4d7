/*
 * Declares one drawing callback that receives a canvas, a paint, a render context and an int.
 */
package render;

import android.graphics.Canvas;
import android.graphics.Paint;

import drawing.RenderContext;

/**
 * 在画布上进行绘制的接口。
 */
public interface Painter{
    void draw(Canvas canvas, Paint paint,  RenderContext rc, int il);
}
