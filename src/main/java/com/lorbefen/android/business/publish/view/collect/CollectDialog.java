/*
 * Shows a bottom dialog that collects a display name and an avatar before the user publishes.
 * Views are bound in initView, then listeners are attached, and then the single OnCollectListener
 * gets onInit. Every click, text change and avatar tap is passed to that listener. The owner fills
 * the dialog through the public setters, so the listener must be set before the view is created,
 * or onInit is missed.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.publish.view.PublishEditText;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.Objects;

public class CollectDialog extends AbstractDialog {
    private TextView tipView;
    private ImageView avatarImage;
    private ImageView closeButton;
    private PublishEditText nameEdit;
    private ImageView nameClearButton;
    private LottieAnimationView avatarLoading;
    private DisableAlphaButton completeButton;

    /**
     * Only callback target for the dialog; release sets it to null, after which every notify
     * method and the text watcher do nothing.
     */
    private OnCollectListener listener;

    @Override
    public int layout() {
        return R.layout.dialog_publish_msg_collect;
    }

    /**
     * Runs when the view is created; views must be bound and listeners attached before onInit, so
     * that a name the listener sets there already fires the text watcher.
     */
    @Override
    public void initView(View root) {
        super.initView(root);

        tipView = root.findViewById(R.id.msg_collect_tip);
        closeButton = root.findViewById(R.id.msg_collect_close_btn);
        nameEdit = root.findViewById(R.id.msg_collect_name_edit);
        InputFilter[] edittextFilters = new InputFilter[1];
        // Caps the name field at 15 characters.
        edittextFilters[0] = new InputFilter.LengthFilter(15);
        nameEdit.setFilters(edittextFilters);
        nameClearButton = root.findViewById(R.id.msg_collect_name_clear);
        avatarImage = root.findViewById(R.id.msg_collect_avatar_img);
        avatarLoading = root.findViewById(R.id.msg_collect_avatar_loading);
        completeButton = root.findViewById(R.id.msg_collect_complete_btn);

        // The layout's root view must be a PublishRelativeLayout, or this cast throws
        // ClassCastException.
        PublishRelativeLayout rootLayout = (PublishRelativeLayout) root;
        rootLayout.addEditView(nameEdit);

        // Listeners are attached before onInit, so a setName call from onInit triggers
        // afterTextChanged and, through it, onInput.
        initListeners();
        if (listener != null) {
            listener.onInit();
        }
    }

    @Override
    public boolean supportOutsideTouch() {
        return false;
    }

    @Override
    public void release() {
        listener = null;
    }

    public void setTipText(@StringRes int tipId) {
        tipView.setText(tipId);
    }

    public void setCompleteText(@StringRes int buttonText) {
        completeButton.setText(buttonText);
    }

    @Override
    public boolean isBottom() {
        return true;
    }

    /**
     * Returns the trimmed text, so a name of only spaces comes back as an empty string;
     * requireNonNull throws if the field has no Editable.
     */
    public String getName() {
        return Objects.requireNonNull(nameEdit.getText()).toString().trim();
    }

    public void setName(String name) {
        nameEdit.setText(name);
    }

    /**
     * Setting a local drawable also hides the loading animation that showAvatarLoading may have
     * started.
     */
    public void setAvatar(@DrawableRes int avatar) {
        avatarImage.setImageResource(avatar);
        avatarLoading.setVisibility(View.GONE);
    }

    public void showAvatarLoading() {
        avatarLoading.setVisibility(View.VISIBLE);
    }

    /**
     * When FP.empty reports the url empty, an error image is shown instead of a network load; the
     * loading animation is hidden in both cases.
     */
    public void setAvatar(String avatar) {
        if (FP.empty(avatar)) {
            avatarImage.setImageResource(R.drawable.ic_image_error);
        } else {
            ImageBinder.bind(avatarImage, avatar);
        }
        avatarLoading.setVisibility(View.GONE);
    }

    public void setCompleteBtnEnable(boolean enable) {
        completeButton.setEnabled(enable);
    }

    public void setListener(OnCollectListener listener) {
        this.listener = listener;
    }

    private void initListeners() {
        ViewUtil.expandTouchZone(closeButton, DisplayUtil.dp2px(10.0f));
        ViewUtil.onClick(closeButton, v -> notifyClose());
        ViewUtil.onClick(nameClearButton, v -> clearName());
        ViewUtil.onClick(completeButton, v -> notifyComplete());
        ViewUtil.onClick(avatarImage, v -> notifyAvatarClick());

        // Shows the clear button only while the field has text, then lets the listener re-check
        // its own state on every edit, including programmatic setText calls.
        nameEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    nameClearButton.setVisibility(View.VISIBLE);
                } else {
                    nameClearButton.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onInput();
                }
            }
        });
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes the search action or an Enter key event by hiding the keyboard; any
                // other action returns false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    ViewUtil.hideKeyboard(nameEdit);
                    return true;
                }
                return false;
            }
        });
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Setting empty text also fires the text watcher, which hides the clear button and calls
     * onInput.
     */
    private void clearName() {
        nameEdit.setText("");
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void notifyAvatarClick() {
        if (listener != null) {
            listener.onAvatarClick();
        }
    }

    /**
     * Callbacks the dialog sends to its owner: onInit after the views exist, onInput after each
     * text change, and one method for each button.
     */
    public interface OnCollectListener {
        void onAvatarClick();

        void onClose();

        void onComplete();

        void onInit();

        void onInput();
    }
}
