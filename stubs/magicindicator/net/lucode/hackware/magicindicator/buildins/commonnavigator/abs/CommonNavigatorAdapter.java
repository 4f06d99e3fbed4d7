// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// CommonNavigatorAdapter supplies the titles and the indicator; notifyDataSetChanged rebuilds them.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class CommonNavigatorAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator, or null for none; by default the one getIndicatorView gives. */
    public IPagerIndicator getIndicator(Context context) {
        return getIndicatorView(context);
    }

    /** Another name some callers override for the indicator; null by default. */
    public IPagerIndicator getIndicatorView(Context context) {
        return null;
    }

    /** Share of the width a title takes in adjust mode. */
    public float getTitleWeight(Context context, int index) {
        return 1f;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }
}
