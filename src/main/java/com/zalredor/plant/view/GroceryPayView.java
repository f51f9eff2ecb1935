/*
 * A slide-up panel over a fading background that shows a grocery item's payment breakdown: spec
 * name, sale price, struck-through list price, thumbnail, coupon deduction and coin deduction.
 * show fills the panel from a GroceryBean and the two deductions, makes this view visible and runs
 * a 500 ms animator. The animator moves mContainer from below the view up to the caller's y offset
 * while the background fades in. dismiss runs the reverse from the offset saved by the last show
 * (0 if show never ran) and hides the view when done. A tap on the background calls dismiss.
 */
package com.zalredor.plant.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalredor.plant.R;
import com.zalredor.plant.bean.GroceryBean;
import com.zalredor.plant.utils.MoneyUtils;
import com.zalredor.plant.utils.fresco.FrescoHelper;

public class GroceryPayView extends LinearLayout {

    /**
     * Dimming layer behind the panel; its alpha follows animation progress and a tap on it
     * dismisses.
     */
    private View mBackground;
    /**
     * Content panel that is moved through translationY; its current height sets how far below the
     * view the slides start and end.
     */
    private View mContainer;

    private TextView tvSpecificationName;
    private SimpleDraweeView sdvGoodsThumb;
    private TextView tvPayPrice;
    private TextView tvDeduct;
    private TextView tvDeductCoin;
    private TextView tvPrice;

    /**
     * Flips only when an animation ends, so while either slide is running it still holds the
     * previous state.
     */
    private boolean mIsShowing;
    /**
     * Translation target in pixels saved by show; dismiss slides away from this same point.
     */
    private int mYOffset;

    public GroceryPayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    private void createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the XML root's layout attributes are not applied; the tree
        // is attached through addView below.
        View view = inflater.inflate(R.layout.layout_grocery_pay, null);

        initView(view);

        mContainer.setOnClickListener(null); //使内容区可点击，拦截点击事件，避免传到背景

        addView(view);
    }

    private void initView(View view) {
        mBackground = view.findViewById(R.id.view_background);
        mContainer = view.findViewById(R.id.ll_Container);

        tvSpecificationName = view.findViewById(R.id.tv_SpecificationName);
        sdvGoodsThumb = view.findViewById(R.id.sdv_GoodsThumb);
        tvPayPrice = view.findViewById(R.id.tv_PayPrice);
        tvDeduct = view.findViewById(R.id.tv_Deduct);
        tvDeductCoin = view.findViewById(R.id.tv_DeductCoin);
        tvPrice = view.findViewById(R.id.tv_Price);

        View.OnClickListener listener = createClickListener();
        // Only the background gets this listener; the panel swallows its own clicks, so a tap on
        // the panel does not dismiss.
        mBackground.setOnClickListener(listener);
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void show(int yOffset, String specificationName, double couponDeduct, double coinDeduct,
                     GroceryBean goods) {
        tvSpecificationName.setText(specificationName);

        tvPayPrice.setText(MoneyUtils.formatMoneyNoSeparator(goods.getSale()));
        tvPrice.setText(MoneyUtils.formatMoneyNoSeparator(goods.getPrice()));
        // setFlags replaces every paint flag, which clears anti-aliasing; the next line sets it
        // again.
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加中划线
        tvPrice.getPaint().setAntiAlias(true);//抗锯齿
        FrescoHelper.setImageUri(goods.getImgUrl(), sdvGoodsThumb);

        tvDeduct.setText(MoneyUtils.formatMoneyNoSeparator(couponDeduct));
        tvDeductCoin.setText(MoneyUtils.formatMoneyNoSeparator(coinDeduct));

        mYOffset = yOffset;

        // Start point lies 1.5 panel heights below the view's bottom, e.g. view 1920 px, panel 600
        // px: start 1920 + 900 = 2820, then slide up to yOffset. If the panel is not laid out yet
        // its height is 0 and the start is just the view height.
        int animY = (int) (mContainer.getHeight() * 1.5);
        ValueAnimator anim = ValueAnimator.ofFloat(getHeight() + animY, mYOffset);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContainer.setTranslationY((Float) animation.getAnimatedValue());

                // Progress comes from elapsed time over duration, so the alpha rises linearly from
                // 0 to 1 in time, e.g. 250 ms of 500 gives 0.5, whatever interpolation the
                // translation uses.
                double fraction = Double.valueOf(animation.getCurrentPlayTime()) / animation
                        .getDuration();
                mBackground.setAlpha((float) fraction);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the start so the whole slide is seen; dismiss is the only place
                // that hides it again.
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShowing = true;
            }
        });
        anim.setDuration(500);
        anim.start();

    }

    public void dismiss() {
        int animY = mContainer.getHeight();

        // Slides from the saved offset to one panel height below the bottom (not 1.5 as in show),
        // e.g. 1920 + 600 = 2520.
        ValueAnimator anim = ValueAnimator.ofFloat(mYOffset, getHeight() + animY);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContainer.setTranslationY((Float) animation.getAnimatedValue());

                // Remaining time over duration, so the alpha falls from 1 to 0, e.g. 100 ms in
                // gives 400 / 500 = 0.8.
                double fraction = Double.valueOf(animation.getDuration() - animation
                        .getCurrentPlayTime()) / animation.getDuration();
                mBackground.setAlpha((float) fraction);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsShowing = false;

                // Hidden only after the panel has left the screen, so the slide-out stays visible.
                setVisibility(View.INVISIBLE);
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the background carries this listener; any other id falls through and does
                // nothing.
                switch (view.getId()) {
                    case R.id.view_background: {
                        dismiss();
                        break;
                    }
                }
            }
        };
    }
}
