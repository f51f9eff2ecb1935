/*
 * A configurable dialog fragment with up to two buttons. Callers store the title, plain or
 * spannable content, content gravity, button names and listeners through setters before showing
 * it, and onViewCreated reads those fields once to build the view. Every optional part starts
 * hidden: a button appears only when it has a listener, the title only when it is non-empty, and
 * the content only when some text exists. The divider shows only when both buttons are visible;
 * otherwise both buttons get the single-button background. showKnownDialog builds the common
 * one-button acknowledge case.
 */
package com.zalredor.plant.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvovan.androidlib.utils.UIUtils;
import com.zalredor.plant.R;

/**
 * <pre>
 *     desc   : 自定义样式的弹框
 * </pre>
 */
public class CustomDialog extends DialogFragment {

    private TextView tvTitle;//标题
    private TextView tvContent;//内容

    private Button btnLeft;//左侧按钮
    private Button btnRight;//右侧按钮
    private ImageView ivButtonDivider;//底部按钮的分隔符

    /**
     * Stored by the setters and read only in onViewCreated, so values set after the view is built
     * are not applied.
     */
    private String mTitle;
    private String mContent;

    private String mLeftBtnName;
    private View.OnClickListener mLeftClickListener;//左侧按钮点击事件监听器

    private String mRightBtnName;
    private View.OnClickListener mRightClickListener;//右侧按钮点击事件监听器

    /**
     * When non-null and non-empty, this is used instead of mContent. Its clickable spans respond
     * to taps because setupContent installs LinkMovementMethod.
     */
    private SpannableStringBuilder mSpanContent;
    /**
     * Zero, the field default, means the layout's own gravity is kept; see setupContent.
     */
    private int mContentGravity;

    /**
     * Styles the window before returning the view, because the requestFeature call in
     * initWindowStyle must run before DialogFragment sets the dialog's content.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //隐藏title，使DialogFragment变得没有边框无标题
        initWindowStyle();
        // Inflates with a null parent, so the root's layout params are not resolved against a
        // container; the side margins come from the window padding instead.
        return inflater.inflate(R.layout.dialog_custom, null);
    }

    /**
     * Resets every optional part to hidden, then reveals only what the stored fields provide. The
     * content is INVISIBLE rather than GONE, so it keeps its space when empty.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取注册的控件
        tvTitle = (TextView) view.findViewById(R.id.tv_Title);//标题
        tvContent = (TextView) view.findViewById(R.id.tv_Content);//内容
        btnLeft = (Button) view.findViewById(R.id.btn_Left);//左侧按钮
        btnRight = (Button) view.findViewById(R.id.btn_Right);//右侧按钮
        ivButtonDivider = (ImageView) view.findViewById(R.id.iv_ButtonDivider);//底部按钮的分隔符
        //设置按钮的默认不可见，并且取消按钮分隔符（只有当左侧按钮跟右侧按钮都有的时候才显示）
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        ivButtonDivider.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.INVISIBLE);
        //设置按钮名称和点击事件监听
        setupLeftButton(mLeftBtnName, mLeftClickListener);
        setupRightButton(mRightBtnName, mRightClickListener);
        // The title shows only for a non-empty string; null and "" both leave it hidden.
        if (!TextUtils.isEmpty(mTitle)) {
            setupTitle(mTitle);
        }
        // Non-empty spannable content wins. Otherwise plain content is wrapped, so both paths
        // share setupContent. If both are empty, the content view stays invisible.
        if(mSpanContent != null && mSpanContent.length() > 0){
            setupContent(mSpanContent,mContentGravity);
        }else if (!TextUtils.isEmpty(mContent)) {
            setupContent(new SpannableStringBuilder(mContent),mContentGravity);
        }

        //点击返回按钮不会取消弹框
        setCancelable(false);
        //根据左右按钮的情况调整底部按钮之间分隔线的展示
        adjustBottomButtonStyle();
    }

    /**
     * All setters only store values. Call them before show(), because the view reads them once in
     * onViewCreated.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    /**
     * Overload for styled text; it is used instead of the String content when it is non-empty.
     */
    public void setContent(SpannableStringBuilder content) {
        mSpanContent = content;
    }

    /**
     * Expects a Gravity constant; 0 leaves the layout's gravity unchanged.
     */
    public void setContentGravity(int mContentGravity) {
        this.mContentGravity = mContentGravity;
    }

    /**
     * A null listener keeps the left button hidden, even when a name is set.
     */
    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    public void setLeftBtnName(String name) {
        mLeftBtnName = name;
    }

    public void setRightBtnName(String name) {
        mRightBtnName = name;
    }

    /**
     * 点击屏幕不会消失，进行window属性的设置
     */
    protected void initWindowStyle() {
        Window window = getDialog().getWindow();
        //去掉dialog的默认标题
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background replaces the default dialog frame, so only the layout's
        // own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        //左右留出间隔--30dp
        window.getDecorView().setPadding(UIUtils.dip2px(getActivity(), 30.0F), 0, UIUtils.dip2px(getActivity(), 30.0F), 0);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * 设置左侧按钮的显示文字和点击事件
     * 如果name和listener都为空，就会隐藏掉左侧按钮
     *
     * @param name     按钮名字
     * @param listener 按钮事件监听
     */
    private void setupLeftButton(String name, View.OnClickListener listener) {
        // The name only changes the text. Visibility depends solely on the listener, so a name
        // without a listener leaves the button GONE.
        if (!TextUtils.isEmpty(name)) {
            btnLeft.setText(name);
        }
        if (listener != null) {
            btnLeft.setOnClickListener(listener);
            btnLeft.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧按钮的显示文字和点击事件
     * 如果name和listener都为空，就会隐藏掉右侧按钮
     *
     * @param name     按钮名字
     * @param listener 按钮事件监听
     */
    private void setupRightButton(String name, View.OnClickListener listener) {
        // Same rule as the left button: only a non-null listener makes this button visible.
        if (!TextUtils.isEmpty(name)) {
            btnRight.setText(name);
        }
        if (listener != null) {
            btnRight.setOnClickListener(listener);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据左右按钮的情况调整底部按钮之间分隔线的展示
     */
    private void adjustBottomButtonStyle() {
        // Reads the visibility set by the setup methods, so it must run after them in
        // onViewCreated.
        if (btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE) {
            ivButtonDivider.setVisibility(View.VISIBLE);
        } else {
            ivButtonDivider.setVisibility(View.GONE);
            // With one or no visible button, both buttons get the same single-button selector, so
            // whichever one shows uses it.
            btnRight.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
            btnLeft.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
        }
    }

    /**
     * 根据参数设置标题并显示
     */
    private void setupTitle(String title) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * LinkMovementMethod makes ClickableSpan ranges in the text react to taps; without it, links
     * in spannable content would not be clickable.
     */
    private void setupContent(SpannableStringBuilder spanContent, int gravity) {
        tvContent.setText(spanContent);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A gravity of 0, which is the value when setContentGravity was never called, keeps the
        // layout's gravity.
        if (gravity != 0){
            tvContent.setGravity(gravity);
        }
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * 知道了提示框
     */
    public static void showKnownDialog(FragmentManager fm, String content){
        // Example: showKnownDialog(fm, text) shows no title, the text as content, and one right
        // button that dismisses. The left button stays hidden because it has no listener, so the
        // divider is hidden too. Since setCancelable(false) is applied, that button is the only
        // way to close it. The tag is the class's simple name.
        final CustomDialog dialog = new CustomDialog();
        dialog.setContent(content);
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtnName("知道了");
        dialog.show(fm, dialog.getClass().getSimpleName());
    }
}
