package ui.view;

/**
 * 双标志位改变监听
 */
public interface DualFlagListener {

    /**
     * 双标志位改变
     * @param first 标志位1
     * @param second 标志位2
     */
    void onFlagsChanged(boolean first, boolean second);
}
