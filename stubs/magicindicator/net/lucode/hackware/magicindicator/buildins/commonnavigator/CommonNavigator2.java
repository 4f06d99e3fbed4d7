// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// CommonNavigator2 is the app's variant of CommonNavigator; here it behaves the same.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;

public class CommonNavigator2 extends CommonNavigator {
    public CommonNavigator2(Context context) {
        super(context);
    }
}
