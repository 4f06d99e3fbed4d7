/*
 * Builds scale animators for a popup view on entry and exit. Inverted mode, which the no-argument
 * constructor selects, scales entry from 1.0 to 1.1 and exit from 0.8 to 1.0. The other mode
 * scales entry from 1.0 to 0.8 and exit from 1.1 to 1.0. Every factor is relative to the view's
 * scale at the moment the animator is built.
 */
package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 弹窗出现和消失时的缩放动画
 */
public final class ScaleTransition implements ViewTransition {

	private float scaleFrom;// 缩放动画开始的大小
	private float scaleTo;// 缩放动画目标的最终大小
	private float minScale;// 进场时候的最小缩放比例
	private float baseScale;// 动画基本大小
	private boolean enabled;// 是否启动动画，false表示不需要动画
	private boolean inverted;// true=逆向缩放(中心到边缘)；false=正向缩放（边缘到中心）

	public ScaleTransition() {
		this(true);
	}

	public ScaleTransition(boolean isInverted) {
		// 初始化默认参数
		scaleFrom = 1.0f;
		scaleTo = 1.1f;
		minScale = 0.8f;
		baseScale = 1.0f;
		enabled = true;
		inverted = isInverted;
	}

	// 进场动画
	@Nullable
	@Override
	public Animator createEnterAnimator(@NonNull ViewGroup container, @NonNull View popupView) {
		if (!enabled)
			return null;

		if (inverted) {// 缩放动画：从中心到边缘
			return animateScale(popupView, scaleFrom, scaleTo);
		} else {// 缩放动画：从边缘到中央
			return animateScale(popupView, baseScale, minScale);
		}
	}

	// 退场动画
	@Nullable
	@Override
	public Animator createExitAnimator(@NonNull ViewGroup container, @NonNull View popupView) {
		// setEnabled(false) suppresses both the entry and the exit animator.
		if (!enabled)
			return null;

		if (inverted) {// 缩放动画：从中心到边缘
			return animateScale(popupView, minScale, baseScale);
		} else {// 缩放动画：从边缘到中央
			return animateScale(popupView, scaleTo, scaleFrom);
		}
	}

	private static Animator animateScale(final View target, float from, float to) {
		// 保存动画前的大小
		final float origScaleX = target.getScaleX();
		final float origScaleY = target.getScaleY();
		// 缩放动画参数
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, from * origScaleX, to * origScaleX);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, from * origScaleY, to * origScaleY);
		// No duration is set, so the animator's default duration applies.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restoring the saved scale when the animation ends means none of these animators
				// leaves a lasting size change; an entry that ends at 1.1 snaps back to 1.0.
				target.setScaleX(origScaleX);
				target.setScaleY(origScaleY);
			}
		});
		return anim;
	}

	// 设置最小缩放比例
	public void setMinScale(float minScale) {
		// minScale is the start of the inverted exit and the end of the non-inverted entry; the
		// other factors stay fixed.
		this.minScale = minScale;
	}

	// 是否启动动画，false表示不需要动画
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
