/*
 * Lets the user pick one coupon from a list passed in as JSON, with the current choice passed as
 * an id so the adapter can mark it. Tapping a row returns that coupon's id, and tapping the
 * do-not-use text returns an empty string, both under code_coupon_result with RESULT_OK. Leaving
 * with back sets no result. No presenter is used, and all data comes from the intent.
 */
package com.zalredor.plant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.CouponSelAdapter;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.CouponBean;
import com.zalredor.plant.utils.Utils;

import java.util.List;

public class CouponSelActivity extends AppBaseActivity {

    /**
     * Extra key for the id of the coupon already chosen, as a plain string rather than JSON.
     */
    public static final String INPUT_COUPON_SEL = "input_coupon_sel";
    /**
     * Extra key for a JSON array that is decoded into the CouponBean list.
     */
    public static final String INPUT_COUPON_LIST = "input_coupon_list";

    private String mSelCouponId; // 已选优惠卷
    private List<CouponBean> mCouponList; // 优惠卷列表

    private RecyclerView rvList;
    private CouponSelAdapter mAdapter;
    private TextView tvUnselCoupon; // 不使用

    @Override
    protected void initVariables() {
        mSelCouponId = getIntent().getStringExtra(INPUT_COUPON_SEL);
        String json = getIntent().getStringExtra(INPUT_COUPON_LIST);
        mCouponList = Utils.convertJsonToObject(json, new TypeToken<List<CouponBean>>(){});
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_sel;
    }

    @Override
    protected Object createPresenter() {
        // No presenter is needed, because this screen makes no requests and only reads its intent.
        return null;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        initRecycleView();

        tvUnselCoupon = (TextView) findViewById(R.id.tv_UnselCoupon);
        View.OnClickListener listener = createClickListener();
        tvUnselCoupon.setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView tvTitleName = (TextView) layout.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("选择优惠券");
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
        mAdapter = new CouponSelAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(layoutManager); // 设置布局管理器
        rvList.setAdapter(mAdapter); // 设置adapter

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The coupon behind the tapped row; its id becomes the result.
                CouponBean bean = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("code_coupon_result", bean.getId());
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        // The chosen id is set before the rows are added, so it is already in place when they
        // bind.
        mAdapter.setSelCoupon(mSelCouponId);
        mAdapter.addData(mCouponList);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.tv_UnselCoupon:
                        Intent intent = new Intent();
                        // An empty id under the same key means no coupon, so the caller reads a
                        // single extra for both cases.
                        intent.putExtra("code_coupon_result", "");
                        setResult(RESULT_OK, intent);

                        finish();
                        break;
                }
            }
        };
    }
}
