/*
 * Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
 * serves. Written from the app's calls: a row of tab titles whose selected one follows the pager.
 */
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows; it gets the pager's events. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
