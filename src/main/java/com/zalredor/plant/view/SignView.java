/*
 * A sign-in progress strip of 18 milestone items (days 1 to 365), each with a check box, and 17
 * line images linking them. Construction inflates the layout, then labels every milestone except
 * day 1 with its coin reward and day count. setupSummary(day) checks each milestone whose day is
 * at or below the given count and switches its paired line to a selected drawable.
 */
package com.zalredor.plant.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.plant.R;

public class SignView extends LinearLayout {

    /**
     * Milestone item layouts; each holds a tv_Coin, a tv_Day and a cb_Sign found inside it.
     */
    private View llDay1;
    private View llDay3;
    private View llDay5;
    private View llDay7;
    private View llDay15;
    private View llDay30;
    private View llDay60;
    private View llDay90;
    private View llDay120;
    private View llDay150;
    private View llDay180;
    private View llDay210;
    private View llDay240;
    private View llDay270;
    private View llDay300;
    private View llDay330;
    private View llDay360;
    private View llDay365;

    /**
     * Line image paired with the same-numbered milestone in setupSummary; day 1 has none.
     */
    private ImageView ivLine3;
    private ImageView ivLine5;
    private ImageView ivLine7;
    private ImageView ivLine15;
    private ImageView ivLine30;
    private ImageView ivLine60;
    private ImageView ivLine90;
    private ImageView ivLine120;
    private ImageView ivLine150;
    private ImageView ivLine180;
    private ImageView ivLine210;
    private ImageView ivLine240;
    private ImageView ivLine270;
    private ImageView ivLine300;
    private ImageView ivLine330;
    private ImageView ivLine360;
    private ImageView ivLine365;

