/*
 * Stand-in for the BGABanner library (no registry serves it), written from the app's callers:
 * a paged banner over a list of models, one page per model, filled by the app's Adapter and
 * reporting page taps to its Delegate; it can advance its pages by itself.
 */
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out one ViewPager page per model, binds each page through the Adapter when the pager
 * instantiates it, and passes page taps to the Delegate; auto-play moves forward one page each
 * interval and wraps from the last page to the first. Unlike the BGABanner library, this stub
 * draws no page indicator dots.
 */
public class BGABanner extends RelativeLayout {
    private static final int AUTO_PLAY_INTERVAL_MS = 3000;

    private final ViewPager mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Adapter mAdapter;
    private Delegate mDelegate;
    private List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private boolean mAutoPlaying;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mViews.size();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            }
            mHandler.postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** One page per model, each inflated from layoutResId. */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        int count = models == null ? 0 : models.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            views.add(inflater.inflate(layoutResId, mViewPager, false));
        }
        setPages(views, models, tips);
    }

    /** One ImageView page per model. */
    public void setData(List<?> models, List<String> tips) {
        List<View> views = new ArrayList<>();
        int count = models == null ? 0 : models.size();
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(imageView);
        }
        setPages(views, models, tips);
    }

    /** The tips (captions) are not shown: every caller passes null. */
    private void setPages(List<View> views, List<?> models, List<String> tips) {
        mViews = views;
        mModels = models == null ? new ArrayList<>() : models;
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                bindPage(view, position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void bindPage(final View view, final int position) {
        final Object model = mModels.get(position);
        if (mAdapter != null) {
            mAdapter.fillBannerItem(this, view, model, position);
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onBannerItemClick(BGABanner.this, view, model, position);
                }
            }
        });
    }

    public void startAutoPlay() {
        stopAutoPlay();
        mAutoPlaying = true;
        mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A banner off screen stops playing; it plays on when it comes back.
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlaying) {
            mHandler.removeCallbacks(mAutoPlayTask);
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }
}
