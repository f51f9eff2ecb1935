/*
 * Runs the search page: a text box, a recent-search list kept in preferences and a hot-search
 * list, all leading to a presenter search. A typed query, the keyboard search action and a tapped
 * keyword chip all reach superSearch through the presenter. The presenter answers either with a
 * result list, which opens the goods list page, or with a single item, which opens a summary
 * dialog. The recent list is persisted through SpfUtils and redrawn from it whenever a keyword is
 * added, whether by a list result or by a SearchKeyEvent from the event bus. The recent-search
 * adapter lives in a field so those paths and the clear button all update the same chip list.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.cyflowlayoutlibrary.FlowLayout;
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.ISuperSearchActContract;
import com.zalredor.plant.dialog.TaoSummaryDialog;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.presenter.SuperSearchActPresenterImpl;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.RxSubscriber;
import com.zalredor.plant.rx.event.SearchKeyEvent;
import com.zalredor.plant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 超级搜索页
 */
public class SuperSearchActivity extends AppBaseActivity<ISuperSearchActContract.ISuperSearchActPresenter> implements ISuperSearchActContract.ISuperSearchActView {
    private EditText etSearchContent;
    /**
     * 最近收索
     */
    private LinearLayout llRecentSearch;
    /**
     * Chip layout for recent keywords; its adapter is mRecentFlowAdapter.
     */
    private FlowLayout flRecentSearchKeyList;
    private ImageView ivDelSearchKey;
    /**
     * 热门搜索
     */
    private LinearLayout llHotSearch;
    /**
     * Chip layout for hot keywords; it gets an adapter only when hot keywords exist.
     */
    private FlowLayout flHotSearchKeyList;

    /**
     * Created once with an empty list, so later additions can refill it even when no recent
     * keywords existed at start.
     */
    private FlowLayoutAdapter mRecentFlowAdapter;

    @Override
    protected void initVariables() {

    }

