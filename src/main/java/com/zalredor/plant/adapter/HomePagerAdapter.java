package com.zalredor.plant.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.zalredor.plant.bean.CategoryBean;
import com.zalredor.plant.fragment.RecommendFragment;
import com.zalredor.plant.fragment.SubCategoryFragment;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private SparseArray<Fragment> mFragmentList;

    private List<CategoryBean> mDataList;

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentList = new SparseArray<>();
        mDataList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list; a null list throws from addAll. The pages
     * built for the old list are dropped, so each position gets a page for its new entry.
     */
    public void setDataList(List<CategoryBean> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mFragmentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Every page is treated as changed, so notifyDataSetChanged rebuilds all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        CategoryBean bean = mDataList.get(position);
        // Fragments are cached by position until setDataList replaces the list.
        if (null == mFragmentList.get(position)) {
            Fragment fragment;
            // Position 0 is always the recommend page; its bean is read but not used.
            switch (position) {
                case 0:
                    fragment = RecommendFragment.getInstance();
                    break;
                default:
                    fragment = SubCategoryFragment.getInstance(bean);
                    break;
            }
            mFragmentList.put(position, fragment);
        }
        return mFragmentList.get(position);
    }

}
