/*
 * Stand-in for the MagicIndicator library (no registry serves it), written from the app's callers:
 * a line under the selected title that follows the pager while it scrolls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line has the width set by setLineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private List<Integer> mColors = new ArrayList<>();
    private List<Rect> mTitleBounds = new ArrayList<>();
    private List<Rect> mContentBounds = new ArrayList<>();
    private int mPosition;
    private float mPositionOffset;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public void setColors(Integer... colors) {
        mColors = new ArrayList<>(Arrays.asList(colors));
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    /**
     * In the library, LinePagerIndicator leaves onPageSelected empty and moves the line only from
     * onPageScrolled; this stub also moves it here.
     */
    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled moves the line; otherwise it jumps here.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mPosition = position;
            mPositionOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onTitlePositions(List<Rect> titleBounds, List<Rect> contentBounds) {
        mTitleBounds = titleBounds;
        mContentBounds = contentBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitleBounds.isEmpty() || mPosition < 0 || mPosition >= mTitleBounds.size()) {
            return;
        }
        float[] current = lineEdges(mPosition);
        float left = current[0];
        float right = current[1];
        if (mPositionOffset > 0 && mPosition + 1 < mTitleBounds.size()) {
            float[] next = lineEdges(mPosition + 1);
            left += (next[0] - left) * mPositionOffset;
            right += (next[1] - right) * mPositionOffset;
        }
        if (!mColors.isEmpty()) {
            // Only the current title's colour is used; the library's indicator blends the current
            // and next titles' colours by positionOffset as the pager scrolls.
            mPaint.setColor(mColors.get(mPosition % mColors.size()));
        }
        float bottom = getHeight();
        canvas.drawRect(left, bottom - mLineHeight, right, bottom, mPaint);
    }

    private float[] lineEdges(int index) {
        Rect title = mTitleBounds.get(index);
        switch (mMode) {
            case MODE_WRAP_CONTENT: {
                Rect content = mContentBounds.get(index);
                return new float[]{content.left, content.right};
            }
            case MODE_EXACTLY: {
                float centre = title.exactCenterX();
                return new float[]{centre - mLineWidth / 2, centre + mLineWidth / 2};
            }
            default:
                return new float[]{title.left, title.right};
        }
    }
}
