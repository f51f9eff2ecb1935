/*
 * Shows a three-page full-screen onboarding pager with a sliding position marker. The adapter
 * builds one GuideFragment per page and gives each the same step listener. That listener opens the
 * main screen on its first tab, finishes this screen with a fade and turns off the stored
 * show-guide flag. A page-scroll listener moves the marker along with the swipe and fades the
 * indicator row out as the user reaches the last page. No presenter is used.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvovan.androidlib.utils.UIUtils;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.fragment.GuideFragment;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;

/**
 * 引导页
 */

public class GuideActivity extends AppBaseActivity {

    ViewPager mViewPager;

    RelativeLayout mRLIndicator;

    ImageView mPagePosIndicator;

    GuideAdapter mAdapter;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        // Drops the window's background drawable so only the layout's own content is drawn beneath
        // the pager.
        getWindow().getDecorView().setBackground(null);
        mViewPager = findViewById(R.id.vp_guide_layout);
        mRLIndicator = findViewById(R.id.rl_indicator);
        mPagePosIndicator = findViewById(R.id.iv_page_pos_indicator);
        initViewPager();
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        // The full-screen flag is added after the base options have been applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 填充引导页
     */
    private void initViewPager() {
        mAdapter = new GuideAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 keeps every page's fragment alive once it has been
        // created.
        mViewPager.setOffscreenPageLimit(3);//page 3 提前加载
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Between the second-to-last and last page, alpha falls twice as fast as the
                // swipe: offset 0.25 gives 0.5 and offset 0.5 gives 0, so the row is gone halfway
                // to the last page.
                if (position == mAdapter.getCount() - 2) {        //倒数第二个页面，指示器逐渐隐藏
                    mRLIndicator.setAlpha(1 - positionOffset * 2);
                } else if (position == (mAdapter.getCount() - 1)) {//最后一个页面，隐藏
                    // Reached when the last page itself reports scrolling, which keeps the row
                    // hidden there.
                    mRLIndicator.setAlpha(0);

                }
                // The marker moves by the sum of two dip2px(8) values per page, scaled by the
                // fractional progress; at position 1 with offset 0.5 it sits 1.5 steps from its
                // start.
                float tx = (position + positionOffset) *
                        (UIUtils.dip2px(GuideActivity.this, 8) + UIUtils.dip2px(GuideActivity.this, 8));
                mPagePosIndicator.setTranslationX(tx);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Supplies the guide's fragment pages; getCount fixes the page count at 3, and the scroll
     * listener's last-page checks are based on that count.
     */
    private class GuideAdapter extends FragmentPagerAdapter {
        /**
         * Constructor.
         *
         * @param fm the fragment manager for this adapter
         */
        GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page's fragment isn't already held, so
            // the listener is attached once for each fragment created.
            final GuideFragment guideFragment = GuideFragment.newInstance(position);
            guideFragment.setOnStepClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared after finish() is requested; finish does not return
                    // early, so both steps still run.
                    enterNextActivity();
                    //关闭展示引导页标记
                    SpfUtils.getInstance().setShowGuideEnable(false);
                }
            });
            return guideFragment;
        }

        private void enterNextActivity() {
            enterMainActivity();
        }

        /**
         * 进入主页面
         */
        private void enterMainActivity() {
            ActivityManager.gotoMainActivity(mContext, MainActivity.VIEW_PAGE_TAB1);
            // Finishing removes the guide from the back stack, and the fade transition replaces
            // the default animation for this switch.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
