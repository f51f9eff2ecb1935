/*
 * Shows the home screen: a vertical goods list whose header holds an advert image, a row of brands
 * and a numbered hot-sale list, under a top bar with search and a message box. The fragment is the
 * view side of a presenter: it only asks the presenter for data and draws what returns through the
 * IView callbacks. mPageNo is shared by loadData, onDataList and onDataLoaded. Page 1 also
 * requests the header data and replaces the list, later pages append, and the page number moves on
 * only after a successful load. The first load starts when the page is first shown, and each later
 * visit recounts unread messages and redraws the list if VIP status changed.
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
import com.zalredor.plant.contract.IHomeFragContract;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.HomeFragPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.NotificationUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

import java.util.List;

/**
 * 首页界面
 */
public class HomeFragment extends AppBaseFragment<IHomeFragContract.IPresenter> implements IHomeFragContract.IView {

    private View llTopSearch, llTopTitle;
    private View ivUnreadHint;
    private RecyclerView rvList;
    private SelGoodsAdapter mAdapter;
    private SmartRefreshLayout xRefreshView;

    private LayoutInflater mInflater;
    private SimpleDraweeView sdvAdvert;
    private LinearLayout llBrands, llHotSale;

    private int mPageNo;//当前页数
    private boolean mLastVipStatus;//最后一次获取到的vip状态
    /**
     * Link from the last advert fetch; clicking the advert opens it, and the click does nothing
     * while this is still null.
     */
    private LinkBean mLinkBean;

