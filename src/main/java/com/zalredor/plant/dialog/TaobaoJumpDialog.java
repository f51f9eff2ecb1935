/*
 * Dialog with no presenter, no arguments and no view setup: getContentViewLayoutID returns 0 and
 * initViews does nothing.
 */
package com.zalredor.plant.dialog;

import android.os.Bundle;
import android.view.View;

import com.zalredor.plant.base.AppBaseDlgFrag;

public class TaobaoJumpDialog extends AppBaseDlgFrag {

    public static TaobaoJumpDialog getInstance() {
        TaobaoJumpDialog dialog = new TaobaoJumpDialog();
        return dialog;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }
}
