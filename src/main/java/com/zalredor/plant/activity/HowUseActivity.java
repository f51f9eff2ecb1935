/*
 * Static screen that shows usage steps from its layout, with a title bar whose back arrow acts
 * like the system back button; it has no presenter.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;

/**
 * Des:使用步骤说明页面
 */

public class HowUseActivity extends AppBaseActivity {
    @Override
    protected void initVariables() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_how_use;
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        //标题
        initTopTitle();
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    private void initTopTitle() {
        // The title and back arrow are looked up directly in the activity's view tree rather than
        // inside a title container.
        TextView tvTitleName = this.findViewById(R.id.tv_TitleName);
        tvTitleName.setText("多多省钱步骤");
        ImageView ivGoBack = (ImageView) findViewById(R.id.iv_Left);
        ivGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HowUseActivity.this.onBackPressed();
            }
        });
    }
}
