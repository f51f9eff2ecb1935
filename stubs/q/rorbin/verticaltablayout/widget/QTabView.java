/*
 * Stand-in for the VerticalTabLayout library (no registry serves it), written from the app's
 * callers: a checkable tab that shows its title in the selected or normal colour.
 */
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QTabView extends FrameLayout implements Checkable, ITabView {
    private final TextView mTitleView;
    private TabTitle mTitle;
    private boolean mChecked;

    public QTabView(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        addView(mTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        setTitle(new TabTitle.Builder().build());
    }

    @Override
    public QTabView setTitle(TabTitle title) {
        mTitle = title;
        mTitleView.setText(title.getContent());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.getTitleTextSize());
        refreshTitleColor();
        return this;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        setSelected(checked);
        refreshTitleColor();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    private void refreshTitleColor() {
        mTitleView.setTextColor(mChecked ? mTitle.getColorSelected() : mTitle.getColorNormal());
    }
}
