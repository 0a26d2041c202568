package com.lorbefen.android.business.base.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 通用标题栏：左侧返回按钮，居中标题
 * 内部容器 id 为 {@code title_bar_container}（RelativeLayout），页面可向其中追加按钮
 */
public class QJTitleLayout extends FrameLayout {

    public static final int TITLE_BAR_HEIGHT_DP = 44;
    public static final int TITLE_MARGIN_DP = 72;

    public RelativeLayout titleBarContainer;
    public ImageView backButton;
    public TextView titleText;
    @Nullable
    public OnTitleBackClickListener onTitleBackClickListener;

    public QJTitleLayout(@NonNull Context context) {
        this(context, null);
    }

    public QJTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QJTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        titleBarContainer = new RelativeLayout(context);
        titleBarContainer.setId(R.id.title_bar_container);
        addView(titleBarContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(context, TITLE_BAR_HEIGHT_DP)));

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.qj_title_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setContentDescription(context.getString(R.string.qj_title_back));
        int buttonSize = DisplayUtil.dip2px(context, TITLE_BAR_HEIGHT_DP);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMarginStart(DisplayUtil.dip2px(context, 4));
        titleBarContainer.addView(backButton, backParams);
        backButton.setOnClickListener(this::onBackClick);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setTextColor(getResources().getColor(R.color.qj_title_text));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 左右留出按钮区域，避免长标题与按钮重叠
        int titleMargin = DisplayUtil.dip2px(context, TITLE_MARGIN_DP);
        titleParams.setMarginStart(titleMargin);
        titleParams.setMarginEnd(titleMargin);
        titleBarContainer.addView(titleText, titleParams);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        if (onTitleBackClickListener != null) {
            onTitleBackClickListener.onClick();
        } else {
            // 未设置监听时默认执行返回
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Nullable
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 设置返回按钮点击监听
     */
    public void setOnTitleBackClickListener(@Nullable OnTitleBackClickListener listener) {
        onTitleBackClickListener = listener;
    }

    /**
     * 返回按钮点击监听
     */
    public interface OnTitleBackClickListener {
        void onClick();
    }
}