    @Override
    protected ISuperSearchActContract.ISuperSearchActPresenter createPresenter() {
        return new SuperSearchActPresenterImpl(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_super_search;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        // Runs before etSearchContent is assigned. That order works because the chip adapters read
        // the text box only inside onItemClick.
        initRecentSearch();
        etSearchContent = (EditText) findViewById(R.id.et_SearchContent);
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default editor handling. The search button's path refuses an
                // empty box.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Going through performClick reuses the button's listener, so keyboard and
                    // button searches share the same checks.
                    findViewById(R.id.iv_SearchBtn).performClick();
                    handled = true;
                }
                return handled;
            }
        });
        View.OnClickListener listener = createClickListener();
        findViewById(R.id.iv_SearchBtn).setOnClickListener(listener);
        findViewById(R.id.iv_GoBack).setOnClickListener(listener);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Registered on first display; the subscription is handed to the presenter, which holds it
        // from then on.
        registerEvent();
    }

    /**
     * 创建点击事件
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_SearchBtn:
                        String conent = etSearchContent.getText().toString();
                        if (TextUtils.isEmpty(conent)) {
                            showToast("请输入搜索内容");
                        } else {
                            // The text is read again here; the value passed is the same string
                            // just checked as non-empty.
                            superSearch(etSearchContent.getText().toString());
                        }

                        break;
                    case R.id.iv_GoBack:
                        onBackPressed();
                        break;
                }
            }
        };
    }

    /**
     * 初始化最近搜索和热门搜索
     */
    private void initRecentSearch() {
        llRecentSearch = (LinearLayout) findViewById(R.id.ll_RecentSearch);
        llHotSearch = (LinearLayout) findViewById(R.id.ll_HotSearch);
        flRecentSearchKeyList = (FlowLayout) findViewById(R.id.fl_RecentSearchKeyList);
        flHotSearchKeyList = (FlowLayout) findViewById(R.id.fl_HotSearchKeyList);
        ivDelSearchKey = (ImageView) findViewById(R.id.iv_DelSearchKey);

        List<String> recentList = SpfUtils.getInstance().getRecentSearchContent();
        List<String> hots = SpfUtils.getInstance().getHotSearchContent();
        // Hot keywords are read from preferences once; unlike the recent list, this page never
        // refreshes them.
        mRecentFlowAdapter = new SearchFlowLayoutAdapter(new ArrayList<>());
        flRecentSearchKeyList.setAdapter(mRecentFlowAdapter);
        if (Utils.isListNotEmpty(recentList)) {
            mRecentFlowAdapter.addAll(recentList);
        } else {
            // Only the section is hidden; the adapter stays attached so a later search can show it
            // again.
            llRecentSearch.setVisibility(View.GONE);
        }

        if (Utils.isListNotEmpty(hots)) {
            FlowLayoutAdapter hotFlowAdapter = new SearchFlowLayoutAdapter(hots);
            flHotSearchKeyList.setAdapter(hotFlowAdapter);
        } else {
            llHotSearch.setVisibility(View.GONE);
        }

        ivDelSearchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the stored list and the adapter are cleared so the screen and preferences
                // agree.
                SpfUtils.getInstance().clearRecentSearchContent();
                mRecentFlowAdapter.clear();
                llRecentSearch.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 注册事件
     */
    private void registerEvent() {
        Subscription subscription = RxBus.getDefault().observer(SearchKeyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<SearchKeyEvent>() {
                    @Override
                    public void onNext(SearchKeyEvent searchKeyEvent) {
                        //把关键字添加到最近关键字中去
                        String keyword = searchKeyEvent.getKey();
                        SpfUtils.getInstance().addRecentSearchContent(keyword);
                        // The whole list is reloaded from preferences instead of adding one chip,
                        // so chip order and duplicate handling follow SpfUtils.
                        mRecentFlowAdapter.clearAddAll(SpfUtils.getInstance().getRecentSearchContent());
                        llRecentSearch.setVisibility(View.VISIBLE);
                    }
                });
        // Handing the subscription to the presenter lets it be released with the presenter instead
        // of being held here.
        getPresenter().addSubscription(subscription);
    }

    @Override
    public void onResultList(String json) {
        // The key is read from the text box, not from the request. Chip taps write their keyword
        // into the box before searching, so the saved key matches in both paths.
        String searchKey = etSearchContent.getText().toString();
        SpfUtils.getInstance().addRecentSearchContent(searchKey);
        mRecentFlowAdapter.clearAddAll(SpfUtils.getInstance().getRecentSearchContent());
        llRecentSearch.setVisibility(View.VISIBLE);
        
        // The search key is passed twice together with the raw JSON result, so the goods page gets
        // the data without searching again.
        ActivityManager.gotoSearchGoodsActivity(mContext, searchKey, searchKey, json);
    }

    @Override
    public void onResultDetail(TkGoodsBean dataBean) {
        // A single-item result opens a summary dialog instead of leaving the page, and the recent
        // list is not updated.
        TaoSummaryDialog dialog = TaoSummaryDialog.getInstance(dataBean);
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 超级搜索
     */
    private void superSearch(String keyword) {
        // The presenter decides whether onResultList or onResultDetail is called back.
        getPresenter().superSearch(keyword);
    }

    /**
     * Used for both recent and hot chips, so tapping either kind behaves the same way.
     */
    private class SearchFlowLayoutAdapter extends FlowLayoutAdapter<String> {

        public SearchFlowLayoutAdapter(List<String> list) {
            super(list);
        }

        @Override
        public void bindDataToView(ViewHolder viewHolder, int position, String keyword) {
            viewHolder.setText(R.id.tv_Content, keyword);
        }

        @Override
        public void onItemClick(int position, String keyword) {
            // The text box is filled first so onResultList records this keyword as the recent
            // search.
            etSearchContent.setText(keyword);
            superSearch(keyword);
        }

        @Override
        public int getItemLayoutID(int position, String keyword) {
            return R.layout.item_search;
        }
    }
}
