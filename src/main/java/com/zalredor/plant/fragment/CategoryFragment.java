/*
 * Shows product categories as a vertical tab strip, where each tab hosts a CategoryListFragment
 * for that category's id. On first visibility it uses the category list cached in SpfUtils. When
 * that cache is empty it asks the presenter's queryCategory instead. onCategoryLoad, the contract
 * callback for loaded categories, builds the tabs and child fragments together. It needs the
 * mTabLayout found in initViews.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.contract.ICategoryFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.CategoryFragPresenterImpl;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;

public class CategoryFragment extends AppBaseFragment<ICategoryFragContract.IPresenter>
        implements ICategoryFragContract.IView {

    private VerticalTabLayout mTabLayout;
    /**
     * Holds the last list passed to onCategoryLoad, even an empty or null one.
     */
    private List<CategoryBean> mCategoryList;

    @Override
    protected ICategoryFragContract.IPresenter createPresenter() {
        return new CategoryFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews(View rootView, Bundle saveInstanceState) {
        TextView tvTitleName = rootView.findViewById(R.id.rl_Title).findViewById(R.id.tv_TitleName);
        tvTitleName.setText("品牌");
        View flBarArea = rootView.findViewById(R.id.fl_BarArea);

        int statusBarHeight = getSystemBarHeight();
        // Sizes the fl_BarArea strip to the value from getSystemBarHeight() by writing its
        // existing layout params in place.
        flBarArea.getLayoutParams().height = statusBarHeight;

        initTabLayout(rootView);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        List<CategoryBean> categoryList = SpfUtils.getInstance().getCategoryList();
        // A missing or empty cache triggers a query through the presenter. Otherwise the cached
        // categories are shown without any request.
        if (Utils.isListEmpty(categoryList)) {
            getPresenter().queryCategory();
        } else {
            onCategoryLoad(categoryList);
        }
    }

    private void initTabLayout(View rootView) {
        mTabLayout = (VerticalTabLayout) rootView.findViewById(R.id.tablayout);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_RightFunc:
                        ActivityManager.gotoUploadOrderActivity(mContext);
                        break;
                }
            }
        };
    }

    // 对外接口

    @Override
    public void onCategoryLoad(List<CategoryBean> categoryList) {
        mCategoryList = categoryList;
        // An empty list leaves the tab layout untouched, so no tabs or child fragments are
        // created.
        if (!Utils.isListEmpty(categoryList)) {
            // Selected and normal title colors, handed to every tab's title builder below.
            int selColor = getResources().getColor(R.color.textThemeColor);
            int normalColor = getResources().getColor(R.color.textBlackColor);
            List<Fragment> fragments = new ArrayList<>();
            // Tabs and fragments are appended in the same loop, so tab i always matches
            // fragments.get(i). With categories A, B and C the strip shows three tabs, and
            // selecting B shows B's list fragment.
            for (CategoryBean bean : categoryList) {
                QTabView tabView = new QTabView(mContext);
                tabView.setTitle(new ITabView.TabTitle.Builder()
                        .setContent(bean.getTitle())
                        .setTextColor(selColor, normalColor)
                        .setTextSize(13)
                        .build());
                mTabLayout.addTab(tabView);

                // The child fragment receives the category id, not the title, and uses it for its
                // own query.
                String category = bean.getId();
                CategoryListFragment categoryListFragment = CategoryListFragment.newInstance(category);
                fragments.add(categoryListFragment);
            }

            // Binds the tabs to the fragments, swapping them into fl_Container through the manager
            // from getViewFragmentManager(). This runs after the loop, once every tab and fragment
            // exists.
            mTabLayout.setupWithFragment(getViewFragmentManager(), R.id.fl_Container, fragments);
        }
    }

}
