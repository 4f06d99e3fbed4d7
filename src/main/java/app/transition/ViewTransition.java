package app.transition;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 转场样式接口
 */
public interface ViewTransition {

    /**
     * 创建动画的方法
     * 创建view的动画，参考：
     * {@linkplain ScaleTransition}
     *
     * @param container 容器view
     * @param view      已经加载到容器view的view
     * @return 动画
     */
    @Nullable
    Animator createEnterAnimator(@NonNull ViewGroup container, @NonNull View view);

    /**
     * 创建动画的方法
     *
     * @param container 容器view
     * @param popupView 已经加载到容器view的view
     * @return 动画
     */
    @Nullable
    Animator createExitAnimator(@NonNull ViewGroup container, @NonNull View popupView);

}
