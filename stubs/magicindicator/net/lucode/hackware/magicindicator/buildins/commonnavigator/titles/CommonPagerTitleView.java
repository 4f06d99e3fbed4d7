// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// CommonPagerTitleView shows any content view and passes selection changes to its listener.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * Hosts one content view, filling it by default, and forwards each selection callback to its
 * listener, if one is set.
 */
public class CommonPagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    public interface OnPagerTitleChangeListener {
        void onSelected(int index, int totalCount);

        void onDeselected(int index, int totalCount);

        void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

        void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    }

    private OnPagerTitleChangeListener listener;

    public CommonPagerTitleView(Context context) {
        super(context);
    }

    public OnPagerTitleChangeListener getOnPagerTitleChangeListener() { return listener; }
    public void setOnPagerTitleChangeListener(OnPagerTitleChangeListener l) { listener = l; }

    public void setContentView(View view) {
        setContentView(view, null);
    }

    public void setContentView(View view, FrameLayout.LayoutParams lp) {
        removeAllViews();
        if (view == null) return;
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addView(view, lp);
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null), null);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (listener != null) listener.onSelected(index, totalCount);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (listener != null) listener.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (listener != null) listener.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (listener != null) listener.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    /**
     * In this stub the content bounds are always the view's own bounds; the library's class can
     * take them from a content position provider instead.
     */
    @Override public int getContentLeft() { return getLeft(); }
    @Override public int getContentTop() { return getTop(); }
    @Override public int getContentRight() { return getRight(); }
    @Override public int getContentBottom() { return getBottom(); }
}
