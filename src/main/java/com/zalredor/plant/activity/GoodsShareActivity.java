/*
 * Builds a share screen for a single goods item received as JSON, offering either an image or an
 * editable text. After the views are bound, onFirstVisible fills the text field from the item's
 * prices, the user's invite code and the item's code. It also lists the item's images and selects
 * the first. Selecting an image creates the ImageShareView whose bitmap is shared in image mode.
 * Each share button checks the image checkbox and sends either that bitmap or the current text to
 * the matching presenter method.
 */
package com.zalredor.plant.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseActivity;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.contract.IShareDialogContract;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.presenter.ShareDialogPresenterImpl;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;
import com.zalredor.plant.view.ImageShareView;

/**
 * 发起分享页面
 */
public class GoodsShareActivity extends AppBaseActivity<IShareDialogContract.IPresenter> implements IShareDialogContract.IView {

    public static final String INPUT_BEAN_JSON = "input_bean_json";
    private CheckBox cbShareImage;
    private CheckBox cbShareText;
    private TextView tvShareLabel;
    private EditText etShareText;
    private LinearLayout llImageList;

    /**
     * Item parsed from the intent; prices, images and the code are all read from it.
     */
    private TkGoodsBean mBean;
    private String mInviteCode;
    private String mTaoCode;
    private double mCoupon;
    private double mPrice;
    /**
     * Return amount shown in the share text, taken from the item's preprice1 value.
     */
    private double mRebate;
    /**
     * Replaced each time a thumbnail is selected; image-mode sharing always sends the current
     * instance's bitmap.
     */
    private ImageShareView mShareView;

    @Override
    protected void initVariables() {
        String json = getIntent().getStringExtra(INPUT_BEAN_JSON);
        mBean = Utils.convertJsonToObject(json, new TypeToken<TkGoodsBean>() {
        });
        mTaoCode = mBean.getTkl();
        mInviteCode = UserManager.getInstance().getInviteCode();
        // An item with no privilege data is treated as having no coupon, which later drops the
        // after-coupon line from the text.
        mCoupon = mBean.getPrivilege() == null ? 0.0 : mBean.getPrivilege().getCouponAmount();
        mPrice = mBean.getZkFinalPrice();
        mRebate = mBean.getPreprice1();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_share;
    }

    @Override
    protected IShareDialogContract.IPresenter createPresenter() {
        return new ShareDialogPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle saveInstanceState) {
        initTitle();
        cbShareImage = (CheckBox) findViewById(R.id.cb_ShareImage);
        cbShareText = (CheckBox) findViewById(R.id.cb_ShareText);
        tvShareLabel = (TextView) findViewById(R.id.tv_ShareLabel);
        etShareText = (EditText) findViewById(R.id.et_ShareText);
        llImageList = (LinearLayout) findViewById(R.id.ll_ImageList);

        // One listener serves every option and button and dispatches on the clicked view's id.
        View.OnClickListener listener = createClickListener();
        findViewById(R.id.ll_ShareImage).setOnClickListener(listener);
        findViewById(R.id.ll_ShareText).setOnClickListener(listener);
        findViewById(R.id.tv_CopyTaoCode).setOnClickListener(listener);
        findViewById(R.id.tv_ShareWechat).setOnClickListener(listener);
        findViewById(R.id.tv_ShareWechatquan).setOnClickListener(listener);
        findViewById(R.id.tv_ShareQQ).setOnClickListener(listener);
        findViewById(R.id.tv_ShareQQZone).setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_Title);
        TextView textView = (TextView) layout.findViewById(R.id.tv_TitleName);
        textView.setText("创建分享");
        ImageView ivBack = (ImageView) layout.findViewById(R.id.iv_Left);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Filled only once; any edits the user makes are what the text and copy actions send.
        etShareText.setText(buildShareText());
        setupImageSel();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The image and text rows act as a radio pair: each checks its own box,
                    // unchecks the other and relabels the share section.
                    case R.id.ll_ShareImage:
                        cbShareText.setChecked(false);
                        cbShareImage.setChecked(true);
                        tvShareLabel.setText("分享图片至");
                        break;
                    case R.id.ll_ShareText:
                        cbShareText.setChecked(true);
                        cbShareImage.setChecked(false);
                        tvShareLabel.setText("分享文案至");
                        break;

