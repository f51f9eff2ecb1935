/*
 * Stand-in for the MagicIndicator library (no registry serves it), written from the app's callers:
 * a title of the CommonNavigator strip, told when its page is selected or left.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
