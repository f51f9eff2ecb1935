// Stand-in for the CYFlowLayout library (com.cy.cyflowlayoutlibrary): the adapter that fills a
// FlowLayout. Written from the app's callers only. Every data change rebuilds the layout.
package com.cy.cyflowlayoutlibrary;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowLayoutAdapter<T> {

    private final List<T> mList;
    private FlowLayout mFlowLayout;

    public FlowLayoutAdapter(List<T> list) {
        mList = new ArrayList<>(list);
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract void onItemClick(int position, T bean);

    public abstract int getItemLayoutID(int position, T bean);

    public void addAll(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void clearAddAll(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    void attach(FlowLayout flowLayout) {
        mFlowLayout = flowLayout;
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        if (mFlowLayout == null) {
            return;
        }
        mFlowLayout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            final int position = i;
            final T bean = mList.get(i);
            View itemView = LayoutInflater.from(mFlowLayout.getContext())
                    .inflate(getItemLayoutID(position, bean), mFlowLayout, false);
            bindDataToView(new ViewHolder(itemView), position, bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, bean);
                }
            });
            mFlowLayout.addView(itemView);
        }
    }

    /**
     * Looks up the views of one item.
     */
    public static class ViewHolder {

        private final View mItemView;
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View itemView) {
            mItemView = itemView;
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            if (view == null) {
                view = mItemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int viewId, String text) {
            TextView view = getView(viewId);
            view.setText(text);
            return this;
        }
    }
}