                    case R.id.tv_CopyTaoCode:
                        // Copies the whole edited text, not only the item code, so the copied text
                        // keeps the prices and invite lines.
                        Utils.copy(mContext, etShareText.getText().toString());
                        showToast("淘口令已复制");
                        break;
                    case R.id.tv_ShareWechat:
                        // The checkbox state picks the payload. Image mode needs mShareView, which
                        // setupImageSel creates by selecting the first thumbnail.
                        if (cbShareImage.isChecked()) {
                            getPresenter().shareToWechatFriend(mShareView.getBitmap());
                        }
                        else {
                            getPresenter().shareToWechatFriend(etShareText.getText().toString());
                        }
                        break;

                    case R.id.tv_ShareWechatquan:
                        if (cbShareImage.isChecked()) {
                            getPresenter().shareToWechatquan(mShareView.getBitmap());
                        }
                        else {
                            getPresenter().shareToWechatquan(etShareText.getText().toString());
                        }
                        break;

                    case R.id.tv_ShareQQ:
                        if (cbShareImage.isChecked()) {
                            getPresenter().shareToQQ(mShareView.getBitmap());
                        }
                        else {
                            getPresenter().shareToQQ(etShareText.getText().toString());
                        }
                        break;

                    case R.id.tv_ShareQQZone:
                        if (cbShareImage.isChecked()) {
                            getPresenter().shareToQQZone(mShareView.getBitmap());
                        }
                        else {
                            getPresenter().shareToQQZone(etShareText.getText().toString());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private static final String sShareText1 = "【在售价】￥%s";
    private static final String sShareText2 = "\n【券后价】￥%s";
    /**
     * Takes four arguments in order: the return amount, the invite code twice, and the item code.
     */
    private static final String sShareText3 = "\n【免费下载省小宝下单】再返还￥%s\n【下载链接】https://app.example/h5/invite?code=%s\n【官方登录邀请码】%s\n -----------------\n " +
            "长按复·制这段描述，%s，打开【\uD83D\uDCF1taobao】或【省小宝APP】即可抢购";

    /**
     * Example: price 100 and coupon 20 give a price line for 100 and an after-coupon line for 80,
     * computed with DoubleOperation.doubleSub to limit floating-point error. With a coupon of 0
     * the second line is left out. The closing block is always appended.
     */
    private String buildShareText() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format(sShareText1, MoneyUtils.formatMoneyNoSeparator(mPrice)));
        if (mCoupon > 0) {
            double finalPrice = DoubleOperation.doubleSub(mPrice, mCoupon).getDouble();
            sb.append(String.format(sShareText2, MoneyUtils.formatMoneyNoSeparator(finalPrice)));
        }
        sb.append(String.format(sShareText3, MoneyUtils.formatMoneyNoSeparator(mRebate), mInviteCode, mInviteCode, mTaoCode));

        return sb.toString();
    }

    private void setupImageSel() {
        // The item's image list is preferred; without one the single main picture is used, so at
        // least one thumbnail is always added.
        if (Utils.isListNotEmpty(mBean.getSmallImages())) {
            for (String imageUrl : mBean.getSmallImages()) {
                View view = createSelItem(imageUrl);
                llImageList.addView(view);
            }
        }
        else {
            View view = createSelItem(mBean.getPictUrl());
            llImageList.addView(view);
        }
        // The click selects the first thumbnail and builds mShareView, so a bitmap exists before
        // any image share. This is safe because the list always has a child at this point.
        llImageList.getChildAt(0).performClick();
    }

    private View createSelItem(String url) {
        View selView = LayoutInflater.from(mContext).inflate(R.layout.item_share_image_sel, null);
        SimpleDraweeView ivGoodsThumb = (SimpleDraweeView) selView.findViewById(R.id.iv_GoodsThumb);
        FrescoHelper.setImageUri(url, ivGoodsThumb);
        // The tag carries the URL so the click handler can rebuild the share view from the clicked
        // item.
        selView.setTag(url);
        selView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All selection marks are cleared before this item's mark is shown, so only one
                // thumbnail appears selected.
                clearImageSel();
                String imageUrl = (String) v.getTag();
                v.findViewById(R.id.iv_SelStatus).setVisibility(View.VISIBLE);
                mShareView = new ImageShareView(mContext, mBean, imageUrl);
            }
        });
        return selView;
    }

    private void clearImageSel() {
        int size = llImageList.getChildCount();
        for (int i = 0; i < size; i++) {
            // INVISIBLE rather than GONE keeps each thumbnail's layout unchanged when its mark is
            // hidden.
            llImageList.getChildAt(i).findViewById(R.id.iv_SelStatus).setVisibility(View.INVISIBLE);
        }
    }
}
