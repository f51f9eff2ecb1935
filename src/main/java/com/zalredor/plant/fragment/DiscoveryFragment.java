/*
 * Drives the discovery screen. The header holds the user's membership card, an advert banner, a
 * row of VIP hot goods and three grocery slots. Below it is a two-column staggered grid of rebate
 * goods that pages with pull-to-refresh and load-more. mPageNo is the state the paging path
 * shares: loadData sends the header queries only when it is 1 and always requests that page of
 * rebate goods. onVipRebateGoods replaces the list on page 1 and appends otherwise, and
 * onDataLoaded advances the page after a success. The user card is redrawn on every visibility,
 * while data loads on first visibility and on refresh gestures.
 */
package com.zalredor.plant.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.SpaceItemDecoration;
import com.zalredor.plant.adapter.VipRebateAdapter;
import com.zalredor.plant.base.AppBaseFragment;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.bean.LinkBean;
import com.zalredor.plant.bean.SelGoodsBean;
import com.zalredor.plant.bean.UserInfoBean;
import com.zalredor.plant.bean.VipHotGoodsBean;
import com.zalredor.plant.contract.IDiscoveryFragContract;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.DiscoveryFragPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.List;

public class DiscoveryFragment extends AppBaseFragment<IDiscoveryFragContract.IPresenter>
        implements IDiscoveryFragContract.IView {

    private SmartRefreshLayout xRefreshView;
    private RecyclerView rvList;
    private VipRebateAdapter mAdapter;
    /**
     * Next rebate-goods page to request, starting at 1. Only onRefresh resets it, and only a
     * successful onDataLoaded raises it.
     */
    private int mPageNo;

    /**
     * Latest advert from onAdvertFetch, null until one arrives. The banner click reads its link.
     */
    private LinkBean mLinkBean; // 广告

    // HeadView
    private TextView tvUserType;
    private LinearLayout llVipHotSell;
    private SimpleDraweeView sdvAdvert;
    private TextView tvVipExpire;
    private TextView tvVipGet;
    private TextView tvUserNo;
    private TextView tvUserName;
    private SimpleDraweeView sdvPlantActivity;
    private View llGrocery1, llGrocery2, llGrocery3;
    private View rlUserInfo;
    private TextView tvGotoLogin;

    @Override
    protected IDiscoveryFragContract.IPresenter createPresenter() {
        return new DiscoveryFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mPageNo = 1;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initViews(View rootView, Bundle saveInstanceState) {
        // Order matters: initRecycleView creates mAdapter, and initHeaderView needs it for
        // setHeaderView. Swapping these calls would reach a null adapter.
        initRecycleView(rootView);
        initRefreshView(rootView);
        initHeaderView();

        View flBarArea = rootView.findViewById(R.id.fl_BarArea);

        // Sizes the fl_BarArea strip to the value from getSystemBarHeight() by writing its layout
        // params in place.
        int statusBarHeight = getSystemBarHeight();
        flBarArea.getLayoutParams().height = statusBarHeight;
    }

    private void initHeaderView() {
        // Every header view that the callbacks later update is looked up once here and kept in the
        // fields below.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_discovery_header, null);
        tvUserType = headerView.findViewById(R.id.tv_UserType);
        sdvAdvert = headerView.findViewById(R.id.sdv_Advert);
        tvVipExpire = headerView.findViewById(R.id.tv_VipExpire);
        tvVipGet = headerView.findViewById(R.id.tv_VipGet);
        tvUserNo = headerView.findViewById(R.id.tv_UserNo);
        tvUserName = headerView.findViewById(R.id.tv_UserName);
        llVipHotSell = headerView.findViewById(R.id.ll_VipHotSell);
        sdvPlantActivity = headerView.findViewById(R.id.sdv_PlantActivity);
        llGrocery1 = headerView.findViewById(R.id.ll_Grocery1);
        llGrocery2 = headerView.findViewById(R.id.ll_Grocery2);
        llGrocery3 = headerView.findViewById(R.id.ll_Grocery3);
        tvGotoLogin = headerView.findViewById(R.id.tv_GotoLogin);
        rlUserInfo = headerView.findViewById(R.id.rl_UserInfo);

        // One listener serves all six clickable header views and branches on the view id.
        View.OnClickListener clickListener = createClickListener();
        headerView.findViewById(R.id.ll_GroceryMore).setOnClickListener(clickListener);
        headerView.findViewById(R.id.ll_MagicBox).setOnClickListener(clickListener);
        headerView.findViewById(R.id.iv_MagicBox).setOnClickListener(clickListener);
        sdvPlantActivity.setOnClickListener(clickListener);
        tvGotoLogin.setOnClickListener(clickListener);
        rlUserInfo.setOnClickListener(clickListener);

        mAdapter.setHeaderView(headerView);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first visit fills the user card and starts loading page 1. Later visits, through
        // onUserVisible, only redraw the user card.
        setUserInfo();
        loadData();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        setUserInfo();
    }

    private void setUserInfo() {
        // There are three states. Logged out shows the login prompt. Logged in without a cached
        // UserInfoBean shows the same prompt. Logged in with cached info shows the membership card
        // with the invite number, nickname and an advert chosen from the info's getV().
        if (UserManager.getInstance().isLogin()) {
            UserInfoBean infoBean = SpfUtils.getInstance().getUserInfo();
            if (infoBean == null) {
                rlUserInfo.setVisibility(View.GONE);
                tvGotoLogin.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the number's space in the header layout.
                tvUserNo.setVisibility(View.INVISIBLE);
            } else {
                rlUserInfo.setVisibility(View.VISIBLE);
                tvGotoLogin.setVisibility(View.GONE);
                tvUserNo.setVisibility(View.VISIBLE);
                FrescoHelper.setImageResource(UserManager.getInstance().getUserAdvert(infoBean.getV()), sdvAdvert);

                tvUserType.setText(UserManager.getInstance().getUserTypeDesc());
                tvUserNo.setText("No." + UserManager.getInstance().getInviteCode());
                tvUserName.setText(UserManager.getInstance().getUserNickname());
                // VIP members get the VIP badge, an expiry-date text and a renew label. Others get
                // the normal badge, an upgrade label and a fixed permanent-membership text.
                if (UserManager.getInstance().isVip()) {
                    tvUserType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_type_vip, 0, 0, 0);
                    tvVipExpire.setVisibility(View.VISIBLE);
                    tvVipExpire.setText(UserManager.getInstance().getVipExpress() + "到期");
                    tvVipGet.setText("续费");
                } else {
                    tvUserType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_type_normal, 0, 0, 0);
                    tvVipGet.setText("升级");
                    tvVipExpire.setText("永久会籍");
                }
            }
        } else {
            tvUserType.setText("未登录");
            tvUserType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_user_type_normal, 0, 0, 0);
            tvUserNo.setVisibility(View.INVISIBLE);
            rlUserInfo.setVisibility(View.GONE);
            tvGotoLogin.setVisibility(View.VISIBLE);
        }
    }

    private void initRefreshView(View rootView) {
        xRefreshView = (SmartRefreshLayout) rootView.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page 1. That also makes loadData re-query the header data
                // and makes onVipRebateGoods replace the list.
                mPageNo = 1;
                loadData();
            }
        });
    }

    private void initRecycleView(View rootView) {
        rvList = (RecyclerView) rootView.findViewById(R.id.rv_list);
        mAdapter = new VipRebateAdapter();

        int columnCount = 2;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.addItemDecoration(new SpaceItemDecoration(mContext, 8));
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is the data index, so the bean is the clicked rebate item. Its
                // numIid and item URL open the goods detail screen.
                SelGoodsBean goodsItem = mAdapter.getItem(position);
                ActivityManager.gotoGoodsDetailActivity(mContext, goodsItem.getNumIid(), goodsItem.getItemUrl());
            }
        });
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sdv_PlantActivity:
                        // The banner can be tapped before any advert has arrived, and then a null
                        // mLinkBean makes the tap do nothing.
                        if (mLinkBean != null) {
                            ActivityManager.gotoWebActivity(mContext, mLinkBean.getLink());
                        }
                        break;
                    case R.id.ll_GroceryMore:
                        ActivityManager.gotoGroceryListActivity(mContext);
                        break;
                    // The magic box container opens a fixed rules web page, while its image below
                    // opens the magic box screen itself.
                    case R.id.ll_MagicBox:
                        ActivityManager.gotoWebActivity(mContext, "http://www.rules-host.example/box_regulation.html");
                        break;
                    case R.id.iv_MagicBox:
                        ActivityManager.gotoMagicBoxActivity(mContext);
                        break;
                    case R.id.tv_GotoLogin:
                        ActivityManager.gotoLoginActivity(mContext);
                        break;
                    case R.id.rl_UserInfo:
                        ActivityManager.gotoPlanterGetActivity(mContext);
                        break;
                }
            }
        };
    }

    private void loadData() {
        // Header data (advert, VIP hot goods, groceries) belongs to page 1 only. Example: a
        // refresh sends four queries, and the next load-more sends one query, for page 2.
        if (mPageNo == 1) {
            getPresenter().queryAdvert();
            getPresenter().queryMemHotGoods();
            getPresenter().queryGroceryGoodsList();
        }
        getPresenter().queryMemRebateGoods(mPageNo);
    }

    /**
     * 对外接口
     */

    @Override
    public void onAdvertFetch(LinkBean bean) {
        mLinkBean = bean;
        // TextUtils.isEmpty treats null and "" alike, so an advert without an image hides the
        // banner. mLinkBean is still kept.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            sdvPlantActivity.setVisibility(View.GONE);
        } else  {
            sdvPlantActivity.setVisibility(View.VISIBLE);
            FrescoHelper.setImageUri(bean.getImgUrl(), sdvPlantActivity);
        }
    }


    @Override
    public void onVipHotGoods(List<VipHotGoodsBean> goodsList) {
        int itemCount = llVipHotSell.getChildCount();
        // Fills at most as many slots as the container has children. With two goods and three
        // children, slots 0 and 1 are filled and slot 2 is hidden below.
        int end = Math.min(goodsList.size(), itemCount);
        for (int i = 0; i < end; i++) {
            View itemView = llVipHotSell.getChildAt(i);
            itemView.setVisibility(View.VISIBLE);
            VipHotGoodsBean bean = goodsList.get(i);
            // Captured as locals so each slot's listener keeps its own goods.
            String goodsId = bean.getNumIid();
            String linkUrl = bean.getItemUrl();
            SimpleDraweeView ivGoodsThumb = itemView.findViewById(R.id.iv_GoodsThumb);
            TextView tvSortNo = itemView.findViewById(R.id.tv_SortNo);
            TextView tvTitle = itemView.findViewById(R.id.tv_Title);
            TextView tvFinalPrice = itemView.findViewById(R.id.tv_FinalPrice);
            TextView tvPrice = itemView.findViewById(R.id.tv_Price);
            View llItemBottom = itemView.findViewById(R.id.ll_ItemBottom);
            FrescoHelper.setImageUri(bean.getPictUrl(), ivGoodsThumb);
            // The displayed rank is one-based, so index 0 shows 1.
            tvSortNo.setText("" + (i + 1));
            tvTitle.setText(bean.getTitle());
            tvFinalPrice.setText(MoneyUtils.formatMoneySelfAdaptive(bean.getFinalPrice()));
            tvPrice.setText("¥"+MoneyUtils.formatMoneySelfAdaptive(bean.getZkFinalPrice()));
            // 设置颜色
            GradientDrawable myGrad = (GradientDrawable) llItemBottom.getBackground();
            // The cast requires ll_ItemBottom's background to be a GradientDrawable. It is then
            // recolored by rank and given 5dp corners, converted to pixels.
            myGrad.setColor(getVipHotSellBottomColor(i));
            myGrad.setCornerRadius(Utils.dp2px(mContext, 5));
            // 设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityManager.gotoGoodsDetailActivity(mContext, goodsId, linkUrl);
                }
            });
        }
        // Leftover slots become INVISIBLE and keep their space, so a shorter list does not
        // collapse the row. Goods beyond the child count are never shown.
        for (int i = end; i < itemCount; i++) {
            View itemView = llVipHotSell.getChildAt(i);
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    private int getVipHotSellBottomColor(int pos) {
        // Only positions 0, 1 and 2 have colors. Any other position returns 0x00000000, which is
        // fully transparent.
        int color = 0x00000000;
        switch (pos) {
            case 0:
                color =  0xFFF1E0B1;
                break;
            case 1:
                color = 0xFFEBF2F2;
                break;
            case 2:
                color = 0xFFFBE0C9;
                break;
        }
        return color;
    }

    @Override
    public void onVipRebateGoods(List<SelGoodsBean> goodsList) {
        // Page 1 replaces the list, so old items are cleared first. When page 1 is empty, addData
        // never runs, and notifyDataSetChanged is the only call that redraws the emptied grid.
        if (mPageNo == 1) {
            mAdapter.getData().clear();
            if (Utils.isListEmpty(goodsList)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // Later pages only append. An empty or null page changes nothing.
        if (!Utils.isListEmpty(goodsList)) {
            mAdapter.addData(goodsList);
        }
    }

    @Override
    public void onDataLoaded(boolean isCompleted, boolean isSuccess) {
        // On page 1, both the refresh and load-more indicators are closed. On later pages,
        // isCompleted shows the no-more-data state, and otherwise load-more ends with the success
        // flag.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSuccess);
        } else {
            if (isCompleted) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore(isSuccess);
            }
        }
        // mPageNo is read above and by onVipRebateGoods before being raised here, so a page's
        // goods must be delivered before its onDataLoaded. Example: page 1 succeeds, so mPageNo
        // becomes 2. A failed page 2 leaves it at 2, so the next load-more asks for page 2 again.
        if (isSuccess) {
            mPageNo += 1;
        }
    }


    @Override
    public void onGroceryLoad(List<GroceryBean> groceryList) {
        // Up to three groceries fill the fixed slots in order. Extra entries are ignored, and
        // slots without an entry keep their previous content.
        if (groceryList.size() > 0) {
            GroceryBean item = groceryList.get(0);
            setupGroceryView(item, llGrocery1);
        }

        if (groceryList.size() > 1) {
            GroceryBean item = groceryList.get(1);
            setupGroceryView(item, llGrocery2);
        }

        if (groceryList.size() > 2) {
            GroceryBean item = groceryList.get(2);
            setupGroceryView(item, llGrocery3);
        }
    }

    private void setupGroceryView(GroceryBean item, View dataView) {
        SimpleDraweeView ivGoodsThumb = dataView.findViewById(R.id.iv_GoodsThumb);
        TextView tvTitle = dataView.findViewById(R.id.tv_Title);
        TextView tvFinalPrice = dataView.findViewById(R.id.tv_FinalPrice);
        TextView tvPrice = dataView.findViewById(R.id.tv_Price);
        // Captured before the listener so each slot opens its own grocery.
        String groceryId = item.getId();

        FrescoHelper.setImageUri(item.getImgUrl(), ivGoodsThumb);
        tvTitle.setText(item.getTitle());
        // tvPrice shows getPrice with a ¥ prefix, while tvFinalPrice shows getPreprice2 without
        // one.
        tvPrice.setText("¥"+MoneyUtils.formatMoneySelfAdaptive(item.getPrice()));
        tvFinalPrice.setText(MoneyUtils.formatMoneySelfAdaptive(item.getPreprice2()));

        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.gotoGroceryDetailActivity(mContext, groceryId, false);
            }
        });
    }
}
