// Stand-in for the XRefreshView library (com.andview.refreshview): a RecyclerView adapter base
// with an optional header row at position 0. Written from the app's callers only.
package com.andview.refreshview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Subclasses work with item positions only; the header row is handled here and never bound
 * through onBindViewHolder(holder, position, isItem).
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private static final int VIEW_TYPE_HEADER = -3;

    private View customHeaderView;

    /**
     * Holder for a non-item view (the header).
     */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /**
     * position is the item position, not counting the header.
     */
    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return 0;
    }

    /**
     * Shows headerView as the first row of recyclerView (the list this adapter is set on), above
     * the items, at full width.
     */
    public void setHeaderView(View headerView, RecyclerView recyclerView) {
        if (!(headerView.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            headerView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        customHeaderView = headerView;
        notifyDataSetChanged();
    }

    private int getStart() {
        return customHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + getStart();
    }

    @Override
    public int getItemViewType(int position) {
        if (customHeaderView != null && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        return getAdapterItemViewType(position - getStart());
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            if (customHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customHeaderView.getParent()).removeView(customHeaderView);
            }
            return getViewHolder(customHeaderView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (holder.getItemViewType() != VIEW_TYPE_HEADER) {
            onBindViewHolder(holder, position - getStart(), true);
        }
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (holder.getItemViewType() == VIEW_TYPE_HEADER
                && params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }
}
