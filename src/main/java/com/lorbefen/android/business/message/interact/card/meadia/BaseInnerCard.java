/*
 * Base for the content area inside an interaction row. It inflates the subclass layout into itself
 * and lets the subclass look up its views. On bind it makes the whole area open the target's
 * landing URL in a web view when the target allows it. An optional InnerClickListener is told
 * about the click before the launch.
 */
package com.lorbefen.android.business.message.interact.card.meadia;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

public abstract class BaseInnerCard extends FrameLayout {
    public View rootView;
    public InnerClickListener clickListener;

    public BaseInnerCard(@NonNull Context context) {
        super(context);
        // Inflating with this card as root returns the card itself, and initView runs inside this
        // constructor, before subclass field initializers and constructor bodies, so subclass view
        // fields must not get explicit initializers.
        rootView = inflate(context, setLayoutResourceId(), this);
        initView(rootView);
    }

    public abstract @LayoutRes
    int setLayoutResourceId();

    public abstract void initView(View view);

    @CallSuper
    public void onBindViewHolder(MessageInteractData.TargetCard targetCard) {
        bindClick(targetCard);
    }

    public final void bindClick(MessageInteractData.TargetCard targetCard) {
        // 审核通过 不为空 正常跳
        if (FP.empty(targetCard.landingUrl) || targetCard.status != 0) {
            // Clearing the listener matters because holders are reused: a row bound earlier to a
            // clickable target would otherwise keep opening that old URL.
            rootView.setOnClickListener(null);
            return;
        }
        ViewUtil.onClick(rootView,
                arg -> onCardClick(targetCard, arg));
    }

    private void onCardClick(MessageInteractData.TargetCard targetCard, Object arg) {
        // The listener runs before the launch and reads the field at click time, so it reflects
        // the latest setListener call.
        if (clickListener != null) {
            clickListener.onClick();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_host", false);
        bundle.putString("web_url", targetCard.landingUrl);
        QJLauncher.launchWebView(getContext(), bundle);
    }

    public void setListener(InnerClickListener listener) {
        clickListener = listener;
    }

    public interface InnerClickListener {
        void onClick();
    }
}
