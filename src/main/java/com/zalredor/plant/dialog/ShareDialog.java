/*
 * Shows a bottom-anchored share sheet and passes the chosen target and the share content to the
 * presenter. Each factory stores its input in the fragment arguments. initVariables reads them
 * back into the four string fields and the Weixin-only flag, and puts in invitation content when
 * the title, summary and target address are all empty. initViews then gives one shared click
 * listener to the targets and hides some of them as the flag requires, so it depends on the fields
 * being filled first. A click passes the four strings, as they stand at that moment, to the
 * presenter method for that target.
 */
package com.zalredor.plant.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.contract.IShareDialogContract;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.ShareDialogPresenterImpl;

public class ShareDialog extends AppBaseDlgFrag<IShareDialogContract.IPresenter> implements IShareDialogContract.IView {

    private static final String INPUT_WEIXIN_ONLY = "input_weixin_only";
    private static final String INPUT_TITLE = "input_title";
    private static final String INPUT_SUMMARY = "input_summary";
    private static final String INPUT_TARGET_URL = "input_target_url";
    private static final String INPUT_IMAGE_URL = "input_image_url";

    private String mTitle;
    private String mSummary;
    private String mTargetUrl;
    private String mImageUrl;
    private boolean mIsWeiXinOnly;

    /**
     * 默认分享
     */
    public static ShareDialog newInstance(boolean isWeixinOnly) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        // Only the flag is stored, so every string reads back as null in initVariables and the
        // invitation defaults take over.
        bundle.putBoolean(INPUT_WEIXIN_ONLY, isWeixinOnly);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 带参数的分享
     */
    public static ShareDialog newInstance(String title, String summary, String imageUrl, String targetUrl) {
        ShareDialog dialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_TITLE, title);
        bundle.putString(INPUT_SUMMARY, summary);
        bundle.putString(INPUT_IMAGE_URL, imageUrl);
        bundle.putString(INPUT_TARGET_URL, targetUrl);
        // The Weixin-only flag is not stored here, so getBoolean's false default applies and no
        // target is hidden because of it.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected IShareDialogContract.IPresenter createPresenter() {
        return new ShareDialogPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        // getArguments must be non-null here; both factories set a bundle, and any key a factory
        // did not store reads back as null, or false for the flag.
        mTitle = getArguments().getString(INPUT_TITLE);
        mSummary = getArguments().getString(INPUT_SUMMARY);
        mTargetUrl = getArguments().getString(INPUT_TARGET_URL);
        mImageUrl = getArguments().getString(INPUT_IMAGE_URL);
        mIsWeiXinOnly = getArguments().getBoolean(INPUT_WEIXIN_ONLY, false);

        // Only the title, summary and target are tested, so an image address given on its own is
        // overwritten. Example: newInstance(true) leaves all three null, so the title becomes the
        // app name plus the invitation suffix, and the target becomes the download address with
        // "?code=" and the user's invite code appended.
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSummary) && TextUtils.isEmpty(mTargetUrl)) {
            mTitle = getString(R.string.app_name) + "邀请函";
            mSummary = getString(R.string.app_feature);
            mTargetUrl = getString(R.string.share_to_download) + "?code=" + UserManager.getInstance().getInviteCode();
            mImageUrl = "http://share-assets.example/planet_share.png";
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_dialog_share;
    }

    @Override
    protected void setupWindowAttr(View view) {
        Window window = getDialog().getWindow();

        // The layout is full width, content height, pinned to the bottom edge, with a 0.75 dim
        // over the activity behind. The attributes are read, changed and written back with
        // setAttributes so the window applies them.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimDefault;
        layoutParams.dimAmount = 0.75f;
        window.setAttributes(layoutParams);

        // A transparent window background removes the default dialog frame, so only the layout's
        // own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        TextView tvShareWechat = (TextView) view.findViewById(R.id.tv_ShareWechat);
        TextView tvShareWechatquan = (TextView) view.findViewById(R.id.tv_ShareWechatquan);
        TextView tvShareWeico = (TextView) view.findViewById(R.id.tv_ShareWeico);
        TextView tvShareQQ = (TextView) view.findViewById(R.id.tv_ShareQQ);
        TextView tvShareQQZone = (TextView) view.findViewById(R.id.tv_ShareQQZone);
        TextView tvShareMsg = (TextView) view.findViewById(R.id.tv_ShareMsg);
        TextView tvShareCopy = (TextView) view.findViewById(R.id.tv_ShareCopy);
        ImageView ivDivider = (ImageView) view.findViewById(R.id.iv_Divider);
        Button btnCannel = (Button) view.findViewById(R.id.btn_Cannel);

        // 微博暂时没用
        tvShareWeico.setVisibility(View.GONE);

        // A single listener serves all the buttons and dispatches on the view id, as
        // createOnClickListener shows.
        View.OnClickListener listener = createOnClickListener();
        tvShareWechat.setOnClickListener(listener);
        tvShareWechatquan.setOnClickListener(listener);
        tvShareWeico.setOnClickListener(listener);
        tvShareQQ.setOnClickListener(listener);
        tvShareQQZone.setOnClickListener(listener);
        tvShareMsg.setOnClickListener(listener);
        tvShareCopy.setOnClickListener(listener);
        btnCannel.setOnClickListener(listener);

        // 仅分享到微信
        if (mIsWeiXinOnly) {
            // INVISIBLE keeps the divider's space in the layout, while GONE collapses the hidden
            // targets. This leaves the two Weixin entries and the cancel button.
            ivDivider.setVisibility(View.INVISIBLE);
            tvShareQQ.setVisibility(View.GONE);
            tvShareQQZone.setVisibility(View.GONE);
            tvShareWeico.setVisibility(View.GONE);
            tvShareMsg.setVisibility(View.GONE);
            tvShareCopy.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the cancel case calls dismiss here. The share cases leave the dialog
                // showing, and any other id falls to default and does nothing.
                switch (v.getId()) {
                    case R.id.btn_Cannel:
                        dismiss();
                        break;

                    case R.id.tv_ShareCopy:
                        getPresenter().copyShareContent(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    case R.id.tv_ShareMsg:
                        getPresenter().shareToSMS(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    case R.id.tv_ShareQQ:
                        getPresenter().shareToQQ(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    case R.id.tv_ShareQQZone:
                        getPresenter().shareToQQZone(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    case R.id.tv_ShareWechat:
                        getPresenter().shareToWechatFriend(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    case R.id.tv_ShareWechatquan:
                        getPresenter().shareToWechatquan(mTitle, mSummary, mTargetUrl, mImageUrl);
                        break;

                    default:
                        break;
                }
            }
        };
    }
}
