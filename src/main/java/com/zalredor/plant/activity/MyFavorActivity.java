/*
 * Shows the saved favourite goods in a vertical list and lets the user delete one with a long
 * press. onStart reloads the list from FavorManager each time the screen starts. A tap opens the
 * goods detail screen. A confirmed delete edits the same list object the adapter was given. The
 * XRefreshView has pulling and auto loading turned off and is used only for its empty layout.
 * onDestroy hands the possibly shortened list back to FavorManager.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.GoodsTaobaoAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.dialog.CustomDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.manager.FavorManager;
import com.zalredor.plant.utils.Utils;

import java.util.List;

/**
 * 我的收藏 页面
 */
public class MyFavorActivity extends AppBaseActivity {

    private XRefreshView xRefreshView;
    private RecyclerView rvList;
    private GoodsTaobaoAdapter mAdapter;
    /**
     * Holds the list last read in loadData. Deletions edit it in place, and onDestroy hands it
     * back. It stays null until onStart has run.
     */
    private List<TkGoodsBean> mFavorList;

    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_favor;
    }

    @Override
    protected Object createPresenter() {
        // No presenter is used; data comes straight from FavorManager.
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        // loadData in onStart uses both mAdapter and xRefreshView, so these views must be built
        // before the screen starts.
        initTitle();
        initRecycleView();
        initRefreshView();
    }

    private void initTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitle.setText("我的收藏");

        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecycleView() {
        rvList = findViewById(R.id.rv_list);
        // A tap passes the goods id and url supplied by the adapter on to the detail screen.
        mAdapter = new GoodsTaobaoAdapter(mContext, new GoodsTaobaoAdapter.ClickListener() {
            @Override
            public void onClick(String goodsId, String goodsUrl) {
                ActivityManager.gotoGoodsDetailActivity(mContext, goodsId, goodsUrl);
            }
        });
        // Turns the adapter's staggered mode off to match the vertical LinearLayoutManager set
        // below.
        mAdapter.enableStaggeredType(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);
        // A long press only asks for confirmation; nothing is removed until the right button is
        // pressed.
        mAdapter.setOnLongClickListener(new GoodsTaobaoAdapter.LongClickListener() {
            @Override
            public void onLongClick(String goodsId, String goodsUrl) {
                showDeleteDlg(goodsId);
            }
        });
    }

    private void initRefreshView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xrv_refresh_view);
        // With all four switches off the view never fetches anything itself.
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setEmptyView(R.layout.component_empty_view);
    }

    /**
     * 删除收藏的弹框
     */
    private void showDeleteDlg(final String goodsId) {
        final CustomDialog dialog = new CustomDialog();
        dialog.setContent("确认删除该收藏？");
        // The left button only dismisses, leaving the list untouched.
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");

        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed from the list in memory first. The adapter is then given the
                // same list again so it redraws, and the empty view shows once none are left.
                dialog.dismiss();
                removeFavor(goodsId);
                mAdapter.setDataList(mFavorList);
                xRefreshView.enableEmptyView(Utils.isListEmpty(mFavorList));
            }
        });
        dialog.setRightBtnName("确认");

        // The dialog's simple class name serves as the fragment tag.
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Removes only the first bean whose getNumIid equals goodsId, so duplicates after it remain. A
     * null or empty list, or an id with no match, leaves the list unchanged. The match is removed
     * after the loop, because removing inside a for-each would throw
     * ConcurrentModificationException.
     */
    private void removeFavor(String goodsId) {
        if (Utils.isListEmpty(mFavorList) == false) {
            TkGoodsBean delBean = null;
            for (TkGoodsBean bean : mFavorList) {
                if (bean.getNumIid().equals(goodsId)) {
                    delBean = bean;
                    break;
                }
            }
            if (delBean != null) {
                mFavorList.remove(delBean);
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start makes the list follow FavorManager whenever the screen comes
        // back to the foreground.
        loadData();
    }

    private void loadData() {
        mFavorList = FavorManager.getInstance().getFavorList();
        // An empty or null list only turns the empty view on and is not given to the adapter. A
        // non-empty list goes to the adapter.
        if (Utils.isListEmpty(mFavorList)) {
            xRefreshView.enableEmptyView(true);
        } else {
            mAdapter.setDataList(mFavorList);
        }
    }

    @Override
    protected void onDestroy() {
        // Hands the edited list back before the activity is torn down.
        FavorManager.getInstance().setFavorList(mFavorList);
        super.onDestroy();
    }
}
