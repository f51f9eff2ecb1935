/*
 * Builds the recommend page: a header holding a banner, a brand row, a ranked hot-goods list, an
 * advert image and shortcut entries, placed above a paged list of selected goods. loadData sends
 * requests through the presenter, and the results come back through the IView callbacks, which
 * fill the header views or the list adapter. mPageNo is the shared state: it decides whether the
 * header sections are requested, whether onDataList replaces or appends, and how the refresh
 * layout finishes. onDataLoaded advances it and onRefresh resets it. initViews must create the
 * adapter before the header, because the header is attached to that adapter.
 */
package com.zalredor.plant.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.SelGoodsAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.contract.IRecommendFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.RecommendFragPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

public class RecommendFragment extends AppBaseFragment<IRecommendFragContract.IPresenter>
        implements IRecommendFragContract.IView {

    private LayoutInflater mInflater;
    private SmartRefreshLayout xRefreshView;
    private BGABanner mTopBanner;
    private LinearLayout llBrands;
    private LinearLayout llHotSale;
    private SimpleDraweeView sdvAdvert;
    private RecyclerView rvList;
    private SelGoodsAdapter mAdapter;

    private FragmentContainerHelper mFramentContainerHelper;

    /**
     * Page to request next, starting at 1. The value 1 marks the first page: header queries run,
     * the list is replaced, and a refresh is finished. It only grows on a successful load.
     */
    private int mPageNo;
    /**
     * Advert from the latest onAdvertFetch; it stays null until then, and advert clicks do nothing
     * while it is null.
     */
    private LinkBean mLinkBean;

    public static RecommendFragment getInstance() {
        return new RecommendFragment();
    }

    @Override
    protected IRecommendFragContract.IPresenter createPresenter() {
        return new RecommendFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mPageNo = 1;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_recommend;
    }

    @Override
    protected void initViews(View rootView, Bundle saveInstanceState) {
        // The order matters: initRecycleView creates mAdapter, and initHeaderView later calls
        // mAdapter.setHeaderView, which would fail on a null adapter.
        initRecycleView(rootView);
        initRefreshView(rootView);
        initHeaderView();
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // This only plays the refresh animation, so loadData is called directly. mPageNo is still
        // 1 from initVariables, so the first load includes the header queries.
        xRefreshView.autoRefreshAnimationOnly();
        loadData();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // The banner auto-plays only while the page is visible to the user; onUserInvisible stops
        // it again.
        mTopBanner.startAutoPlay();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
        mTopBanner.stopAutoPlay();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_recommend_header, null);
        llBrands = (LinearLayout) headerView.findViewById(R.id.ll_Brands);
        llHotSale = (LinearLayout) headerView.findViewById(R.id.ll_HotSale);
        sdvAdvert = (SimpleDraweeView) headerView.findViewById(R.id.sdv_Advert);
        initBannerList(headerView);
        // As the adapter's header, these views scroll together with the goods list.
        mAdapter.setHeaderView(headerView);
        // A single listener handles all four header entries and tells them apart by view id in
        // createClickListener.
        View.OnClickListener clickListener = createClickListener();
        sdvAdvert.setOnClickListener(clickListener);
        headerView.findViewById(R.id.ll_Invite).setOnClickListener(clickListener);
        headerView.findViewById(R.id.rl_TodayDiscount).setOnClickListener(clickListener);
        headerView.findViewById(R.id.rl_NewUser).setOnClickListener(clickListener);
    }

    private void initBannerList(View headerView) {
        mTopBanner = (BGABanner) findViewFromLayout(headerView, R.id.banner_top);
        mTopBanner.setAdapter(new BGABanner.Adapter<View, LinkBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, LinkBean model, int position) {
                SimpleDraweeView sdvBanner = (SimpleDraweeView)itemView.findViewById(R.id.sdv_Banner);
                FrescoHelper.setImageUri(model.getImgUrl(), sdvBanner);
            }
        });
        mTopBanner.setDelegate(new BGABanner.Delegate<View, LinkBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, LinkBean model, int position) {
                ActivityManager.gotoWebActivity(mContext, model.getLink(), 0);
            }
        });
    }

    private void initRecycleView(View rootView) {
        rvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mAdapter = new SelGoodsAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        // Opens the detail screen for the tapped list item, using its numIid and itemUrl.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelGoodsBean goodsBean = mAdapter.getItem(position);
                ActivityManager.gotoGoodsDetailActivity(mContext, goodsBean.getNumIid(), goodsBean.getItemUrl());
            }
        });

    }

    private void initRefreshView(View rootView) {
        // 设置RefreshLayout的Footer和刷新/加载监听
        xRefreshView = (SmartRefreshLayout) rootView.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses mPageNo, which onDataLoaded already advanced after the previous
                // successful page. For example, after page 1 succeeds, this requests page 2.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes loadData fetch the header data again and makes onDataList
                // replace the list instead of appending to it.
                mPageNo = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        // Banner, brands, advert and hot goods belong to the header, so they are fetched only with
        // the first page. Later pages request only the selected goods.
        if (mPageNo == 1) {
            getPresenter().queryBanner();
            getPresenter().queryLink();
            getPresenter().queryAdvert();
            getPresenter().getHotGoods();
        }
        getPresenter().getSelectGoods(mPageNo);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sdv_Advert:
                        // Clicks are ignored until an advert has been fetched.
                        if (null != mLinkBean) {
                            ActivityManager.gotoWebActivity(mContext, mLinkBean.getLink());
                        }
                        break;
                    case R.id.ll_Invite:
                        // Invite opens only when checkLoginValid returns true.
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoRelationshipActivity(mContext);
                        }
                        break;
                    case R.id.rl_TodayDiscount:
                        ActivityManager.gotoTodayFavorActivity(mContext);
                        break;
                    case R.id.rl_NewUser:
                        ActivityManager.gotoNewerExclusiveActivity(mContext);
                        break;
                }
            }
        };
    }

    @Override
    public void onBannerLoad(List<LinkBean> list) {
        // Replaces the banner pages with one item_banner view per link; fillBannerItem then loads
        // each image.
        mTopBanner.setData(R.layout.item_banner, list, null);
    }

    @Override
    public void onBrandLoad(List<LinkBean> list) {
        // Old brand views are removed first, so a refresh replaces the row instead of adding a
        // second set.
        llBrands.removeAllViews();
        for (LinkBean bean : list) {
            View itemView = mInflater.inflate(R.layout.component_brand_item, null);
            // Zero width with weight 1 splits the row evenly among the brands; with 4 brands, each
            // takes a quarter of the width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            TextView tvName = itemView.findViewById(R.id.tv_BrandTitle);
            SimpleDraweeView sdvThumb = itemView.findViewById(R.id.iv_BrandLogo);
            FrescoHelper.setImageUri(bean.getImgUrl(), sdvThumb);
            tvName.setText(bean.getTitle());
            // The click handler reads the bean back from the view's tag, so each view opens its
            // own link.
            itemView.setTag(bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkBean bean = (LinkBean) v.getTag();
                    ActivityManager.gotoWebActivity(mContext, bean.getLink(), 0);
                }
            });
            llBrands.addView(itemView, lp);
        }
    }

    @Override
    public void onHotGoodsList(List<SelGoodsBean> list) {
        llHotSale.removeAllViews();
        // The counter is incremented before use, so ranks start at 1: the first item shows "1" and
        // the third shows "3".
        int position = 0;
        for (SelGoodsBean bean : list) {
            position++;
            View itemView = mInflater.inflate(R.layout.component_hot_goods_item, null);
            // 获取信息
            TextView tvTitle = itemView.findViewById(R.id.tv_Title);
            TextView tvPrice = itemView.findViewById(R.id.tv_Price);
            TextView tvCouponPrice = itemView.findViewById(R.id.tv_FinalPrice);
            TextView tvSortNo = itemView.findViewById(R.id.tv_SortNo);
            TextView tvCoupon = itemView.findViewById(R.id.tv_Coupon);
            SimpleDraweeView sdvThumb = itemView.findViewById(R.id.iv_GoodsThumb);
            FrescoHelper.setImageUri(bean.getPictUrl(), sdvThumb);
            tvSortNo.setText(position +"");
            tvTitle.setText(bean.getTitle());
            tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(bean.getZkFinalPrice()));
            // The strike-through marks the pre-coupon price. setFlags replaces every paint flag,
            // including anti-aliasing, so the next line turns anti-aliasing back on.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvPrice.getPaint().setAntiAlias(true);
            // 如果有优惠劵 则显示优惠劵信息
            if (bean.isHasCoupon()) {
                tvCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("券" + MoneyUtils.formatMoneyNoSeparator(bean.getCouponAmount()) + "元");
                // Final price is zkFinalPrice minus couponAmount; for example, 59.9 with a 10
                // coupon shows "¥49.9".
                String price = MoneyUtils.formatMoneyNoSeparator(
                        DoubleOperation.doubleSub(bean.getZkFinalPrice(), bean.getCouponAmount()).getDouble());
                tvCouponPrice.setText("¥" + price);
            } else {
                // Without a coupon, the final price shown equals zkFinalPrice and the coupon label
                // keeps its layout default.
                String originPrice = MoneyUtils.formatMoneyNoSeparator(bean.getZkFinalPrice());
                tvCouponPrice.setText("¥" + originPrice);
            }
            itemView.setTag(bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SelGoodsBean bean = (SelGoodsBean)v.getTag();
                    ActivityManager.gotoGoodsDetailActivity(mContext, bean.getNumIid(), bean.getItemUrl());
                }
            });
            llHotSale.addView(itemView);
        }
    }

    @Override
    public void onDataList(List<SelGoodsBean> list) {
        // On the first page the existing items are dropped. If the new list is empty, addData is
        // never reached, so notifyDataSetChanged is called here to show the now-empty list.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(list)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Later pages append their items; an empty later page leaves the list as it is.
        if (!Utils.isListEmpty(list)) {
            mAdapter.addData(list);
        }
    }

    @Override
    public void onDataLoaded(boolean haveRequested, boolean isSucceed) {
        // The first page comes from a refresh, so the refresh is finished, and the footer's load
        // state is finished with the same success flag.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSucceed);
        } else {
            // On later pages a true first argument means there is no more data, so the footer
            // switches to its no-more-data state instead of reporting success or failure.
            if (haveRequested) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore(isSucceed);
            }
        }
        // The page advances only on success, so a failed load retries the same page: if page 3
        // fails, mPageNo stays 3 and the next load-more requests 3 again.
        if (isSucceed) {
            mPageNo++;
        }
    }

    @Override
    public void onAdvertFetch(LinkBean bean) {
        mLinkBean = bean;
        // An advert with an empty image URL hides the image view, although the bean is still
        // stored in mLinkBean.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            sdvAdvert.setVisibility(View.GONE);
        } else {
            sdvAdvert.setVisibility(View.VISIBLE);
            FrescoHelper.setImageUri(bean.getImgUrl(), sdvAdvert);
        }
    }

}
