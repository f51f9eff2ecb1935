/*
 * Supplies the main tab fragments to a ViewPager through FragmentPagerAdapter. The constructor
 * fills the list once through initFragments, and getItem and getCount only read that list, so the
 * page count stays at five. Each fragment is first looked up in the FragmentManager by a fixed
 * tag, and a new one is created only when the lookup finds nothing.
 */
package com.zalredor.plant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalredor.plant.fragment.CategoryFragment;
import com.zalredor.plant.fragment.DiscoveryFragment;
import com.zalredor.plant.fragment.HomeFragment;
import com.zalredor.plant.fragment.MessageFragment;
import com.zalredor.plant.fragment.MyFragment;

import java.util.ArrayList;

/**
 * Five tabs in a fixed order: home, category, discovery, message, my. The position in
 * mFragmentArrayList is the tab index.
 */
public class MainFragmentsAdapter extends FragmentPagerAdapter {
    /**
     * Used only as lookup keys. Nothing in this class adds fragments under these tags, so a lookup
     * succeeds only if a fragment was registered with the same tag.
     */
    private final String FRAGMENT_TAG_TAB1 = "fragment_tag_tab1";
    private final String FRAGMENT_TAG_TAB2 = "fragment_tag_tab2";
    private final String FRAGMENT_TAG_TAB3 = "fragment_tag_tab3";
    private final String FRAGMENT_TAG_TAB4 = "fragment_tag_tab4";
    private final String FRAGMENT_TAG_TAB5 = "fragment_tag_tab5";
    private ArrayList<Fragment> mFragmentArrayList;
    private FragmentManager mFragmentManager;

    public MainFragmentsAdapter(FragmentManager fm) {
        super(fm);
        mFragmentArrayList = new ArrayList<>();
        // Must be assigned before initFragments runs, because that method queries it.
        mFragmentManager = fm;
        initFragments();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than a new one. FragmentPagerAdapter calls getItem
        // only when it has no attached fragment for the position.
        return mFragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentArrayList.size();
    }

    /**
     * 如果已经初始化了 就不用new了
     */
    private void initFragments() {

        // A null result means no fragment carries this tag, as on first creation, so a fresh one
        // is made.
        Fragment fragment1 = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB1);
        if (fragment1 == null) {
            fragment1 = new HomeFragment();
        }

        Fragment fragment2 = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB2);
        if (fragment2 == null) {
            fragment2 = new CategoryFragment();
        }

        Fragment fragment3 = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB3);
        if (fragment3 == null) {
            fragment3 = new DiscoveryFragment();
        }

        Fragment fragment4 = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB4);
        if (fragment4 == null) {
            fragment4 = new MessageFragment();
        }

        Fragment fragment5 = mFragmentManager.findFragmentByTag(FRAGMENT_TAG_TAB5);
        if (fragment5 == null) {
            fragment5 = new MyFragment();
        }

        mFragmentArrayList.add(fragment1);
        mFragmentArrayList.add(fragment2);
        mFragmentArrayList.add(fragment3);
        mFragmentArrayList.add(fragment4);
        mFragmentArrayList.add(fragment5);
    }

}
