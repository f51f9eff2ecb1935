/*
 * One page of a first-launch guide that shows one of three images picked by position. On the last
 * page it also fades in an enter button wired to a listener supplied from outside. newInstance
 * stores the position, onCreate reduces it modulo the image count, initViews sets the image, and
 * onFirstUserVisible runs the fade only on the last page. setOnStepClickListener must be called
 * before the last page first becomes visible, because the listener is read at that moment.
 */
package com.zalredor.plant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telvovan.androidlib.base.BaseFragment;
import com.zalredor.plant.R;
import com.zalredor.plant.adapter.AnimationListenerAdapter;

public class GuideFragment extends BaseFragment {


    /** bundle参数：当前展示第一次启动页的位置 */
    private static final String BUNDLE_ARG_POSITION = "bundle_arg_position";

    /** 第一次启动页内容的资源id */
    private static final int[] GUIDE_CONTENT_RES_ID = {R.drawable.ic_guide_1, R.drawable.ic_guide_2, R.drawable.ic_guide_3};

    private View.OnClickListener mOnStepClickListener;

    private ImageView ivGuideEnter;

    /** 当前位置 */
    private int mPosition = 0;

    /**
     * The position is kept in the arguments Bundle rather than a field, so it is still there when
     * the fragment is recreated.
     */
    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            int position = bundle.getInt(BUNDLE_ARG_POSITION);
            //取余，使位置落在启动页数量范围内
            mPosition = position % GUIDE_CONTENT_RES_ID.length;
        }
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();

        // True only on the last page, index 2 with three images.
        if (mPosition == GUIDE_CONTENT_RES_ID.length - 1) {
            ivGuideEnter.setOnClickListener(mOnStepClickListener);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);
            // The button is made visible when the fade starts, so until then it keeps whatever
            // visibility the layout gives it.
            alphaAnimation.setAnimationListener(new AnimationListenerAdapter(){
                @Override
                public void onAnimationStart(Animation animation) {
                    ivGuideEnter.setVisibility(View.VISIBLE);
                }
            });
            alphaAnimation.setDuration(800);
            ivGuideEnter.startAnimation(alphaAnimation);
        }
    }



    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        setupView(contentView);
    }

    /** 初始化Views */
    private void setupView(View parent) {
        ImageView ivGuidePage = (ImageView) parent.findViewById(R.id.iv_guide_page);
        // Kept as a field because onFirstUserVisible uses it, so initViews must have run first.
        ivGuideEnter = (ImageView) parent.findViewById(R.id.iv_guide_enter);

        ivGuidePage.setImageResource(GUIDE_CONTENT_RES_ID[mPosition]);
    }

    /**
     * 设置进入按钮的点击事件
     *
     * @param onStepClickListener 第一次启动页，按钮点击事件
     */
    public void setOnStepClickListener(View.OnClickListener onStepClickListener) {
        mOnStepClickListener = onStepClickListener;
    }
}
