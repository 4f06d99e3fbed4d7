// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a ViewPager tab indicator), which is
// not served on Maven Central. It is a small working version of the parts the app uses:
// the navigator that MagicIndicator shows and forwards page events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
