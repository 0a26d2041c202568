/*
 * Base class for pages made of tappable option rows. fillOptionList inflates one row and fills in
 * its label, optional left icon, optional tips text and click listener. getOptionLayoutParams
 * gives the sizing that callers pass to addView when they append that row to a container.
 */
package com.lorbefen.android.business.personal.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.personal.widget.OptionInfo;
import com.lorbefen.android.utils.DisplayUtil;

public abstract class OptionListFragment extends BaseFragment {

    /**
     * These are converted from dp to pixels once, when the class initializes: 60dp rows, 17dp side
     * margins and a 16dp top gap.
     */
    public static final int OPTION_HEIGHT = DisplayUtil.dp2px(60);
    public static final int MARGIN_HORIZONTAL = DisplayUtil.dp2px(17);
    public static final int MARGIN_VERTICAL = DisplayUtil.dp2px(16);

    public FrameLayout fillOptionList(OptionInfo optionInfo) {
        // The row is inflated with no parent, so it has no layout params until the caller adds it
        // with getOptionLayoutParams.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.my_profile_option_line, null);

        TextView name = frameLayout.findViewById(R.id.name);
        name.setText(optionInfo.name);

        // An icon id of 0 means no icon. The drawable padding is then set to 0 so that the label
        // has no leftover gap.
        if (optionInfo.icon != 0) {
            name.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, optionInfo.icon),
                    null, null, null);
        } else {
            name.setCompoundDrawablePadding(0);
        }

        // The tag view is only written when tips is non-empty; otherwise it keeps whatever the
        // layout defines.
        if (!TextUtils.isEmpty(optionInfo.tips)) {
            TextView tag = frameLayout.findViewById(R.id.tag);
            tag.setText(optionInfo.tips);
        }
        frameLayout.setOnClickListener(optionInfo.listener);
        return frameLayout;
    }

    public ViewGroup.MarginLayoutParams getOptionLayoutParams() {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, OPTION_HEIGHT);
        // Rows get a top margin but no bottom margin, so two consecutive rows are 16dp apart and
        // the first is 16dp below the container's top.
        lp.setMargins(MARGIN_HORIZONTAL, MARGIN_VERTICAL, MARGIN_HORIZONTAL, 0);
        return lp;
    }
}