    @Override
    protected IHomeFragContract.IPresenter createPresenter() {
        return new HomeFragPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // Snapshot of VIP status, so onUserVisible can tell whether it changed while the page was
        // hidden and redraw the list.
        mLastVipStatus = UserManager.getInstance().isVip();
        // Starting at 1 makes the first loadData fetch the header parts as well as the first goods
        // page.
        mPageNo = 1;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        llTopSearch = view.findViewById(R.id.ll_TopSearch);
        llTopTitle = view.findViewById(R.id.ll_TopTitle);
        ivUnreadHint = view.findViewById(R.id.iv_UnreadHint);

        // The recycler view must be set up before the header, because initHeaderView attaches the
        // header to the mAdapter created here.
        initRecycleView(view);
        initRefreshView(view);
        initHeaderView();

        // One listener serves both top-bar views and the header entries, and tells them apart by
        // view id.
        View.OnClickListener listener = createClickListener();
        llTopSearch.setOnClickListener(listener);
        findViewFromLayout(view, R.id.iv_MsgBox).setOnClickListener(listener);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The top padding equals the system bar height, so the title sits below the status bar.
        llTopTitle.setPadding(0, getSystemBarHeight(), 0, 0);
        // Only the refresh animation is played, without calling onRefresh, so loadData is started
        // directly here; mPageNo is still 1, so the header queries go out too.
        xRefreshView.autoRefreshAnimationOnly();
        loadData();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        boolean isVip = UserManager.getInstance().isVip();
        // Rows are redrawn only when the status differs from the last one seen, for example after
        // the user became VIP on another screen.
        if (mLastVipStatus != isVip) {
            mAdapter.notifyDataSetChanged();
            mLastVipStatus = UserManager.getInstance().isVip();
        }

        // The unread count is refreshed on every return to the page, not only by page-1 loads.
        getPresenter().countUnreadMessage();
    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    /**
     * 顶部栏目以及中间推荐品牌和热卖单品
     */
    private void initHeaderView() {
        // The header is inflated without a parent; the adapter places it above the goods rows.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.fragment_recommend_header, null);

        llBrands = (LinearLayout) headerView.findViewById(R.id.ll_Brands);
        llHotSale = (LinearLayout) headerView.findViewById(R.id.ll_HotSale);
        sdvAdvert = (SimpleDraweeView) headerView.findViewById(R.id.sdv_Advert);

        mAdapter.setHeaderView(headerView);

        View.OnClickListener listener = createClickListener();
        sdvAdvert.setOnClickListener(listener);

        headerView.findViewById(R.id.fl_Invite).setOnClickListener(listener);
        headerView.findViewById(R.id.fl_BigDiscounts).setOnClickListener(listener);
        headerView.findViewById(R.id.fl_Newer).setOnClickListener(listener);
    }

    private void initRecycleView(View view) {
        rvList = (RecyclerView) view.findViewById(R.id.rv_list);
        //初始化recycleView
        mAdapter = new SelGoodsAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SelGoodsBean bean = mAdapter.getItem(position);
                // The clicked row's item id and item URL open the goods detail page.
                ActivityManager.gotoGoodsDetailActivity(mContext, bean.getNumIid(), bean.getItemUrl());
            }
        });
    }

    private void initRefreshView(View view) {
        //刷新控件初始化
        xRefreshView = (SmartRefreshLayout) view.findViewById(R.id.xrv_refresh_view);
        xRefreshView.setRefreshFooter(new ClassicsFooter(mContext));
        xRefreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the current mPageNo, which onDataLoaded already advanced
                // after the last successful page.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down resets to page 1, so loadData reloads the header data and onDataList
                // replaces the list instead of appending.
                mPageNo = 1;
                loadData();
            }
        });
    }

    private void loadData() {
        // The link, advert, hot goods and unread count are requested only with the first page.
        if (mPageNo == 1) {
            getPresenter().queryLink();
            getPresenter().queryAdvert();
            getPresenter().getHotGoods();
            getPresenter().countUnreadMessage();
        }

        //获取商品列表
        getPresenter().getSelectGoods(mPageNo);
    }

    /**
     * 创建点击事件监听
     *
     * @return 点击事件监听
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids with no case here are ignored.
                switch (view.getId()) {
                    case R.id.iv_MsgBox:
                        //消息
                        ActivityManager.gotoMsgBoxActivity(mContext);
                        break;
                    case R.id.sdv_Advert:
                        //广告
                        if (mLinkBean != null) {
                            ActivityManager.gotoWebActivity(mContext, mLinkBean.getLink());
                        }
                        break;
                    case R.id.ll_TopSearch:
                        //超级搜索
                        ActivityManager.gotoSuperSearchActivity(mContext);
                        break;
                    case R.id.fl_Invite:
                        //邀请好友
                        if (UserManager.getInstance().checkLoginValid(mContext)) {
                            ActivityManager.gotoRelationshipActivity(mContext);
                        }
                        break;
                    case R.id.fl_BigDiscounts:
                        //今日优惠
                        ActivityManager.gotoTodayFavorActivity(mContext);
                        break;
                    case R.id.fl_Newer:
                        //新人专享
                        ActivityManager.gotoNewerExclusiveActivity(mContext);
                        break;
                }
            }
        };
    }

    @Override
    public void onUnreadMsgCount(boolean isHasUnread) {
        if (isHasUnread) {
            ivUnreadHint.setVisibility(View.VISIBLE);

            //检查是否显示通知开启弹窗
            if (SpfUtils.getInstance().isShowNotificationPermissionDlg()) {
                if (!NotificationUtils.isNotificationEnable(mContext)) {
                    showNotificationPermissionDlg();
                    //不再显示
                    SpfUtils.getInstance().disableShowNotificationPermissionDlg();
                }
            }
        } else {
            // INVISIBLE hides the dot but keeps its space in the layout.
            ivUnreadHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBannerLoad(List<LinkBean> linkBeanList) {
    }

    @Override
    public void onBrandLoad(List<LinkBean> linkBeanList) {
        // Old brand views are removed first, so repeated loads replace the row instead of stacking
        // entries.
        llBrands.removeAllViews();
        for (LinkBean linkBean : linkBeanList) {
            View view = mInflater.inflate(R.layout.component_brand_item, null);
            // Width 0 with weight 1 splits the row equally, so four brands each take a quarter.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;

            TextView tvBrandTitle = (TextView) view.findViewById(R.id.tv_BrandTitle);
            SimpleDraweeView ivBrandLogo = (SimpleDraweeView) view.findViewById(R.id.iv_BrandLogo);

            FrescoHelper.setImageUri(linkBean.getImgUrl(), ivBrandLogo);
            tvBrandTitle.setText(linkBean.getTitle());
            // The bean rides on the view's tag, and the click handler reads it back from the
            // clicked view.
            view.setTag(linkBean);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinkBean bean = (LinkBean) view.getTag();
                    ActivityManager.gotoWebActivity(mContext, bean.getLink(), 0);
                }
            });
            llBrands.addView(view, lp);
        }
    }

    @Override
    public void onHotGoodsList(List<SelGoodsBean> hotGoodsList) {
        llHotSale.removeAllViews();
        // Numbering starts at 1: the counter is raised before use, so the first item shows 1.
        int sortNo = 0;
        for (SelGoodsBean bean : hotGoodsList) {
            sortNo++;
            View view = mInflater.inflate(R.layout.component_hot_goods_item, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tv_Title);
            TextView tvSrcPrice = (TextView) view.findViewById(R.id.tv_Price);
            TextView tvCurrPrice = (TextView) view.findViewById(R.id.tv_FinalPrice);
            TextView tvSortNo = (TextView) view.findViewById(R.id.tv_SortNo);
            TextView tvCoupon = (TextView) view.findViewById(R.id.tv_Coupon);
            SimpleDraweeView sdvThumb = (SimpleDraweeView) view.findViewById(R.id.iv_GoodsThumb);

            FrescoHelper.setImageUri(bean.getPictUrl(), sdvThumb);
            tvSortNo.setText(sortNo + "");
            tvTitle.setText(bean.getTitle());
            // The struck-through price is zkFinalPrice, and the price shown next to it takes off
            // the coupon when there is one.
            tvSrcPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(bean.getZkFinalPrice()));
            //添加删除线,设置抗锯齿
            tvSrcPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvSrcPrice.getPaint().setAntiAlias(true);

            if (bean.isHasCoupon()) {//有优惠卷
                tvCoupon.setVisibility(View.VISIBLE);
                tvCoupon.setText("券" + MoneyUtils.formatMoneyNoSeparator(bean.getCouponAmount()) + "元");
                //优惠后的价格
                DoubleOperation lastPrice = DoubleOperation.doubleSub(bean.getZkFinalPrice(),
                        bean.getCouponAmount());
                tvCurrPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(lastPrice.getDouble()));
            } else {
                // Without a coupon, the struck-through price and the current price show the same
                // amount.
                tvCurrPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(bean.getZkFinalPrice()));
            }
            view.setTag(bean);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SelGoodsBean bean = (SelGoodsBean) view.getTag();
                    ActivityManager.gotoGoodsDetailActivity(mContext, bean.getNumIid(), bean.getItemUrl());
                }
            });

            llHotSale.addView(view);
        }
    }

    @Override
    public void onDataList(List<SelGoodsBean> goodsList) {
        if (mPageNo == 1) {
            // A first page replaces the list, and an empty first page still notifies the adapter
            // so the cleared rows disappear.
            mAdapter.getData().clear();
            if (Utils.isListEmpty(goodsList)) {
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        // An empty later page leaves the list as it is; the footer state is handled in
        // onDataLoaded.
        if (Utils.isListEmpty(goodsList)) {
            return;
        }

        mAdapter.addData(goodsList);
    }

    @Override
    public void onDataLoaded(boolean isAllLoaded, boolean isSuccess) {
        // Page 1 ends the refresh, and a load-more that asked for page 1 again after it failed.
        // Later pages end load-more, and the footer switches to no-more-data once everything is
        // loaded.
        if (mPageNo == 1) {
            xRefreshView.finishRefresh();
            xRefreshView.finishLoadMore(isSuccess);
        } else {
            if (isAllLoaded) {
                xRefreshView.finishLoadMoreWithNoMoreData();
            } else {
                xRefreshView.finishLoadMore(isSuccess);
            }
        }

        // Only success moves the page on: a loaded page 2 sets mPageNo to 3, while a failed page 2
        // stays at 2, so the next load-more asks for it again.
        if (isSuccess) {
            mPageNo++;
        }
    }

    @Override
    public void onAdvertFetch(LinkBean linkBean) {
        mLinkBean = linkBean;

        // TextUtils.isEmpty is true for null or "", and GONE then frees the advert's space in the
        // header.
        if (TextUtils.isEmpty(linkBean.getImgUrl())) {
            sdvAdvert.setVisibility(View.GONE);
        } else {
            sdvAdvert.setVisibility(View.VISIBLE);
            FrescoHelper.setImageUri(linkBean.getImgUrl(), sdvAdvert);
        }
    }

    private void showNotificationPermissionDlg() {
        // The left button closes the dialog and tells the user where notifications can be turned
        // on later; the right button closes it and calls NotificationUtils.enableNotification.
        CustomDialog dialog = new CustomDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("打开通知提醒，实时获取最新的账户信息");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showToast("可以在我的~账户设置里开启通知提醒！");
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                NotificationUtils.enableNotification(mContext);
            }
        });
        dialog.setRightBtnName("确认");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }
}
