/*
 * Feeds a MagicIndicator CommonNavigator with text tabs and a line indicator. Titles sit in
 * mIndicatorList, filled from string resources by the second constructor or one at a time through
 * addData. getCount reports that list's size, and getTitleView builds one SimplePagerTitleView per
 * index from it. Colors, text sizes, line width and mode are read from fields only when the
 * navigator asks for views, so setters must run before the navigator builds or rebuilds its views
 * to take effect. A tap on a tab sends that tab's index to OnIndicatorClickListener.
 */
package com.zalredor.plant.adapter;

import android.content.Context;
import android.view.View;

import com.zalredor.plant.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class MagicIndicatorAdapter extends CommonNavigatorAdapter {
    /**
     * Tab titles in display order; the index in this list is the position passed to the click
     * listener.
     */
    private List<String> mIndicatorList;
    private OnIndicatorClickListener mListener;
    private Context mContext;
    /**
     * Holds a resolved color int, not a resource id. The constructor and setSelectorColor convert
     * ids with getColor, and the same color also tints the line indicator.
     */
    private int mSelectorColor;
    private int mNormalColor;
    /**
     * Applied only when greater than 0; the default 0 leaves the indicator's own width.
     */
    private int mLineWidth;
    /** 不用的话，会默认为wrap_content模式 */
    private int mIndicatorMode;
    private float mTextSize;
    /**
     * Size for the selected tab. The default 0 means selection only toggles bold and never changes
     * the size.
     */
    private float mTextSelSize;

    public interface OnIndicatorClickListener {
        void onClick(int position);
    }

    public MagicIndicatorAdapter(Context context, OnIndicatorClickListener listener) {
        this.mContext = context;
        mIndicatorList = new ArrayList<>();
        // Defaults are resolved once here; later setter calls overwrite them.
        mSelectorColor = context.getResources().getColor(R.color.textSelectedColor);
        mNormalColor = context.getResources().getColor(R.color.textGrayColor4);
        mListener = listener;
        // SimplePagerTitleView is a TextView, so setTextSize(float) reads this value in sp.
        mTextSize = 14;
        // -1 means no mode was set; getIndicator then uses MODE_WRAP_CONTENT.
        mIndicatorMode = -1;
    }

    /**
     * 如果指示器中显示的内容是静态的，new出对象时使用，并初始化好内容
     */
    public MagicIndicatorAdapter(Context context,List<Integer> titleResIds,OnIndicatorClickListener listener){
        // Takes the defaults from the first constructor, then turns each resource id into a title,
        // keeping list order.
        this(context, listener);
        for (Integer titleResId : titleResIds) {
            mIndicatorList.add(context.getString(titleResId));
        }
    }

    /**
     * 如果指示器中显示的内容是动态的，new完对象之后添加此方法，或先传入预设的模板，再动态添加数据
     */
    public void addData(String title){
        mIndicatorList.add(title);
    }

    public void setSelectorColor(int color){
        // Expects a color resource id and stores the resolved color int.
        mSelectorColor = mContext.getResources().getColor(color);
    }

    public void setNormalColor(int color){
        mNormalColor = mContext.getResources().getColor(color);
    }

    public void setTextSize(float textSize){
        // Used for unselected tabs, and for every tab when mTextSelSize is not above 0.
        mTextSize = textSize;
    }

    public void setTextSelSize(float textSelSize) {
        // A value above 0 makes onSelected and onDeselected switch between this size and
        // mTextSize.
        mTextSelSize = textSelSize;
    }

    public void setLineWidth(int lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setIndicatorMode(int indicatorMode) {
        // Passed straight to LinePagerIndicator.setMode, so it must be one of that class's MODE_
        // constants; -1 gives the wrap-content default.
        this.mIndicatorMode = indicatorMode;
    }

    @Override
    public int getCount() {
        return this.mIndicatorList.size();
    }

    @Override
    public IPagerTitleView getTitleView(final Context context, final int index) {
        // The anonymous subclass adds bold text and an optional size change on top of the color
        // switch that super performs.
        SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context) {
            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                getPaint().setFakeBoldText(true);//文字加粗
                if (mTextSelSize > 0){
                    setTextSize(mTextSelSize);
                }
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                getPaint().setFakeBoldText(false);//文字取消加粗
                if (mTextSelSize > 0){
                    // Restores mTextSize only when a selected size is in use; with mTextSelSize at
                    // 0 the size set below is never touched again.
                    setTextSize(mTextSize);
                }
            }
        };
        commonPagerTitleView.setText(this.mIndicatorList.get(index));
        commonPagerTitleView.setSelectedColor(mSelectorColor);
        commonPagerTitleView.setNormalColor(mNormalColor);
        commonPagerTitleView.setTextSize(mTextSize);
        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // index is the final parameter captured when the view was built, so each tab
                    // reports its own position.
                    mListener.onClick(index);
                }
            }
        });
        return commonPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        if (mIndicatorMode == -1){
            linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        } else {
            linePagerIndicator.setMode(mIndicatorMode);
        }
        if (mLineWidth > 0){
            linePagerIndicator.setLineWidth(mLineWidth);
        }
        linePagerIndicator.setLineHeight(4);
        // One color, so the line matches the selected title color.
        linePagerIndicator.setColors(mSelectorColor);
        return linePagerIndicator;
    }
}
