/*
 * Shows one category's goods as a paged, filterable list under a header of sub-category shortcuts,
 * acting as the IGoodsListActContract view. Arguments from getInstance supply the search key and
 * category id. The first time the page becomes visible it starts a refresh and asks the presenter
 * for sub-categories, which fill the header. Every load goes through loadData with the current
 * page and filter; the presenter answers with onDataList and then onLoadSuccess, which closes the
 * refresh indicators and advances mPage. Two filter views are kept in step: one inside the list
 * header and one floating above the list, which is shown only once the list scrolls under it.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.GoodsTaobaoAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.bean.SubCategoryBean;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IGoodsListActContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.GoodsListActPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.view.GoodsFilterView;

import java.util.List;

/**
 * 类别列表
 */
public class SubCategoryFragment extends AppBaseFragment<IGoodsListActContract.IPresenter>
        implements IGoodsListActContract.IView{

    /**
     * Argument keys that getInstance writes and initVariables reads back.
     */
    public static final String INPUT_SEARCH_KEY = "input_search_key";
    public static final String INPUT_CATEGORY_ID = "input_category_id";

    private String mCategoryId;
    private String mSearchKey;

    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvList;
    private View headerView;

    private GoodsTaobaoAdapter mAdapter;
    private GoodsFilterView fvHeaderCategoryFilter;// header view内的filter view
    private GoodsFilterView fvCategoryFilter;//  list外部的filter view

    /**
     * Height of the floating filter in pixels. It stays 0 until onFirstUserVisible reads it, and
     * it is used as the offset that parks adapter position 1 just below that filter.
     */
    private int mSuspensionHeight;

    /**
     * Next page to request. It is set to 1 on refresh or filter change and raised by one after
     * each successful load, so a failed load-more retries the same page.
     */
    private int mPage;
    private boolean mIsCoupin;
    private boolean mIsTMall;
    private int mOrderPriority;
    private boolean mIsAsc;
    /**
     * Last RecyclerView scroll state, checked by scrollTop so the list does not jump while it is
     * moving.
     */
    private int mListScrollStatus;

    /**
     * The category code becomes the search key and the id becomes the category id. Create the
     * fragment this way, because initVariables reads getArguments() without a null check.
     */
    public static Fragment getInstance(CategoryBean category){
        Fragment fragment = new SubCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_SEARCH_KEY, category.getCategoryCode());
        bundle.putString(INPUT_CATEGORY_ID, category.getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    public SubCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    protected IGoodsListActContract.IPresenter createPresenter() {
        return new GoodsListActPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mOrderPriority = 0;
        mSearchKey = getArguments().getString(INPUT_SEARCH_KEY);
        mCategoryId = getArguments().getString(INPUT_CATEGORY_ID);

        mPage = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_sub_category;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {

        //  查找header view
        headerView = LayoutInflater.from(mContext).inflate(R.layout.component_sub_category_header, null);
        // The header is inflated without a parent, because the adapter attaches it later through
        // setHeaderView once the sub-category request answers.
        fvHeaderCategoryFilter = headerView.findViewById(R.id.fv_CategoryFilter);

        // 查找list外部悬浮的filter view
        fvCategoryFilter = rootView.findViewById(R.id.fv_CategoryFilter);
        // Each order change copies the filter into fields and mirrors it onto the header filter.
        // It then reloads from page 1 behind a loading dialog, which onLoadSuccess hides.
        fvCategoryFilter.setOrderChangeListener(new GoodsFilterView.OnOrderChangeListener() {
            @Override
            public void onOrderChange(boolean isTMall, boolean isCoupon, int orderPriority, boolean isAsc) {
                mIsTMall = isTMall;
                mIsCoupin = isCoupon;
                mOrderPriority = orderPriority;
                mIsAsc = isAsc;

                // 同步内部和外部的filter
                fvHeaderCategoryFilter.setupStatus(isTMall, isCoupon, orderPriority, isAsc);

				mPage = 1;
                showLoadingDialog("");
                loadData();
                // Brings adapter position 1 back under the floating filter so the reloaded results
                // start in view.
                scrollTop();
            }

            @Override
            public void onStyleChange(boolean staggeredStyle) {
                switchAdapterStyle(staggeredStyle);// 适配器方面
                fvHeaderCategoryFilter.setupStaggered(staggeredStyle);//同步内部和外部的filter 的样式
            }
        });

        // A click on the header filter first scrolls adapter position 1 up until its top sits just
        // below the floating filter. It then replays the click on the floating filter so one view
        // handles the change. If that item is not laid out, the click is dropped.
        fvHeaderCategoryFilter.setClickListener(new GoodsFilterView.ClickListener() {
            @Override
            public void onClick(int status) {
                View firstItemView = rvList.getLayoutManager().findViewByPosition(1);
                if(null != firstItemView){
                    rvList.smoothScrollBy(0, firstItemView.getTop() - mSuspensionHeight);
                    fvCategoryFilter.onClick(status);
                }
            }
        });

        xRefreshView = rootView.findViewById(R.id.xrv_refresh_view);
        initRecycleView(rootView);
        initRefreshView(rootView);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // autoRefresh goes through onRefresh below, which resets mPage and calls loadData.
        xRefreshView.autoRefresh();
        getPresenter().getSubCategory(mCategoryId);

        mSuspensionHeight = fvCategoryFilter.getHeight();
    }

    /**
     * 刷新控件
     */
    private void initRefreshView(View rootView) {
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more keeps mPage as onLoadSuccess left it, so it asks for the page after
                // the last successful one.
                loadData();
            }
        });
    }

    /**
     * recycle view
     */
    private void initRecycleView(View rootView) {
        rvList = rootView.findViewById(R.id.rv_list);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mListScrollStatus = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Once the top of adapter position 1 rises to the floating filter's height, the
                // floating filter is shown; otherwise it is hidden. Example: with a filter 120 px
                // tall, a top of 100 shows it and a top of 200 hides it. While that item is not
                // laid out, the visibility is left as it was.
                View firstItemView = recyclerView.getLayoutManager().findViewByPosition(1);
                if(null != firstItemView){
                    if(firstItemView.getTop() <= mSuspensionHeight){
                        fvCategoryFilter.setVisibility(View.VISIBLE);
                    }else{
                        fvCategoryFilter.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // adapter
        mAdapter = new GoodsTaobaoAdapter(mContext, new GoodsTaobaoAdapter.ClickListener() {
            @Override
            public void onClick(String id, String cover) {
                // 点击了其中一个item，点击item
                ActivityManager.gotoGoodsDetailActivity(mContext, id, cover);
            }
        });

        // The starting style comes from the saved preference.
        switchAdapterStyle(SpfUtils.getInstance().getSearchListStaggeredType());
        rvList.setAdapter(mAdapter);
    }

    /**
     * 切换样式
     */
    private void switchAdapterStyle(boolean isStaggeredStyle){
        // Staggered style uses two vertical columns; otherwise the list is a single vertical
        // column. A new layout manager is set either way, and notifyDataSetChanged rebinds the
        // items in the new style.
        if (isStaggeredStyle) {
            mAdapter.enableStaggeredType(true);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rvList.setLayoutManager(layoutManager);
        } else {
            mAdapter.enableStaggeredType(false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rvList.setLayoutManager(layoutManager);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动到顶部
     */
    private void scrollTop() {
        // Only jumps when the list is idle; during a drag or fling the call does nothing. Position
        // 1 is placed mSuspensionHeight pixels from the top so it sits under the floating filter.
        if (mListScrollStatus == RecyclerView.SCROLL_STATE_IDLE) {
            RecyclerView.LayoutManager manager = rvList.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(1, mSuspensionHeight);
            }
            if (manager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) manager).scrollToPositionWithOffset(1, mSuspensionHeight);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The presenter answers through onDataList and then onLoadSuccess.
        getPresenter().getGoodsByKey(mSearchKey, mPage, mIsCoupin, mIsTMall, mOrderPriority, mIsAsc);
    }

    @Override
    public void onDataList(List<TkGoodsBean> list) {
        // Page 1 replaces the list, so old items are cleared first. When the new page is empty no
        // addData follows, so notifyDataSetChanged is needed to show the emptied list.
        if(mPage == 1){
            mAdapter.clearData();
            if(Utils.isListEmpty(list)){
                mAdapter.notifyDataSetChanged();
            }
        }
        if(!Utils.isListEmpty(list)){
            mAdapter.addData(list);
        }
    }

    @Override
    public void onSubCategorySuccess(List<SubCategoryBean> list) {
        // An empty or null answer is handled as a failure, so the header is still attached, only
        // without category rows.
        if(Utils.isListEmpty(list)){
            onSubCategoryFailed();
            return;
        }

        LinearLayout llCategory1 = headerView.findViewById(R.id.ll_Category1);
        // Items fill the first row's children in order, then the second row's, and items beyond
        // the available slots are ignored. Example: two rows of 4 children with 6 items put items
        // 0 to 3 in the first row and items 4 and 5 in the second, leaving two slots unfilled.
        int size = Math.min(list.size(), llCategory1.getChildCount());
        for (int i = 0; i < size; i++){
            final SubCategoryBean bean = list.get(i);
            View categoryView = llCategory1.getChildAt(i);
            SimpleDraweeView sdvThumb = categoryView.findViewById(R.id.sdv_Thumb);
            TextView tvTitleName = categoryView.findViewById(R.id.tv_TitleName);

            FrescoHelper.setImageUri(bean.getImgUrl(), sdvThumb);
            tvTitleName.setText(bean.getTitle());
            categoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 搜索此二级类别
                    ActivityManager.gotoSearchGoodsActivity(mContext, bean.getTitle(), bean.getKeyword(), "");
                }
            });
        }

        LinearLayout llCategory2 = headerView.findViewById(R.id.ll_Category2);
        // Item i maps to child i minus the first row's size. If the list has no more items than
        // the first row holds, this loop does not run.
        int offset = llCategory1.getChildCount();
        size = Math.min(list.size(), offset + llCategory2.getChildCount());
        for (int i = offset; i < size; i++){
            final SubCategoryBean bean = list.get(i);
            View categoryView = llCategory2.getChildAt(i - llCategory1.getChildCount());
            SimpleDraweeView sdvThumb = categoryView.findViewById(R.id.sdv_Thumb);
            TextView tvTitleName = categoryView.findViewById(R.id.tv_TitleName);

            FrescoHelper.setImageUri(bean.getImgUrl(), sdvThumb);
            tvTitleName.setText(bean.getTitle());
            categoryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityManager.gotoSearchGoodsActivity(mContext, bean.getTitle(), bean.getKeyword(), "");
                }
            });
        }

        // The header is attached only after both rows are filled.
        mAdapter.setHeaderView(headerView, rvList);
    }

    @Override
    public void onSubCategoryFailed() {
        // Both rows are hidden, but the header is still attached, so the filter inside it stays in
        // the list.
        headerView.findViewById(R.id.ll_Category1).setVisibility(View.GONE);
        headerView.findViewById(R.id.ll_Category2).setVisibility(View.GONE);
        mAdapter.setHeaderView(headerView, rvList);
    }

    @Override
    @UiThread
    public void onLoadSuccess(boolean isCompleted, boolean isSuccess) {
        hideLoadingDialog();

        // Page 1 means a pull-to-refresh, a filter change or a load-more that asked for page 1
        // again after it failed, so isCompleted is ignored and both indicators are finished.
        if (mPage == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSuccess);
        } else if (isCompleted) {
            xRefreshView.finishLoadMoreWithNoMoreData();
        } else {
            xRefreshView.finishLoadMore(isSuccess);
        }

        // mPage advances only on success, so the next load-more requests the following page; after
        // a failure it requests the same page again.
        if (isSuccess) {
            mPage++;
        }
    }
}
