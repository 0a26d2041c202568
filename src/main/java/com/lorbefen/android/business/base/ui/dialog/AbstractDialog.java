/*
 * Base dialog fragment whose subclasses supply a layout, an outside-touch flag and a release hook.
 * onCreateDialog drops the title, onCreateView inflates layout(), and onViewCreated stores the
 * root and calls initView. onActivityCreated then styles the window and installs the dismiss,
 * back-key and outside-touch handlers. The back and outside handlers read their listener fields at
 * event time, but dismissListener is read only in onActivityCreated, so it must be set before
 * then. Lifecycle and visibility callbacks also report to the analytics tracking helper.
 */
package com.lorbefen.android.business.base.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lorbefen.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

public abstract class AbstractDialog extends DialogFragment {
    public static final String TAG = "AbstractDialog";

    public interface OutSideClickListener {
        void onOutSideClicked();
    }

    public interface OnBackListener {
        void onBackPressed();
    }

    /**
     * 当前内容 view，onViewCreated 时赋值，onDestroyView 后置空
     */
    @Nullable
    public View rootView;
    @Nullable
    public OutSideClickListener outsideClickListener;
    @Nullable
    public OnBackListener backListener;

    @Nullable
    public DialogInterface.OnDismissListener dismissListener;

    @LayoutRes
    @NonNull
    public abstract int layout();

    public abstract boolean supportOutsideTouch();

    public abstract void release();

    /**
     * The dialog already exists here because onCreateDialog runs before the view is created.
     * Overrides that skip super lose the cancel-on-touch-outside setting.
     */
    public void initView(View root) {
        getDialog().setCanceledOnTouchOutside(supportOutsideTouch());
    }

    @Nullable
    public DialogInterface.OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // cannot move into onActivityCreated.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // fragment 1.3+ 在 onActivityCreated 之前就 setContentView，requestFeature 必须在这里调用
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        // Width always matches the parent. Bottom dialogs wrap their content height, and all
        // others fill the screen height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                isBottom() ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT);
        if (isBottom()) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }

        // A null listener leaves the default dismiss handling untouched. A listener set after this
        // point is never attached to this dialog.
        if (dismissListener != null) {
            getDialog().setOnDismissListener(dialog -> {
                onDismiss(dialog); // 保留 DialogFragment 自身的关闭处理：移除 fragment
                dismissListener.onDismiss(dialog);
            });
        }
        // This handler is installed whether or not a back listener exists. handleBackKey decides
        // at event time whether to act.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> handleBackKey(keyCode, event));
        getDialog().getWindow().getDecorView().setOnTouchListener((v, event) -> handleOutsideTouch(v, event));
    }

    /**
     * 是否从底部弹出
     */
    public boolean isBottom() {
        return false;
    }

    /**
     * 重新显示被 hideDialog 隐藏的弹窗
     */
    public void showDialog() {
        if (getDialog() != null) {
            getDialog().show();
        }
    }

    /**
     * 暂时隐藏弹窗(不销毁)
     */
    public void hideDialog() {
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    public void setOutsideClickListener(@Nullable OutSideClickListener listener) {
        this.outsideClickListener = listener;
    }

    public void setBackListener(@Nullable OnBackListener listener) {
        this.backListener = listener;
    }

    /**
     * With a listener, every back event (down and up) is consumed, so the dialog is not cancelled.
     * The callback fires once, on the up event, unless that event was cancelled. Without a
     * listener this returns false, and the default back handling dismisses the dialog.
     */
    private boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || backListener == null) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            backListener.onBackPressed();
        }
        return true;
    }

    private boolean handleOutsideTouch(View decorView, MotionEvent event) {
        if (outsideClickListener == null) {
            return false;
        }
        // A touch counts as outside when it is an ACTION_OUTSIDE event or lies beyond the decor
        // bounds. For example, with a 1080-pixel-wide decor, x=1100 is outside.
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getX() < 0 || event.getY() < 0
                || event.getX() > decorView.getWidth() || event.getY() > decorView.getHeight();
        if (!outside) {
            return false;
        }
        // Down and move events outside the bounds are consumed silently. Only up or ACTION_OUTSIDE
        // events fire the callback, so one tap calls it once.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            outsideClickListener.onOutSideClicked();
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // A layout() of 0 means there is no resource to inflate, so view creation falls back to
        // the superclass.
        if (layout() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return inflater.inflate(layout(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release runs before rootView is cleared, so subclasses can still reach the old root
        // while freeing resources.
        release();
        rootView = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view);
        // The tracking call runs after initView, so it sees the fully initialised view.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void setDismissListener(final DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
