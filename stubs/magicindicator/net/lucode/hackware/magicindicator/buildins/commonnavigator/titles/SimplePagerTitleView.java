// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// SimplePagerTitleView is a text title with normal and selected colours (and, as the app's variant
// has, normal and selected text sizes in pixels; 0 leaves the size alone).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    protected int mSelectedColor;
    protected int mNormalColor;
    protected float mSelectedTextSize;
    protected float mNormalTextSize;

    public SimplePagerTitleView(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public int getSelectedColor() { return mSelectedColor; }
    public void setSelectedColor(int c) { mSelectedColor = c; }
    public int getNormalColor() { return mNormalColor; }
    public void setNormalColor(int c) { mNormalColor = c; }
    public float getSelectedTextSize() { return mSelectedTextSize; }
    public void setSelectedTextSize(float px) { mSelectedTextSize = px; }
    public float getNormalTextSize() { return mNormalTextSize; }
    public void setNormalTextSize(float px) { mNormalTextSize = px; }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
        if (mSelectedTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
        if (mNormalTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalTextSize);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        float w = getPaint().measureText(getText().toString());
        return getLeft() + (int) ((getWidth() - w) / 2);
    }

    @Override
    public int getContentTop() { return getTop(); }

    @Override
    public int getContentRight() {
        float w = getPaint().measureText(getText().toString());
        return getLeft() + (int) ((getWidth() + w) / 2);
    }

    @Override
    public int getContentBottom() { return getBottom(); }
}
