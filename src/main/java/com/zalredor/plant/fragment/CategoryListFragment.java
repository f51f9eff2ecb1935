/*
 * Shows the shops of one category as a three-column grid of items, with optional header cards
 * above it. Every item and card opens a web page for its URL. The category id is stored in the
 * fragment arguments by newInstance and read back in initVariables. It is then passed to the
 * presenter's queryCategory once initViews has built the grid. Results arrive through
 * onCategoryLoad, which adds headers and grid items to the same adapter.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.CategoryListAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.CategoryShopBean;
import com.zalredor.plant.contract.ICategoryListFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.presenter.CategoryListFragPresenterImpl;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

/**
 * 商品分类——商品列表
 */
public class CategoryListFragment extends AppBaseFragment<ICategoryListFragContract.IPresenter>
                                implements ICategoryListFragContract.IView{

    /**
     * Argument key that newInstance writes and initVariables reads for the category id.
     */
    public static final String INPUT_CATEGORY = "input_category";

    private RecyclerView rvList;
    private CategoryListAdapter mAdapter;

    private String mCategory;

    /**
     * The fragment has to be created through this factory, because initVariables reads the id from
     * getArguments(). That returns null for a fragment built without setArguments.
     */
    public static final CategoryListFragment newInstance(String category) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_CATEGORY, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ICategoryListFragContract.IPresenter createPresenter() {
        return new CategoryListFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mCategory = getArguments().getString(INPUT_CATEGORY);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_category_list;
    }

    @Override
    protected void initViews(View rootView, Bundle saveInstanceState) {
        initRecycleView(rootView);
        // The query starts as soon as the view is built. The adapter it fills already exists
        // because initRecycleView ran just before.
        getPresenter().queryCategory(mCategory);
    }

    private void initRecycleView(View rootView) {
        rvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mAdapter = new CategoryListAdapter();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the adapter's data index, so getItem returns the clicked grid item's
                // bean, and its URL opens in the web activity.
                CategoryShopBean.SmallsBean bean = mAdapter.getItem(position);
                ActivityManager.gotoWebActivity(mContext, bean.getUrl());
            }
        });

        // Three items per row.
        int columnCount = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, columnCount);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

    }

    /**
     * 对外接口
     */

    @Override
    public void onCategoryLoad(CategoryShopBean data) {
        // Headers and grid items are added only when smalls is non-empty. If smalls is empty, tops
        // are ignored as well.
        if (!Utils.isListEmpty(data.getSmalls())) {
            if (Utils.isListNotEmpty(data.getTops())) {
                // Each top entry becomes its own header view, added in list order. With two tops
                // and five smalls, the list shows two header cards, then the five items in rows of
                // three and two.
                for (CategoryShopBean.SmallsBean bean : data.getTops()) {
                    // Copied into an effectively final local so the click listener below keeps
                    // this entry's URL.
                    String targetUrl = bean.getUrl();
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category_list_header, null);
                    SimpleDraweeView ivShopThumb = itemView.findViewById(R.id.iv_ShopThumb);
                    TextView tvShopName = itemView.findViewById(R.id.tv_ShopName);
                    TextView tvRebateSummary = itemView.findViewById(R.id.tv_RebateSummary);

                    FrescoHelper.setImageUri(bean.getImgUrl(), ivShopThumb);
                    tvShopName.setText(bean.getTitle());
                    tvRebateSummary.setText(bean.getRemark());

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityManager.gotoWebActivity(mContext, targetUrl);
                        }
                    });
                    mAdapter.addHeaderView(itemView);
                }
            }

            // addData appends to whatever the adapter already holds rather than replacing it.
            mAdapter.addData(data.getSmalls());
        }
    }


}
