/*
 * Asks the user to upgrade to a new version and reports the choice through OnClickListener.
 * getInstance stores the version name, change text and force flag in the arguments but keeps the
 * listener only in an instance field. initVariables reads the arguments back and creates the
 * inflater that setupUpgradeContent needs later. Back presses and outside taps do not close the
 * dialog. Force mode also hides the close icon, its spacer and the ignore checkbox, which leaves
 * the upgrade button as the dialog's own way to dismiss.
 */
package com.zalredor.plant.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zalredor.plant.R;
import com.zalredor.plant.base.AppBaseDlgFrag;
import com.zalredor.plant.base.BasePresenter;

import java.util.Arrays;
import java.util.List;

public class UpgradeDialog extends AppBaseDlgFrag {

    private static final String INPUT_UPGRADE_CONTENT = "input_upgrade_content";
    private static final String INPUT_NEW_VERSION_NAME = "input_new_version_name";
    private static final String INPUT_IS_FORCE = "input_is_force";

    private String mUpgradeContent;
    private String mNewVersionName;
    private boolean mIsForce;

    private LayoutInflater mInflater;
    private OnClickListener mOnClickListener;



    private CheckBox cbIgnoreUpgrade;

    public static UpgradeDialog getInstance(String newVersionName,
                                            String content, boolean isForce, OnClickListener listener) {
        UpgradeDialog dialog = new UpgradeDialog();
        // The listener is set on the instance rather than in the bundle, so a dialog the system
        // re-creates from its arguments has none, and the null checks then make both buttons
        // simply dismiss.
        dialog.mOnClickListener = listener;
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_UPGRADE_CONTENT, content);
        bundle.putString(INPUT_NEW_VERSION_NAME, newVersionName);
        bundle.putBoolean(INPUT_IS_FORCE, isForce);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Created here because setupUpgradeContent, called from initViews, inflates every row with
        // it.
        mInflater = LayoutInflater.from(getActivity());
        mUpgradeContent = getArguments().getString(INPUT_UPGRADE_CONTENT);
        mNewVersionName = getArguments().getString(INPUT_NEW_VERSION_NAME);
        mIsForce = getArguments().getBoolean(INPUT_IS_FORCE);
    }

    @Override
    protected void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // With cancelable off and outside-touch cancel off, the dialog closes through the click
        // handlers below.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        LinearLayout llUpgradeContent = findViewFromLayout(view, R.id.ll_UpgradeContent);
        TextView tvNewVersionName = findViewFromLayout(view, R.id.tv_NewVersionName);
        Space space = findViewFromLayout(view, R.id.space);
        ImageView ivCloseDialog = findViewFromLayout(view, R.id.iv_CloseDialog);
        Button btnUpgrade = findViewFromLayout(view, R.id.btn_Upgrade);
        cbIgnoreUpgrade = findViewFromLayout(view, R.id.cb_IgnoreUpgrade);

        View.OnClickListener listener = createClickListener();
        btnUpgrade.setOnClickListener(listener);
        ivCloseDialog.setOnClickListener(listener);


        // append keeps any text the layout already gives this view, so that text becomes a prefix
        // to the version name.
        tvNewVersionName.append(mNewVersionName);

        setupUpgradeContent(llUpgradeContent, mUpgradeContent);

        ivCloseDialog.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
        space.setVisibility(mIsForce ? View.GONE : View.VISIBLE);

        cbIgnoreUpgrade.setVisibility(mIsForce ? View.GONE : View.VISIBLE);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Upgrade:
                        // With no listener the dialog closes; otherwise onUpdate decides, and a
                        // false return keeps the dialog open.
                        boolean isClose = true;
                        if (null != mOnClickListener) {
                            isClose = mOnClickListener.onUpdate(mIsForce);
                        }
                        if (isClose) {
                            dismiss();
                        }
                        break;

                    case R.id.iv_CloseDialog:
                        if (null != mOnClickListener) {
                            // The checkbox state is read at click time. The checkbox is hidden in
                            // force mode, but so is the close icon.
                            mOnClickListener.onCancel(cbIgnoreUpgrade.isChecked());
                        }
                        dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 显示更新内容，以全角分号分隔为多条
     */
    private void setupUpgradeContent(LinearLayout layout, String contents) {
        // contents must be non-null. split drops trailing empty strings: "A；B；" gives two rows,
        // "；" alone gives an empty list and returns early, and "" gives one empty row.
        List<String> contentList = Arrays.asList(contents.split("；"));

        if (contentList.size() == 0) {
            return;
        }

        for (String item : contentList) {
            // With a null root, the item's own layout_ attributes are not applied, and addView
            // gives it the LinearLayout's default params.
            View upgradeContent = mInflater.inflate(R.layout.component_new_version_upgrade_content, null);
            TextView content = (TextView) upgradeContent.findViewById(R.id.tv_ItemContent);
            content.setText(item);
            layout.addView(upgradeContent);
        }
    }

    /**
     * Callbacks for the two buttons. onUpdate receives the force flag and returns whether the
     * dialog should dismiss; onCancel runs before the dialog dismisses.
     */
    public interface OnClickListener {
        // 点击更新按钮
        boolean onUpdate(boolean isForce);
        // 点击关闭按钮，参数为是否勾选忽略此次更新
        void onCancel(boolean isIgnore);
    }
}
