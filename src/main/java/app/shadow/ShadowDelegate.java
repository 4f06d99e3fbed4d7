/*
 * Paints soft shadows made of pie-shaped corners and rectangular edges, fading from a translucent
 * start color through a middle color to transparent, all derived from one shadow color. drawCorner
 * builds a radial gradient and drawEdge a vertical linear one. Both apply the caller's matrix
 * inside a save and restore pair, and both change the caller's RectF in place. The color and
 * position arrays are static, so every instance shares them, and each draw call rewrites them
 * before building its shader.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

/**
 * <p>阴影代理类</p>
 * */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ShadowDelegate {
  /** 阴影路径 */
  @NonNull
  private final Path shadowPath = new Path();
  /** 绘制角阴影时的画笔 */
  @NonNull
  private final Paint cornerShadowPaint;
  /** 绘制边阴影时的画笔 */
  @NonNull
  private final Paint edgeShadowPaint;

  /** 清除画笔 */
  private final Paint clipPaint= new Paint();
  /** 阴影三种颜色 */
  private int startColor, midColor, endColor;
  /** 填充画笔 */
  @NonNull
  private final Paint fillPaint = new Paint();

  /** 线形阴影颜色数组 */
  private static final int[] linearColors = new int[3];
  /** 线形阴影颜色数组对应位置 */
  private static final float[] linearPositions = new float[]{0f, .5f, 1f};
  /** 发射阴影颜色数组 */
  private static final int[] radialColors = new int[4];
  /** 发射阴影颜色数组对应位置 */
  private static final float[] radialPositions = new float[]{0f, 0f, .5f, 1f};

  /**
   * Defaults the shadow color to black.
   */
  public ShadowDelegate(){
    this(Color.BLACK);
  }

  /**
   * 构造函数
   * @param shadowColor 阴影颜色
   * */
  public ShadowDelegate(int shadowColor){
    // 设置阴影颜色
    setShadowColor(shadowColor);

    clipPaint.setColor(Color.TRANSPARENT);

    cornerShadowPaint = new Paint(Paint.DITHER_FLAG);
    cornerShadowPaint.setStyle(Paint.Style.FILL);

    // The edge paint copies the corner paint's dither flag and fill style.
    edgeShadowPaint = new Paint(cornerShadowPaint);
  }

  /**
   * 绘制阴影的角
   * @param canvas 画布
   * @param calcMatrix 绘制时应用的变换矩阵
   * @param bounds 阴影绘制区域
   * @param pad 阴影边沿padding
   * @param startAngle 阴影扇形的起始角度
   * @param sweepAngle 阴影扇形扫过的角度
   * */
  public void drawCorner(@NonNull Canvas canvas,
                         @Nullable Matrix calcMatrix,
                         @NonNull RectF bounds,
                         int pad,
                         float startAngle,
                         float sweepAngle) {
    Path shadowPath = this.shadowPath;

    /*
    * sweepAngle < 0 时不构建shadowPath，也不对画布做clipPath，直接绘制
    * */
    boolean inverse = sweepAngle < 0;
    // With a negative sweep the colors run in reverse, from the end color at the inner stop to the
    // start color at the rim, and the bounds are not padded.
    if (inverse) {
      radialColors[0] = 0;
      radialColors[1] = endColor;
      radialColors[2] = midColor;
      radialColors[3] = startColor;
    } else {
      shadowPath.rewind();
      shadowPath.moveTo(bounds.centerX(), bounds.centerY());
      shadowPath.arcTo(bounds, startAngle, sweepAngle);
      shadowPath.close();

      radialColors[0] = 0;
      radialColors[1] = startColor;
      radialColors[2] = midColor;
      radialColors[3] = endColor;

      // Grows the caller's bounds outward by pad on every side, so after the call bounds marks the
      // outer edge of the shadow.
      bounds.inset(-pad, -pad);
    }

    float radius = bounds.width() / 2f;
    // Returning here, before canvas.save, leaves the canvas unchanged.
    if (radius <= 0f) {
      // If the radius <= 0, the bounds is invalid.
      return;
    }

    // Fraction of the radius where the shadow ring begins. Example: padded bounds 40 wide with pad
    // 10 give radius 20 and widthScale 0.5, so the stops are 0, 0.5, 0.75 and 1. That puts
    // transparent at the center, the start color at the inner edge, the middle color halfway
    // across the ring and the end color at the rim.
    float widthScale = 1f - pad / radius;

    radialPositions[1] = widthScale;
    radialPositions[2] = widthScale + ((1f - widthScale) / 2f);
    RadialGradient radialGradient =
        new RadialGradient(
            bounds.centerX(),
            bounds.centerY(),
            radius,
            radialColors,
            radialPositions,
            Shader.TileMode.CLAMP);
    cornerShadowPaint.setShader(radialGradient);

    canvas.save();
    canvas.concat(calcMatrix);
    // Scales the y axis by the height-to-width ratio of bounds. For square bounds the factor is 1
    // and nothing changes.
    canvas.scale(1f, bounds.height() / bounds.width());

    /*
    * 裁掉扇形路径内部，阴影只绘制在其外侧
    * */
    if (!inverse) {
      canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
      canvas.drawPath(shadowPath, clipPaint);
    }

    // useCenter true draws a filled pie. For a non-negative sweep the clip leaves only the part
    // outside shadowPath, which is the padded ring.
    canvas.drawArc(bounds, startAngle, sweepAngle, true, cornerShadowPaint);

    canvas.restore();
  }

  /**
   * 绘制阴影的边
   * @param canvas 画布
   * @param calcMatrix 绘制时应用的变换矩阵
   * @param bounds 阴影绘制区域
   * @param pad 阴影边沿padding
   * */
  public void drawEdge(@NonNull Canvas canvas,
                       @Nullable Matrix calcMatrix,
                       @NonNull RectF bounds,
                       int pad) {
    // Together these two steps move the top up by pad and keep the bottom where it was. Example:
    // top 100, bottom 120 and pad 10 become top 90, bottom 120.
    bounds.bottom += pad;
    bounds.offset(0, -pad);

    // The gradient runs top to bottom from the transparent end color to the start color, so the
    // edge is most opaque at its bottom.
    linearColors[0] = endColor;
    linearColors[1] = midColor;
    linearColors[2]=startColor;

    edgeShadowPaint.setShader(
        new LinearGradient(
            bounds.left,
            bounds.top,
            bounds.left,
            bounds.bottom,
            linearColors,
            linearPositions,
            Shader.TileMode.CLAMP));

    canvas.save();
    canvas.concat(calcMatrix);
    canvas.drawRect(bounds, edgeShadowPaint);
    canvas.restore();
  }

  /**
   * 获取填充画笔
   * @return 画笔
   * */
  @NonNull
  public Paint getFillPaint() {
    return fillPaint;
  }

  /**
   * 设置阴影颜色
   * @param shadowColor 阴影颜色
   * */
  public void setShadowColor(int shadowColor){
    // All three colors keep the shadow's RGB and differ only in alpha, falling from 0x44 to 0x14
    // to 0. The fill paint uses the most opaque one.
    startColor = ColorUtils.setAlphaComponent(shadowColor, 0x44);
    midColor = ColorUtils.setAlphaComponent(shadowColor, 0x14);
    endColor = ColorUtils.setAlphaComponent(shadowColor, 0x00);
    fillPaint.setColor(startColor);
  }
}
