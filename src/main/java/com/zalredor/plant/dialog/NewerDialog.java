/*
 * A newcomer prompt dialog with no presenter. Its single listener handles three targets and
 * dismisses after each tap. It either opens the newcomer-exclusive screen, turns off the
 * showNewerDialog preference, or just closes.
 */
package com.zalredor.plant.dialog;

import android.os.Bundle;
import android.view.View;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.preferences.SpfUtils;

public class NewerDialog extends AppBaseDlgFrag {

    /**
     * Needs no arguments or state, so this is a plain constructor call.
     */
    public static NewerDialog getInstance() {
        NewerDialog dialog = new NewerDialog();
        return dialog;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_newer;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        View.OnClickListener listener = createOnClickListener();
        view.findViewById(R.id.btn_NextStep).setOnClickListener(listener);
        view.findViewById(R.id.tv_NoRemind).setOnClickListener(listener);
        view.findViewById(R.id.iv_CloseDialog).setOnClickListener(listener);

    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_NextStep:
                        ActivityManager.gotoNewerExclusiveActivity(mContext);
                        break;
                    case R.id.tv_NoRemind:
                        // Only this choice changes stored state; the close icon falls to default
                        // and only dismisses.
                        SpfUtils.getInstance().setShowNewerDialog(false);
                        break;
                    default:
                        break;
                }
                // Runs after every branch, so any tap closes the dialog.
                dismiss();
            }
        };
    }
}
