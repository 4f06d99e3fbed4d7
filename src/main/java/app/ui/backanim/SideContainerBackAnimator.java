/*
 * Drives back-gesture feedback for a view anchored to the left or right edge. As progress changes,
 * applyBackProgress stretches or squeezes the view toward its anchored edge and counter-scales its
 * direct children. startBackAnimation slides the view off its side, and resetScale animates all
 * scales back to 1. The three maximum distances come from dimension resources in pixels and are
 * turned into scale fractions against the view's current size on each call. Gravity is resolved to
 * absolute left or right with the view's layout direction, so START and END work in both
 * directions.
 */
package app.ui.backanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.annotation.GravityInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.R;

import app.util.anim.AnimUtils;

/** Scales and slides a side container view in response to back gestures. */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class SideContainerBackAnimator extends BackAnimationHelper<View> {

  private final float maxShrinkDistanceX;
  private final float maxGrowDistanceX;
  private final float maxScaleDistanceY;

  /**
   * The parameter becomes the animated view held by the superclass; its resources are read once
   * here.
   */
  public SideContainerBackAnimator(@NonNull View anchorMaterialDrawerLayout) {
    super(anchorMaterialDrawerLayout);

    Resources resources = anchorMaterialDrawerLayout.getResources();
    maxShrinkDistanceX =
        resources.getDimension(
            R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
    maxGrowDistanceX =
        resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
    maxScaleDistanceY =
        resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
  }

  /**
   * True only when every bit of check is set in the absolute gravity; e.g. START on a
   * right-to-left layout resolves to RIGHT, so checking LEFT gives false.
   */
  private boolean hasGravity(@GravityInt int gravity, @GravityInt int check) {
    int absGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
    return (absGravity & check) == check;
  }

  /**
   * Layout params without margins give 0.
   */
  private int getMarginSide(boolean leftEdge) {
    int margin = 0;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams mlp = ((ViewGroup.MarginLayoutParams) params);
      return leftEdge ? mlp.leftMargin : mlp.rightMargin;
    }
    return margin;
  }

  public void resetScale() {
    if (super.getView() == null) {
      return;
    }
    // Children are included because applyBackProgress scales them too; leaving them out would keep
    // their counter-scale after the parent returns to 1.
    AnimatorSet set = new AnimatorSet();
    set.playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 1),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 1));

    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        set.playTogether(
            ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_X, 1),
            ObjectAnimator.ofFloat(viewGroup.getChildAt(i), View.SCALE_Y, 1));
      }
    }
    set.setDuration(this.duration);
    set.start();
  }

  public void startBackAnimation(
      @NonNull BackEventCompat backEvent,
      @GravityInt int sheetGravity,
      @Nullable Animator.AnimatorListener animatorListener,
      @Nullable ValueAnimator.AnimatorUpdateListener updateListener) {
    boolean leftEdge = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
    boolean toLeft = hasGravity(sheetGravity, Gravity.LEFT);
    // Distance is the current scaled width plus the margin on the anchored side; e.g. width 300,
    // scaleX 0.9 and left margin 16 give 286, negated to -286 for a left-anchored view so it
    // leaves to the left.
    float translationX = (view.getWidth() * view.getScaleX()) + getMarginSide(toLeft);
    ObjectAnimator animator =
        ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X, toLeft ? -translationX : translationX);
    if (updateListener != null) {
      animator.addUpdateListener(updateListener);
    }
    animator.setInterpolator(new FastOutSlowInInterpolator());
    animator.setDuration(
        AnimUtils.computeDuration(this.minDuration, this.maxDuration, backEvent.getProgress()));
    // Added before the caller's listener, this one removes the translation and re-applies the
    // transform at progress 0 once the slide ends.
    animator.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            view.setTranslationX(0);
            applyBackProgress(0, leftEdge, sheetGravity);
          }
        });
    if (animatorListener != null) {
      animator.addListener(animatorListener);
    }
    animator.start();
  }

  public void onBackProgressed(@NonNull BackEventCompat backEvent) {
    super.updateBackProgress(backEvent);
  }

  @VisibleForTesting
  public void applyBackProgress(
      float progress, boolean leftEdge, @GravityInt int originalDrawerGravity) {
    float interpolatedProgress = interpolateProgress(progress);
    boolean toLeft = hasGravity(originalDrawerGravity, Gravity.LEFT);
    // True when the swipe starts on the same side as the anchor; then the view grows in width,
    // otherwise it shrinks.
    boolean transformLeft = leftEdge == toLeft;
    int width = view.getWidth();
    int height = view.getHeight();
    // Returns before layout, when a zero size would make the divisions below divide by zero.
    if (width <= 0 || height <= 0) {
      return;
    }
    // Pixel distances become scale fractions; e.g. a 24 px grow distance on a 300 px view gives
    // 0.08, so at interpolated progress 0.5 scaleX is 1.04.
    float maxScaleXDistanceShrink = this.maxShrinkDistanceX / width;
    float maxScaleXDistanceGrow = this.maxGrowDistanceX / width;
    float maxScaleYDistance = this.maxScaleDistanceY / height;

    // The pivot sits on the anchored edge so that edge stays in place while scaling.
    view.setPivotX(toLeft ? 0 : width);
    float scaleXDelta =
        AnimUtils.lerp(0F, transformLeft ? maxScaleXDistanceGrow : -maxScaleXDistanceShrink, interpolatedProgress);
    float scaleX = scaleXDelta + 1;
    view.setScaleX(scaleX);
    // For example a 48 px distance on an 800 px view gives 0.06, so at interpolated progress 0.5
    // scaleY is 0.97.
    float scaleY = 1 - AnimUtils.lerp(0F, maxScaleYDistance, interpolatedProgress);
    view.setScaleY(scaleY);

    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        View child = viewGroup.getChildAt(i);
        child.setPivotX(
            toLeft ? width - child.getRight() + child.getWidth() : -child.getLeft());
        // In child coordinates, -getTop() is the parent's top edge.
        child.setPivotY(-child.getTop());
        // When growing, children scale by 1 - delta so the combined width stays near 1: 1.04 ×
        // 0.96 ≈ 0.998. The Y scale scaleX / scaleY × childScaleX makes combined height equal
        // combined width, keeping content proportions; the scaleY check avoids dividing by zero.
        float childScaleX = transformLeft ? 1 - scaleXDelta : 1;
        float childScaleY = scaleY != 0 ? scaleX / scaleY * childScaleX : 1;
        child.setScaleX(childScaleX);
        child.setScaleY(childScaleY);
      }
    }
  }

  public void applyBackProgressFromEvent(
      @NonNull BackEventCompat backEvent, @GravityInt int sheetGravity) {
    // Nothing is applied when the superclass returns no target for this event.
    if (super.getBackProgressTarget(backEvent) == null) {
      return;
    }
    boolean leftEdge = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
    applyBackProgress(backEvent.getProgress(), leftEdge, sheetGravity);
  }
}
