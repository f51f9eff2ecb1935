/*
 * A bottom-sheet style dialog for contacting service, with a group-join option, a copy-account
 * option and a cancel option. The views are bound in onViewCreated rather than initViews.
 * setupWindowAttr is overridden to stretch the window to full width, anchor it to the bottom and
 * animate it. Every tap dismisses the dialog after its action.
 */
package com.zalredor.plant.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.utils.Utils;

public class ServiceSelectDialog extends AppBaseDlgFrag {

    private LinearLayout llQQGroup;
    private LinearLayout llWeixin;
    private TextView tvCancel;

    public static ServiceSelectDialog newInstance() {
        return new ServiceSelectDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up and wired here instead of in initViews, which is left empty.
        llQQGroup = (LinearLayout) view.findViewById(R.id.ll_QQGroup);
        llWeixin = (LinearLayout) view.findViewById(R.id.ll_Weixin);
        tvCancel = (TextView) view.findViewById(R.id.tv_Cancel);

        View.OnClickListener listener = createClickListener();
        llQQGroup.setOnClickListener(listener);
        llWeixin.setOnClickListener(listener);
        tvCancel.setOnClickListener(listener);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_service_select;
    }

    /**
     * Empty because all binding happens in onViewCreated.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {

    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void setupWindowAttr(View view) {
        // Runs the base setup first, then overrides the background, size, animation and gravity on
        // the same window.
        super.setupWindowAttr(view);
        Window window = getDialog().getWindow();
        //设置背景为透明色
        window.setBackgroundDrawable(new ColorDrawable(0));
        //设置宽高
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        //设置位置居底部
        window.getAttributes().gravity = Gravity.BOTTOM;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_QQGroup:
                        // Passes a fixed key string to Utils.joinQQGroup. Its result is ignored,
                        // and the dialog dismisses regardless.
                        Utils.joinQQGroup(mContext,"LjlOV3ioga0GlSICiC8CQAjHlntgdaWv");
                        break;
                    case R.id.ll_Weixin:
                        // The toast appears only when Utils.copy returns true; on false the dialog
                        // still closes with no message.
                        if (Utils.copy(getContext(),getString(R.string.wechat_account))){
                            showToast(getString(R.string.copy_wechat_toast_text));
                        }
                        break;
                    // Cancel has no action of its own and relies on the dismiss below, which every
                    // branch reaches, unknown ids included.
                    case R.id.tv_Cancel:
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        };
    }
}
