/*
 * Builds a share card for a TkGoodsBean and renders it to a Bitmap without putting it on screen.
 * The card shows a title led by a platform icon, a thumbnail loaded from a URL, a struck-through
 * price, the price after the coupon, a sales count, an optional coupon badge, a rebate, and a QR
 * code built from the user's invite code and the goods' tkl. The bean-and-URL constructor inflates
 * and fills everything at once. The XML constructor leaves mBean null, so only the layout is
 * inflated. getBitmap measures and lays out the view by itself. The thumbnail arrives through an
 * asynchronous callback, so a bitmap taken before that callback has no loaded thumbnail.
 */
package com.zalredor.plant.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.androidlib.utils.DoubleOperation;
import com.telvovan.androidlib.utils.GlideWrapper;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.manager.UserManager;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.ZXingUtils;
import com.zalredor.plant.widget.CenterAlignImageSpan;

public class ImageShareView extends LinearLayout {

    private TextView tvTitleName;
    private ImageView ivGoodsThumb;
    private TextView tvCouponInfo;
    private TextView tvPrice;
    private TextView tvFinalPrice;
    private TextView tvSales;
    private ImageView ivQRCode;
    private TextView tvRebate;

    /**
     * Goods shown on the card; when it is null, setupView is skipped.
     */
    private TkGoodsBean mBean;
    /**
     * Thumbnail URL passed to GlideWrapper; the goods' own getImgUrl is not used here.
     */
    private String mImageUrl;

    /**
     * mBean and mImageUrl are assigned before createView because initView checks mBean during
     * inflation.
     */
    public ImageShareView(Context context, TkGoodsBean bean, String url) {
        super(context);
        mBean = bean;
        mImageUrl = url;

        createView(context);
    }

    public ImageShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    private void createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout directly to this view; the returned view is
        // this view itself.
        View view = inflater.inflate(R.layout.component_share_image, this);
        initView(view);
    }

    private void initView(View view) {
        tvTitleName = view.findViewById(R.id.tv_TitleName);
        ivGoodsThumb = view.findViewById(R.id.iv_GoodsThumb);
        tvCouponInfo = view.findViewById(R.id.tv_CouponInfo);
        tvPrice = view.findViewById(R.id.tv_Price);
        tvFinalPrice = view.findViewById(R.id.tv_FinalPrice);
        tvSales = view.findViewById(R.id.tv_Sales);
        ivQRCode = view.findViewById(R.id.iv_QRCode);
        tvRebate = view.findViewById(R.id.tv_Rebate);

        // Inflated from a layout there is no goods yet, and the card keeps its layout texts.
        if (mBean != null) {
            setupView();
        }
    }

    private void setupView() {
        Drawable drawable;
        // getUserType() == 1 picks one title logo; any other value picks the other.
        if (mBean.getUserType() == 1) {
            drawable = getResources().getDrawable(R.drawable.ic_title_tmall_logo);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_title_taobao_logo);
        }
        // An ImageSpan draws the drawable within its bounds, so the intrinsic size is set here;
        // without it the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imgSpan = new CenterAlignImageSpan(drawable);

        //首字符为占位，替换成平台图标
        SpannableString spanStr = new SpannableString("占 " + mBean.getTitle());
        // The span covers only index 0, the placeholder, so the space at index 1 keeps a gap
        // between icon and title.
        spanStr.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitleName.setText(spanStr);

        // Loaded asynchronously; on failure the thumbnail keeps whatever the layout gave it.
        GlideWrapper.glideAsBitmap(getContext(), mImageUrl, new GlideWrapper.GlideLoadResultListener() {
            @Override
            public void onLoadSuccess(Bitmap resource) {
                ivGoodsThumb.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e) {

            }
        });

        // Struck-through original price: the currency sign followed by getZkFinalPrice.
        tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(mBean.getZkFinalPrice()));
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加中划线
        tvPrice.getPaint().setAntiAlias(true);//抗锯齿

        // Fixed prefix followed by getVolume as it is.
        tvSales.setText("月销" + mBean.getVolume());

        // Computed independently of the hasCoupon check below, e.g. price 59.9 with coupon amount
        // 10 shows 49.9.
        double finalPrice = DoubleOperation.doubleSub(mBean.getZkFinalPrice(),
                mBean.getPrivilege().getCouponAmount()).getDouble();
        tvFinalPrice.setText(MoneyUtils.formatMoneyNoSeparator(finalPrice));

        boolean hasCoupon = mBean.getPrivilege().isHasCoupon();
        // With no coupon the badge is GONE, so it takes no space on the card.
        if (hasCoupon) {
            tvCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText("券" + MoneyUtils.formatMoneySelfAdaptive(mBean.getPrivilege()
                    .getCouponAmount()) + "元");
        } else {
            tvCouponInfo.setVisibility(View.GONE);
        }

        // Uses formatMoney with a "+" prefix, unlike the other amounts, which use
        // formatMoneyNoSeparator.
        tvRebate.setText("+" + MoneyUtils.formatMoney(mBean.getPreprice1()));

        int width = getResources().getDimensionPixelSize(R.dimen.share_image_qrcode_width);
        // Square QR code, with each side taken from the share_image_qrcode_width dimension; a null
        // result leaves the layout's image in place.
        Bitmap qrCodeBitmap = ZXingUtils.createQRImage(buildQrUrl(), width, width);
        if (qrCodeBitmap != null) {
            ivQRCode.setImageBitmap(qrCodeBitmap);
        }
    }

    private String buildQrUrl() {
        String inviteCode = UserManager.getInstance().getInviteCode();
        // Invite code from UserManager goes into the format string, and the goods' tkl is appended
        // as a second query parameter.
        return String.format("https://share.example/h5/invite?code=%s", inviteCode) + "&tkl=" + mBean.getTkl();
    }

    /**
     * The card need not be attached to a window, since it measures and lays out itself before
     * drawing.
     */
    public Bitmap getBitmap() {
        //调用measure，告诉View测量的宽、高，这对于被WRAP_CONTENT属性修饰的View来说可以更好地显示出来
        //如果被MATCH_PARENT属性修饰，那么它同样可以得到一个比较正确的宽、高的值
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec
                (0, MeasureSpec.UNSPECIFIED));
        //调用layout来布局
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // The cache is built after layout, so it has the size just measured; the returned Bitmap
        // is the view's own drawing cache.
        buildDrawingCache();
        return getDrawingCache();
    }
}
