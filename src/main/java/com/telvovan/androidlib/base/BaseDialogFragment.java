package com.telvovan.androidlib.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Template for dialog fragments. The dialog has no title. initVariables runs before the view is
 * inflated, initViews from onViewCreated, and setupWindowAttr once the view is the dialog's
 * content.
 * <p>
 * A layout id of 0 means no view: the dialog is shown empty and initViews and setupWindowAttr
 * are skipped.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    protected Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initVariables();
        int layoutId = getContentViewLayoutID();
        if (layoutId == 0) {
            return null;
        }
        // Inflating against a parent keeps the root's layout params from the XML, which stay on
        // the view when it becomes the dialog's content and size the window in setupWindowAttr.
        return inflater.inflate(layoutId, new FrameLayout(inflater.getContext()), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog takes the view as its content here.
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null && getDialog() != null) {
            setupWindowAttr(view);
        }
    }

    /**
     * Reads arguments and prepares fields. Runs before initViews.
     */
    protected void initVariables() {

    }

    protected abstract int getContentViewLayoutID();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    /**
     * Window attributes of the dialog; view is its content, already in the window.
     */
    protected void setupWindowAttr(View view) {

    }

    protected <T extends View> T findViewFromLayout(View parent, int id) {
        return parent.findViewById(id);
    }
}
