/*
 * Shows a two-tab ViewPager whose pages are MagicBoxFragment instances of different types, with a
 * MagicIndicator tab strip above it. TAB_RES_IDS defines both the tab labels and, through
 * PageAdapter, which fragment type each position gets. The pager is built before the indicator
 * because the indicator's click callback and ViewPagerHelper.bind both use mViewPager. The
 * starting tab comes from an intent extra and is applied on first visibility. The title bar has a
 * back button and opens the coupon screen. Finishing always reports RESULT_OK.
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
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.fragment.MagicBoxFragment;
import com.zalredor.plant.manager.ActivityManager;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 百宝箱页面，ViewPager分页显示
 *
 */
public class MagicBoxActivity extends AppBaseActivity {
    /**
     * Intent extra that selects the starting tab; it defaults to 0, the first tab.
     */
    public static final String INPUT_WHICH_ITEM = "input_which_item";

    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private FragmentContainerHelper mFramentContainerHelper;


    /**
     * Boxed Integer[] so Arrays.asList yields a List<Integer> for the indicator adapter; an int[]
     * would become a one-element list. Its order sets both the tab order and the page order.
     */
    private final Integer[] TAB_RES_IDS = {
            R.string.magic_order_tab_1,
            R.string.magic_order_tab_2
    };
    private int mWhichItem;

    @Override
    protected void initVariables() {
        mWhichItem = getIntent().getIntExtra(INPUT_WHICH_ITEM, 0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_magic_box;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The tab is set once the screen is first visible, not in initViews.
        mViewPager.setCurrentItem(mWhichItem);
    }

    @Override
    protected Object createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTopTitle();
        // Must run before initMagicIndicator, which reads mViewPager.
        setupViewPager();
        initMagicIndicator();
    }

    /**
     * 头部Title设置
     */
    private void initTopTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);

        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        TextView tvRight = (TextView) layout.findViewById(R.id.tv_Right);

        tvTitleName.setText("百宝箱");
        tvRight.setText("我的折扣券");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument to gotoMyCouponActivity is true here.
                ActivityManager.gotoMyCouponActivity(mContext, true);
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RuleHint:
                        CustomDialog.showKnownDialog(getViewFragmentManager(),
                                "订单确认收货后，返利金额进入冻结状态，15天后自动变为可提现金额");
                        break;
                }
            }
        };
    }

    private void initMagicIndicator() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        // The helper is used only to update the indicator's selected state when a tab is clicked.
        mFramentContainerHelper = new FragmentContainerHelper(mMagicIndicator);
        final List<Integer> indicatorList = Arrays.asList(TAB_RES_IDS);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);

        // Adjust mode spreads the two tabs across the indicator's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        MagicIndicatorAdapter navigatorAdapter = new MagicIndicatorAdapter(mContext, indicatorList,
                new MagicIndicatorAdapter.OnIndicatorClickListener() {
                    @Override
                    public void onClick(int index) {
                        // A tab click moves the pager and also updates the indicator directly, so
                        // the highlight changes at once.
                        mViewPager.setCurrentItem(index);
                        // 同步指示器选中状态
                        mFramentContainerHelper.handlePageSelected(index);
                    }
                });
        navigatorAdapter.setSelectorColor(R.color.magicTabSel);

        commonNavigator.setAdapter(navigatorAdapter);
        mMagicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and selection events, so swiping also moves
        // the indicator.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        PageAdapter pageAdapter = new PageAdapter(getViewFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // The limit equals the page count, two, so both fragments stay alive while switching tabs
        // and are not recreated.
        mViewPager.setOffscreenPageLimit(pageAdapter.getCount());
    }

    @Override
    public void finish() {
        // The result is set before super.finish, so the caller receives it whether the user uses
        // back or another exit path.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 百宝箱PagerAdapter
     */
    private class PageAdapter extends FragmentPagerAdapter {

        PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The position is mapped to a string resource id, and that id picks the fragment type,
            // so reordering TAB_RES_IDS reorders the pages too.
            int resId = TAB_RES_IDS[position];
            switch (resId) {
                case R.string.magic_order_tab_1:
                    fragment = MagicBoxFragment.getInstance(MagicBoxFragment.TYPE_NORMAL);
                    break;
                case R.string.magic_order_tab_2:
                // Any id not matched by an earlier case falls through to the TYPE_SKY fragment.
                default:
                    fragment = MagicBoxFragment.getInstance(MagicBoxFragment.TYPE_SKY);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Derived from TAB_RES_IDS, so the page count and the tab count always match.
            return TAB_RES_IDS.length;
        }

    }
}
