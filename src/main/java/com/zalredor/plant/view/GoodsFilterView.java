package com.zalredor.plant.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.preferences.SpfUtils;
import com.zalredor.plant.utils.Utils;

/**
 * Sort and filter bar of the goods lists: default order, sales and price (a second tap on the
 * selected one flips ascending / descending), the Tmall-only and coupon-only switches, and the
 * list / grid style switch.
 * <p>
 * A tap changes the state and reports it to the OnOrderChangeListener. While a ClickListener is
 * set, a tap is only reported to it with its STATUS_* value; onClick(status) applies a tap from
 * code. setupStatus and setupStaggered change the state without reporting.
 */
public class GoodsFilterView extends LinearLayout {

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_SALES = 1;
    public static final int STATUS_PRICE = 2;
    public static final int STATUS_TMALL = 3;
    public static final int STATUS_COUPON = 4;
    public static final int STATUS_STYLE = 5;

    /** orderPriority values, as the goods query takes them: 0 default, 1 price, 2 sales. */
    private static final int ORDER_DEFAULT = 0;
    private static final int ORDER_PRICE = 1;
    private static final int ORDER_SALES = 2;

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#FF4444");

    private TextView tvDefault, tvSales, tvPrice, tvTMall, tvCoupon, tvStyle;

    private boolean mIsTMall;
    private boolean mIsCoupon;
    private int mOrderPriority = ORDER_DEFAULT;
    private boolean mIsAsc;
    private boolean mIsStaggered;

    private OnOrderChangeListener mOrderChangeListener;
    private ClickListener mClickListener;

    public GoodsFilterView(Context context) {
        super(context);
        createView(context);
    }

    public GoodsFilterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public GoodsFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    private void createView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        tvDefault = addItem(context, "综合", STATUS_DEFAULT);
        tvSales = addItem(context, "销量", STATUS_SALES);
        tvPrice = addItem(context, "价格", STATUS_PRICE);
        tvTMall = addItem(context, "天猫", STATUS_TMALL);
        tvCoupon = addItem(context, "有券", STATUS_COUPON);
        tvStyle = addItem(context, "", STATUS_STYLE);

        // The lists start in the stored style, so the switch does too.
        mIsStaggered = SpfUtils.getInstance().getSearchListStaggeredType();
        refreshViews();
    }

    private TextView addItem(Context context, String text, final int status) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Utils.dp2px(context, 10);
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(status);
                } else {
                    GoodsFilterView.this.onClick(status);
                }
            }
        });
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    /**
     * Applies a tap on the item with the given STATUS_* value and reports the change.
     */
    public void onClick(int status) {
        switch (status) {
            case STATUS_DEFAULT:
                if (mOrderPriority == ORDER_DEFAULT) {
                    return;
                }
                mOrderPriority = ORDER_DEFAULT;
                mIsAsc = false;
                break;
            case STATUS_SALES:
                if (mOrderPriority == ORDER_SALES) {
                    mIsAsc = !mIsAsc;
                } else {
                    // Best sellers first.
                    mOrderPriority = ORDER_SALES;
                    mIsAsc = false;
                }
                break;
            case STATUS_PRICE:
                if (mOrderPriority == ORDER_PRICE) {
                    mIsAsc = !mIsAsc;
                } else {
                    // Cheapest first.
                    mOrderPriority = ORDER_PRICE;
                    mIsAsc = true;
                }
                break;
            case STATUS_TMALL:
                mIsTMall = !mIsTMall;
                break;
            case STATUS_COUPON:
                mIsCoupon = !mIsCoupon;
                break;
            case STATUS_STYLE:
                mIsStaggered = !mIsStaggered;
                refreshViews();
                if (mOrderChangeListener != null) {
                    mOrderChangeListener.onStyleChange(mIsStaggered);
                }
                return;
            default:
                return;
        }
        refreshViews();
        if (mOrderChangeListener != null) {
            mOrderChangeListener.onOrderChange(mIsTMall, mIsCoupon, mOrderPriority, mIsAsc);
        }
    }

    /**
     * Sets the order and filters without reporting them.
     */
    public void setupStatus(boolean isTMall, boolean isCoupon, int orderPriority, boolean isAsc) {
        mIsTMall = isTMall;
        mIsCoupon = isCoupon;
        mOrderPriority = orderPriority;
        mIsAsc = isAsc;
        refreshViews();
    }

    /**
     * Sets the list style without reporting it.
     */
    public void setupStaggered(boolean isStaggered) {
        mIsStaggered = isStaggered;
        refreshViews();
    }

    public void setOrderChangeListener(OnOrderChangeListener listener) {
        mOrderChangeListener = listener;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    private void refreshViews() {
        String arrow = mIsAsc ? "↑" : "↓";
        tvDefault.setTextColor(mOrderPriority == ORDER_DEFAULT ? COLOR_SELECTED : COLOR_NORMAL);
        tvSales.setTextColor(mOrderPriority == ORDER_SALES ? COLOR_SELECTED : COLOR_NORMAL);
        tvSales.setText(mOrderPriority == ORDER_SALES ? "销量" + arrow : "销量");
        tvPrice.setTextColor(mOrderPriority == ORDER_PRICE ? COLOR_SELECTED : COLOR_NORMAL);
        tvPrice.setText(mOrderPriority == ORDER_PRICE ? "价格" + arrow : "价格");
        tvTMall.setTextColor(mIsTMall ? COLOR_SELECTED : COLOR_NORMAL);
        tvCoupon.setTextColor(mIsCoupon ? COLOR_SELECTED : COLOR_NORMAL);
        // Names the style a tap switches to.
        tvStyle.setText(mIsStaggered ? "列表" : "大图");
        tvStyle.setTextColor(COLOR_NORMAL);
    }

    public interface OnOrderChangeListener {
        void onOrderChange(boolean isTMall, boolean isCoupon, int orderPriority, boolean isAsc);

        void onStyleChange(boolean isStaggered);
    }

    public interface ClickListener {
        void onClick(int status);
    }
}
