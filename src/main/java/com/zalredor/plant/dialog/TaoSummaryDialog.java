/*
 * Shows a summary of one product and leads on to its detail page. getInstance serializes the bean
 * to JSON in the arguments. initViews parses it back, looks up the views and calls initData, which
 * fills them and computes the final price. The next-step button posts the product title on RxBus
 * as a SearchKeyEvent, calls showJumpDialog, and then asks ActivityManager to open the detail
 * activity. The dialog closes only when that call returns true. No presenter is created.
 */
package com.zalredor.plant.dialog;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.bean.TkGoodsBean;
import com.zalredor.plant.manager.ActivityManager;
import com.zalredor.plant.rx.RxBus;
import com.zalredor.plant.rx.event.SearchKeyEvent;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.Utils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

public class TaoSummaryDialog extends AppBaseDlgFrag {

    /**
     * Parsed from the arguments in initViews. initData and both click handlers read it, so it must
     * be non-null and have a non-null privilege.
     */
    private TkGoodsBean mDataBean;

    private SimpleDraweeView ivGoodsThumb;
    private TextView tvTitleName;
    private TextView tvCouponInfo;
    private TextView tvProvcity;
    private TextView tvFinalPrice;
    private TextView tvPrice;
    private TextView tvSales;
    private TextView tvRebate;
    private TextView btnNextStep;
    private ImageView ivCloseDialog;

    private static final String INPUT_DATA_BEAN = "input_data_bean";

    /**
     * The bean is kept in the arguments as json, so a dialog the system re-creates shows it too.
     */
    public static TaoSummaryDialog getInstance(TkGoodsBean dataBean) {
        TaoSummaryDialog dialog = new TaoSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_DATA_BEAN, Utils.convertObjectToJson(dataBean));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_tao_summary;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The anonymous TypeToken subclass carries TkGoodsBean as the target type for parsing the
        // JSON string.
        mDataBean = Utils.convertJsonToObject(getArguments().getString(INPUT_DATA_BEAN), new TypeToken<TkGoodsBean>() {
        });
        ivGoodsThumb = (SimpleDraweeView) view.findViewById(R.id.iv_GoodsThumb);
        tvTitleName = (TextView) view.findViewById(R.id.tv_TitleName);
        tvCouponInfo = (TextView) view.findViewById(R.id.tv_CouponInfo);
        tvProvcity = (TextView) view.findViewById(R.id.tv_Provcity);
        tvFinalPrice = (TextView) view.findViewById(R.id.tv_FinalPrice);
        tvPrice = (TextView) view.findViewById(R.id.tv_Price);
        tvSales = (TextView) view.findViewById(R.id.tv_Sales);
        tvRebate = (TextView) view.findViewById(R.id.tv_Rebate);
        btnNextStep = (TextView) view.findViewById(R.id.btn_NextStep);
        ivCloseDialog = (ImageView) view.findViewById(R.id.iv_CloseDialog);

        // initData runs after every view lookup, since it writes to all of these views.
        initData();
    }

    private void initData() {
        FrescoHelper.setImageUri(mDataBean.getPictUrl(), ivGoodsThumb);

        Drawable drawable;
        // userType 1 picks one title logo; any other value, including 0, picks the other.
        if (mDataBean.getUserType() == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_tmall_logo);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.ic_title_taobao_logo);
        }
        // An ImageSpan draws its drawable inside the drawable's bounds, and a fresh drawable has
        // empty bounds, so without this step the logo would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The first character is a placeholder that the span covers (range 0 to 1), so the logo
        // takes its place and the space separates the logo from the title.
        SpannableString spanStr = new SpannableString("占 " + mDataBean.getTitle());
        spanStr.setSpan(span, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTitleName.setText(spanStr);

        tvPrice.setText("¥" + MoneyUtils.formatMoneyNoSeparator(mDataBean.getZkFinalPrice()));
        // setFlags replaces all paint flags, anti-aliasing included, so anti-aliasing is switched
        // back on afterwards. The struck-through price is zkFinalPrice, the same value the final
        // price starts from.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.getPaint().setAntiAlias(true);

        tvSales.setText(mDataBean.getVolume() + "人付款");

        tvRebate.setText("返" + MoneyUtils.formatMoney(mDataBean.getPrivilege().getRebate()));

        boolean hasCoupon = mDataBean.getPrivilege().isHasCoupon();
        // The coupon label shows only when the privilege reports a coupon; otherwise GONE removes
        // its space.
        if (hasCoupon) {
            tvCouponInfo.setVisibility(View.VISIBLE);
            tvCouponInfo.setText("券" + MoneyUtils.formatMoneySelfAdaptive(mDataBean.getPrivilege().getCouponAmount()));
        } else {
            tvCouponInfo.setVisibility(View.GONE);
        }

        tvProvcity.setText(mDataBean.getProvcity());

        // The final price is zkFinalPrice minus the rebate minus the coupon amount, chained
        // through DoubleOperation. For example, 100.00 − 5.50 − 20.00 gives 74.50, formatted
        // without separators like the crossed-out price.
        double finalPrice = DoubleOperation.doubleSub(mDataBean.getZkFinalPrice(), mDataBean.getPrivilege().getRebate())
                .sub(mDataBean.getPrivilege().getCouponAmount()).getDouble();
        tvFinalPrice.setText(MoneyUtils.formatMoneyNoSeparator(finalPrice));

        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is posted before navigating, so subscribers receive it even if the
                // detail page does not open. In that case the dialog stays up, because dismiss
                // follows only a true result.
                RxBus.getDefault().post(new SearchKeyEvent(mDataBean.getTitle()));
                showJumpDialog();
                if (ActivityManager.gotoGoodsDetailActivity(mContext, mDataBean.getNumIid(), mDataBean.getItemUrl())) {
                    dismiss();
                }
            }
        });

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