    public SignView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    private void createView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_sign_in_layout, this);
        initView(view);
    }

    private void initView(View view) {
        llDay1 = view.findViewById(R.id.ll_Day1);
        llDay3 = view.findViewById(R.id.ll_Day3);
        llDay5 = view.findViewById(R.id.ll_Day5);
        llDay7 = view.findViewById(R.id.ll_Day7);
        llDay15 = view.findViewById(R.id.ll_Day15);
        llDay30 = view.findViewById(R.id.ll_Day30);
        llDay60 = view.findViewById(R.id.ll_Day60);
        llDay90 = view.findViewById(R.id.ll_Day90);
        llDay120 = view.findViewById(R.id.ll_Day120);
        llDay150 = view.findViewById(R.id.ll_Day150);
        llDay180 = view.findViewById(R.id.ll_Day180);
        llDay210 = view.findViewById(R.id.ll_Day210);
        llDay240 = view.findViewById(R.id.ll_Day240);
        llDay270 = view.findViewById(R.id.ll_Day270);
        llDay300 = view.findViewById(R.id.ll_Day300);
        llDay330 = view.findViewById(R.id.ll_Day330);
        llDay360 = view.findViewById(R.id.ll_Day360);
        llDay365 = view.findViewById(R.id.ll_Day365);

        ivLine3 = view.findViewById(R.id.iv_Line3);
        ivLine5 = view.findViewById(R.id.iv_Line5);
        ivLine7 = view.findViewById(R.id.iv_Line7);
        ivLine15 = view.findViewById(R.id.iv_Line15);
        ivLine30 = view.findViewById(R.id.iv_Line30);
        ivLine60 = view.findViewById(R.id.iv_Line60);
        ivLine90 = view.findViewById(R.id.iv_Line90);
        ivLine120 = view.findViewById(R.id.iv_Line120);
        ivLine150 = view.findViewById(R.id.iv_Line150);
        ivLine180 = view.findViewById(R.id.iv_Line180);
        ivLine210 = view.findViewById(R.id.iv_Line210);
        ivLine240 = view.findViewById(R.id.iv_Line240);
        ivLine270 = view.findViewById(R.id.iv_Line270);
        ivLine300 = view.findViewById(R.id.iv_Line300);
        ivLine330 = view.findViewById(R.id.iv_Line330);
        ivLine360 = view.findViewById(R.id.iv_Line360);
        ivLine365 = view.findViewById(R.id.iv_Line365);

        // Day 1 is not labelled here and keeps its layout texts; rewards rise 10, 15, 25, 80, 120,
        // then stay at 300 from day 60 on.
        initItem(llDay3, 10, 3);
        initItem(llDay5, 15, 5);
        initItem(llDay7, 25, 7);
        initItem(llDay15, 80, 15);
        initItem(llDay30, 120, 30);
        initItem(llDay60, 300, 60);
        initItem(llDay90, 300, 90);
        initItem(llDay120, 300, 120);
        initItem(llDay150, 300, 150);
        initItem(llDay180, 300, 180);
        initItem(llDay210, 300, 210);
        initItem(llDay240, 300, 240);
        initItem(llDay270, 300, 270);
        initItem(llDay300, 300, 300);
        initItem(llDay330, 300, 330);
        initItem(llDay360, 300, 360);
        initItem(llDay365, 300, 365);
    }

    /**
     * Views are looked up inside the given item, which is why every item can reuse the same child
     * ids.
     */
    private void initItem(View layout, int coin, int day) {
        TextView tvCoin = layout.findViewById(R.id.tv_Coin);
        TextView tvDay = layout.findViewById(R.id.tv_Day);

        // For day 365 the coin value is not shown; the text is cleared and a gift icon is placed
        // to the right.
        if (day == 365) { //最后一项只展示礼物图标
            tvCoin.setText("");
            tvCoin.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_signin_gift, 0);
        } else {
            // Concatenating with "" turns the int into text; setText(int) would treat it as a
            // string resource id.
            tvCoin.setText("" + coin);
        }
        // Day number followed by a fixed suffix, e.g. 30 gives "30天".
        tvDay.setText(day + "天");
    }

    /**
     * Only ever checks; nothing here unchecks a box or restores a line image.
     */
    private void setItemCheck(View layout, ImageView line) {
        CheckBox checkBox = layout.findViewById(R.id.cb_Sign);
        checkBox.setChecked(true);

        // Null for day 1, which has no line.
        if (line != null) {
            // The day-240 and day-60 lines take their own left and right selected drawables; every
            // other line takes the plain one.
            if (line.getId() == R.id.iv_Line240) {
                line.setImageResource(R.drawable.ic_sign_in_left_line_sel);
            } else if (line.getId() == R.id.iv_Line60) {
                line.setImageResource(R.drawable.ic_sign_in_right_line_sel);
            } else {
                line.setImageResource(R.drawable.ic_sign_in_line_sel);
            }
        }
    }

    public void setupSummary(int day) {
        if (day >= 1) {
            setItemCheck(llDay1, null);
        }
        if (day >= 3) {
            setItemCheck(llDay3, ivLine3);
        }
        if (day >= 5) {
            setItemCheck(llDay5, ivLine5);
        }
        if (day >= 7) {
            setItemCheck(llDay7, ivLine7);
        }
        if (day >= 15) {
            setItemCheck(llDay15, ivLine15);
        }
        if (day >= 30) {
            setItemCheck(llDay30, ivLine30);
        }
        if (day >= 60) {
            setItemCheck(llDay60, ivLine60);
        }
        if (day >= 90) {
            setItemCheck(llDay90, ivLine90);
        }
        if (day >= 120) {
            setItemCheck(llDay120, ivLine120);
        }
        if (day >= 150) {
            setItemCheck(llDay150, ivLine150);
        }
        if (day >= 180) {
            setItemCheck(llDay180, ivLine180);
        }
        if (day >= 210) {
            setItemCheck(llDay210, ivLine210);
        }
        if (day >= 240) {
            setItemCheck(llDay240, ivLine240);
        }
        if (day >= 270) {
            setItemCheck(llDay270, ivLine270);
        }
        if (day >= 300) {
            setItemCheck(llDay300, ivLine300);
        }
        if (day >= 330) {
            setItemCheck(llDay330, ivLine330);
        }
        if (day >= 360) {
            setItemCheck(llDay360, ivLine360);
        }
        if (day >= 365) {
            setItemCheck(llDay365, ivLine365);
        }
    }

}
