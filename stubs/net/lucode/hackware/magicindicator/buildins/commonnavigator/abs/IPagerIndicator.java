/*
 * Stand-in for the MagicIndicator library (no registry serves it), written from the app's callers:
 * the mark drawn under the selected title of a CommonNavigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Called after each layout of the title strip: the bounds of every title view, and of the
     * text inside it, in the strip's coordinates.
     */
    void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds);
}
