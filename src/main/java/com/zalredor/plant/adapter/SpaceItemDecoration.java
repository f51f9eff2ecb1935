package com.zalredor.plant.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zalredor.plant.utils.Utils;

/**
 * Even spacing for a staggered grid: every column gets the same gap on both sides and between
 * columns, and each item the gap below it. Full-span items (the list header) get no spacing.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    /**
     * @param spaceDp gap in dp
     */
    public SpaceItemDecoration(Context context, int spaceDp) {
        mSpace = Utils.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanIndex = 0;
        int spanCount = 1;
        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp.isFullSpan()) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            spanIndex = lp.getSpanIndex();
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // With n columns, the left and right gaps of a column add up so that the outer edges and
        // the gaps between columns all equal mSpace.
        outRect.left = mSpace - spanIndex * mSpace / spanCount;
        outRect.right = (spanIndex + 1) * mSpace / spanCount;
        outRect.top = 0;
        outRect.bottom = mSpace;
    }
}
