/*
 * Hosts two order lists as ViewPager pages, with a MagicIndicator tab bar above them. TAB_RES_IDS
 * drives both halves: its length sets the page count and the offscreen limit, each id becomes a
 * tab title, and PageAdapter maps each id to a fragment. A tab click moves the pager and notifies
 * the FragmentContainerHelper, while ViewPagerHelper keeps the indicator in step with swipes. The
 * starting page comes from the INPUT_WHICH_ITEM extra and is applied once the screen first becomes
 * visible. finish opens the main screen's first tab first when the application reports a single
 * activity.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zalredor.plant.MyApplication;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.MagicIndicatorAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.fragment.PlantOrderFragment;
import com.zalredor.plant.fragment.TaobaoOrdersFragment;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.utils.Utils;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 我的订单 页面
 */
public class MyOrderActivity extends AppBaseActivity {

    // tab的标题
    private final Integer[] TAB_RES_IDS = {
            R.string.main_order_tab_1,
            R.string.main_order_tab_2,
    };
    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private FragmentContainerHelper mFramentContainerHelper;

    /**
     * Page index to open, read in initVariables. It defaults to 0, the first tab. ViewPager clamps
     * values outside 0..count-1 to the nearest valid page.
     */
    private int mWhichItem;

    /**
     * Intent key under which callers put an int page index.
     */
    public static final String INPUT_WHICH_ITEM = "input_which_item";

    @Override
    protected void initVariables() {
        mWhichItem = getIntent().getIntExtra(INPUT_WHICH_ITEM, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Relies on initViews having already created mViewPager and set its adapter.
        mViewPager.setCurrentItem(mWhichItem);
    }

    @Override
    protected Object createPresenter() {
        return null;
    }


    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        // Must run before initMagicIndicator, because ViewPagerHelper.bind and the tab click
        // listener both use mViewPager.
        setupViewPager();
        initMagicIndicator();
    }

    private void initTopTitle() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RuleHint: {
                        CustomDialog.showKnownDialog(getViewFragmentManager()
                                , "订单确认收货后，返利金额进入冻结状态，15天后自动变为可提现金额");
                        break;
                    }
                    default: {
                        break;
                    }
                }


            }
        };
    }

    private void initMagicIndicator() {
        mMagicIndicator = findViewById(R.id.magic_indicator);
        mFramentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        // Arrays.asList gives a list backed by TAB_RES_IDS, so the titles keep the same order as
        // the pages.
        List<Integer> indicatorList = Arrays.asList(TAB_RES_IDS);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the tabs evenly across the bar's width.
        commonNavigator.setAdjustMode(true);
        MagicIndicatorAdapter navigatorAdapter = new MagicIndicatorAdapter(mContext, indicatorList,
                new MagicIndicatorAdapter.OnIndicatorClickListener() {
            @Override
            public void onClick(int position) {
                // Both calls are needed: the first switches the page, the second updates the
                // indicator's selected state.
                mViewPager.setCurrentItem(position);
                mFramentContainerHelper.handlePageSelected(position);
            }
        });

        navigatorAdapter.setSelectorColor(R.color.textGrayColor3);
        navigatorAdapter.setLineWidth(Utils.dp2px(mContext, 20f));
        commonNavigator.setAdapter(navigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator in step when the user swipes between pages instead of tapping a tab.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void setupViewPager() {
        mViewPager = findViewById(R.id.view_pager);
        PageAdapter pageAdapter = new PageAdapter(getViewFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // The limit equals the page count, 2, so both fragments stay attached and neither is
        // rebuilt when switching tabs.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet, so each page fragment is normally created once.
     */
    private class PageAdapter extends FragmentPagerAdapter {
        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments are chosen by the tab's string id, not by position, so reordering TAB_RES_IDS
         * reorders the pages together with their titles. Any unknown id falls back to
         * PlantOrderFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // getCount bounds position to 0..TAB_RES_IDS.length-1, so this index is always in
            // range.
            int resId = TAB_RES_IDS[position];
            switch (resId) {
                case R.string.main_order_tab_1: {
                    fragment = new TaobaoOrdersFragment();
                    break;
                }
                case R.string.main_order_tab_2: {
                    fragment = new PlantOrderFragment();
                    break;
                }
                default: {
                    fragment = new PlantOrderFragment();
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_RES_IDS.length;
        }
    }

    @Override
    public void finish() {
        // Runs on every finish path, including back. When MyApplication reports a single activity,
        // the main screen's first tab is opened before this screen closes.
        if (MyApplication.getInstance().isSingleActivity()) {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
        }
        super.finish();
    }
}
