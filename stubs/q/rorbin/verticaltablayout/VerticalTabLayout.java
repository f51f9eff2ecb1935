/*
 * Stand-in for the VerticalTabLayout library (no registry serves it), written from the app's
 * callers: tabs stacked in a vertical scrolling strip; a tab tap checks that tab and shows its
 * fragment in the given container.
 */
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import q.rorbin.verticaltablayout.widget.QTabView;

import java.util.ArrayList;
import java.util.List;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout mTabStrip;
    private final List<QTabView> mTabs = new ArrayList<>();
    private int mSelectedIndex = -1;
    private int mTabHeight;

    private FragmentManager mFragmentManager;
    private int mContainerResid;
    private List<Fragment> mFragments;
    /** Fragments already given to the manager; isAdded lags until the transaction runs. */
    private final List<Fragment> mAddedFragments = new ArrayList<>();

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        mTabHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        mTabStrip = new LinearLayout(context);
        mTabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addTab(final QTabView tabView) {
        mTabs.add(tabView);
        mTabStrip.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mTabHeight));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(mTabs.indexOf(tabView));
            }
        });
        if (mSelectedIndex < 0) {
            setTabSelected(0);
        } else {
            tabView.setChecked(false);
        }
    }

    private void setTabSelected(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelectedIndex = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setChecked(i == position);
        }
        showSelectedFragment();
    }

    /**
     * Ties the tabs to fragments: tab i shows fragments.get(i) in the view containerResid, the
     * others are hidden. Each fragment is added the first time its tab is selected.
     */
    public void setupWithFragment(FragmentManager manager, int containerResid, List<Fragment> fragments) {
        mFragmentManager = manager;
        mContainerResid = containerResid;
        mFragments = fragments;
        showSelectedFragment();
    }

    private void showSelectedFragment() {
        if (mFragmentManager == null || mFragments == null || mSelectedIndex < 0
                || mSelectedIndex >= mFragments.size()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == mSelectedIndex) {
                if (mAddedFragments.contains(fragment)) {
                    transaction.show(fragment);
                } else {
                    transaction.add(mContainerResid, fragment);
                    mAddedFragments.add(fragment);
                }
            } else if (mAddedFragments.contains(fragment)) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }
}
