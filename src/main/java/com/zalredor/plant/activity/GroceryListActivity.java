/*
 * Hosts two store fragment pages in a swipeable pager under a tab indicator. The tab labels and
 * the page count both come from one array of string resource ids. Tapping a tab moves the pager
 * and updates the indicator, and the indicator is also bound to the pager so that swipes move it.
 * There is no presenter for this screen.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.adapter.MagicIndicatorAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.fragment.StoreFragment;

import java.util.Arrays;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class GroceryListActivity extends AppBaseActivity {
    /**
     * String resource ids for the tab labels; the array length also sets the page count and the
     * off-screen page limit.
     */
    private static Integer[] TABS = {R.string.recommend_tab1, R.string.recommend_tab2};
    private MagicIndicator mMagicIndicator;
    private FragmentContainerHelper mFramentContainerHelper;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    @Override
    protected void initVariables() {
        
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_grocery_list;
    }

    /**
     * No presenter is created for this screen.
     */
    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initViewPager();
        initMagicIndicator();
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("星球杂货铺");
        ImageView ivBack = layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.view_pager);
        mAdapter = new PagerAdapter(getViewFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The off-screen limit equals the tab count, so both pages are kept alive while switching
        // instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(TABS.length);
    }

    /**
     * Adjust mode spreads the tabs across the width. The click listener drives both the pager and
     * the container helper, while ViewPagerHelper keeps the indicator in step when the user
     * swipes.
     */
    private void initMagicIndicator() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        mFramentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        MagicIndicatorAdapter navigatorAdapter = new MagicIndicatorAdapter(mContext, Arrays.asList(TABS),
                new MagicIndicatorAdapter.OnIndicatorClickListener() {
                    @Override
                    public void onClick(int index) {
                        mViewPager.setCurrentItem(index);
                        mFramentContainerHelper.handlePageSelected(index);
                    }
                });
        navigatorAdapter.setSelectorColor(R.color.groceryTabSel);
        navigatorAdapter.setTextSize(13);
        navigatorAdapter.setIndicatorMode(LinePagerIndicator.MODE_MATCH_EDGE);
        commonNavigator.setAdapter(navigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new store fragment; only the second tab passes true as the second
         * argument.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = StoreFragment.getInstance(false, position == 1);
            return fragment;
        }

        @Override
        public int getCount() {
            return TABS.length;
        }
    }
}
