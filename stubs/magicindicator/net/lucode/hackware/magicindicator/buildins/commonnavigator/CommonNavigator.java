// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// CommonNavigator lays the adapter's titles in a row (scrolling, or sharing the width in adjust mode),
// puts the indicator over them, tells titles how selected they are as pages scroll, and scrolls the
// selected title toward scrollPivotX of the width.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rebuilds its whole view tree from the adapter whenever it is attached or the adapter reports a
 * change. It then keeps the titles and the indicator in step with the ViewPager's page events. On
 * each layout it gathers the titles' positions, hands them to the indicator, and scrolls the
 * selected title toward scrollPivotX of the width. A rebuild keeps the previous selection, clamped
 * to the new count.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int leftPadding;
    private int rightPadding;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();
    private int selected = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) return;
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        // As in the library: the first adapter is laid out when the navigator is attached.
        if (titleContainer != null) init();
    }

    public boolean isAdjustMode() { return adjustMode; }
    public void setAdjustMode(boolean adjustMode) { this.adjustMode = adjustMode; }
    public float getScrollPivotX() { return scrollPivotX; }
    public void setScrollPivotX(float pivot) { this.scrollPivotX = pivot; }
    public int getLeftPadding() { return leftPadding; }
    public void setLeftPadding(int padding) { this.leftPadding = padding; }
    public int getRightPadding() { return rightPadding; }
    public void setRightPadding(int padding) { this.rightPadding = padding; }
    public LinearLayout getTitleContainer() { return titleContainer; }
    public IPagerIndicator getPagerIndicator() { return indicator; }

    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) return null;
        View v = titleContainer.getChildAt(index);
        return v instanceof IPagerTitleView ? (IPagerTitleView) v : null;
    }

    private void init() {
        removeAllViews();
        positions.clear();
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        indicatorContainer = new FrameLayout(getContext());
        FrameLayout content = new FrameLayout(getContext());
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            scrollView = null;
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        indicator = null;
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) continue;
            View v = (View) title;
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = adapter.getTitleWeight(getContext(), i);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView(v, lp);
        }
        IPagerIndicator ind = adapter.getIndicator(getContext());
        if (ind instanceof View) {
            indicator = ind;
            indicatorContainer.addView((View) ind, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int target = selected < 0 ? 0 : Math.min(selected, Math.max(0, count - 1));
        selected = -1;
        if (count > 0) onPageSelected(target);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.mLeft = v.getLeft();
            d.mTop = v.getTop();
            d.mRight = v.getRight();
            d.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                d.mContentLeft = m.getContentLeft();
                d.mContentTop = m.getContentTop();
                d.mContentRight = m.getContentRight();
                d.mContentBottom = m.getContentBottom();
            } else {
                d.mContentLeft = d.mLeft;
                d.mContentTop = d.mTop;
                d.mContentRight = d.mRight;
                d.mContentBottom = d.mBottom;
            }
            positions.add(d);
        }
        if (indicator != null) indicator.onPositionDataProvide(positions);
        if (changed && selected >= 0) scrollToTitle(selected);
    }

    private void scrollToTitle(int index) {
        if (scrollView == null || index < 0 || index >= positions.size()) return;
        PositionData d = positions.get(index);
        int target = d.horizontalCenter() - (int) (scrollView.getWidth() * scrollPivotX);
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (adapter == null) return;
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titleContainer == null ? 0 : titleContainer.getChildCount();
        if (positionOffset > 0f) {
            IPagerTitleView current = getPagerTitleView(position);
            IPagerTitleView next = getPagerTitleView(position + 1);
            // In this stub leftToRight is always true and only the current and next titles are
            // told, whatever the scroll direction; the library's navigator works out the direction
            // and passes false when pages move the other way.
            if (current != null) current.onLeave(position, count, positionOffset, true);
            if (next != null) next.onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null || titleContainer == null) return;
        int count = titleContainer.getChildCount();
        selected = position;
        for (int i = 0; i < count; i++) {
            IPagerTitleView t = getPagerTitleView(i);
            if (t == null) continue;
            if (i == position) {
                t.onEnter(i, count, 1f, false);
                t.onSelected(i, count);
            } else {
                t.onLeave(i, count, 1f, false);
                t.onDeselected(i, count);
            }
        }
        if (indicator != null) indicator.onPageSelected(position);
        scrollToTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        if (adapter != null) adapter.notifyDataSetChanged(); else init();
    }
}
