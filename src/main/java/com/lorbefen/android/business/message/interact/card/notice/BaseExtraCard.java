/*
 * Binds one interaction-notice row (avatar, name, info, content, date, action button and an
 * embedded card container) from a MessageInteractData.InteractNotice. A constructor looks up the
 * child views once through initView. onBindViewHolder then fills them on each bind and wires the
 * clicks. Avatar and name open the notice's userUrl in a web view, and the button opens its own
 * url after telling an optional ItemListener the row position. Each click logs through
 * MessageLogManager first. Binding passes context to the version lookup and reads strings and
 * resources from it, so the two-argument constructor is the one that supplies it.
 */
package com.lorbefen.android.business.message.interact.card.notice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.business.message.home.MessageLogManager;
import com.lorbefen.android.business.message.interact.InteractTypeHelper;
import com.lorbefen.android.business.message.interact.card.meadia.BaseInnerCard;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.AppInfoUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

public class BaseExtraCard {
    public ImageView avatar;
    public TextView name;
    public TextView info;
    public TextView date;
    public TextView content;
    public TextView button;
    public CardView commentCard;
    public Context context;
    public ItemListener listener;

    public BaseExtraCard(Context context, @NonNull View view) {
        // this(view) runs initView before context is assigned, so initView must not depend on
        // context.
        this(view);
        this.context = context;
    }

    public BaseExtraCard(@NonNull View view) {
        initView(view);
    }

    public void addInnerCard(BaseInnerCard innerCard) {
        // A null card hides the container, and nothing in this class makes it visible again. A
        // non-null card is appended, so repeated calls stack cards.
        if (innerCard == null) {
            commentCard.setVisibility(View.GONE);
            return;
        }
        commentCard.addView(innerCard);
    }

    /**
     * Final because a constructor calls it, so a subclass cannot override it and run before its
     * own fields exist.
     */
    public final void initView(View view) {
        avatar = view.findViewById(R.id.interact_avatar);
        name = view.findViewById(R.id.interact_name);
        info = view.findViewById(R.id.interact_info);
        date = view.findViewById(R.id.interact_date);
        content = view.findViewById(R.id.interact_content);
        button = view.findViewById(R.id.interact_button);
        commentCard = view.findViewById(R.id.interact_comment_card);
    }

    /**
     * Subclasses may extend binding but must call this so the shared views and clicks are set up.
     */
    @CallSuper
    public void onBindViewHolder(MessageInteractData.InteractNotice interactNotice, int position) {
        bindUserClick(interactNotice);
        ImageBinder.bind(avatar, interactNotice.avatar, ImageBinder.SMALL, R.drawable.default_avatar_gray);
        name.setText(interactNotice.name);
        // With empty content, the info text moves into the content line and the info label is
        // hidden. Otherwise info gets a separator appended, e.g. info "Replied" with content
        // "nice" shows "Replied · " beside "nice".
        if (FP.empty(interactNotice.content)) {
            info.setVisibility(View.GONE);
            content.setText(interactNotice.info);
        } else {
            if (FP.empty(interactNotice.info)) {
                info.setVisibility(View.GONE);
            } else {
                info.setText(interactNotice.info + " · ");
            }
            content.setText(interactNotice.content);
        }
        date.setText(interactNotice.date);

        // 按钮
        // 版本和状态控制按钮时候展示
        if (interactNotice.fromVersion > AppInfoUtil.getVersionCode(context) || interactNotice.status != 0 || interactNotice.targetCard.status != 0 || FP.empty(interactNotice.buttons) || interactNotice.buttons.get(0) == null) {
            // The button hides when the notice needs a newer app version than the installed one,
            // when the notice or its target card has a nonzero status, or when the first button is
            // missing. The emptiness test comes before get(0) so the index is never read on an
            // empty list.
            button.setVisibility(View.GONE);
        } else {
            MessageInteractData.InteractButton interactButton;
            // Marked-confirm and marked-reject notices ignore the server button and show a fixed
            // local label with no url, so they always take the disabled style below.
            if (interactNotice.type == InteractTypeHelper.ExtraType.TYPE_MARKED_CONFIRM.type) {
                interactButton = new MessageInteractData.InteractButton();
                interactButton.text = context.getString(R.string.marked_confirm);
                interactButton.url = null;
            } else if (interactNotice.type == InteractTypeHelper.ExtraType.TYPE_MARKED_REJECT.type) {
                interactButton = new MessageInteractData.InteractButton();
                interactButton.text = context.getString(R.string.marked_reject);
                interactButton.url = null;
            } else {
                interactButton = interactNotice.buttons.get(0);
            }
            button.setText(interactButton.text);
            // An empty url renders a gray, non-clickable label. Otherwise the button is outlined
            // and opens the url.
            if (FP.empty(interactButton.url)) {
                button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.drawable_bg_round_gray_fill, null));
                button.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.gray_A7, null));
                button.setClickable(false);
            } else {
                button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.drawable_bg_round_gray_empty, null));
                ViewUtil.onClick(button,
                        arg -> onButtonClick(interactNotice, interactButton, position, arg));
            }
        }
    }

    public final void bindUserClick(MessageInteractData.InteractNotice interactNotice) {
        // Without a userUrl, both listeners are cleared so a reused row does not keep another
        // notice's link.
        if (FP.empty(interactNotice.userUrl)) {
            avatar.setOnClickListener(null);
            name.setOnClickListener(null);
            return;
        }
        // One Bundle is shared by the avatar and name handlers.
        Bundle bundle = new Bundle();
        bundle.putString("web_url", interactNotice.userUrl);
        bundle.putBoolean("web_host", false);
        ViewUtil.onClick(avatar,
                arg -> onAvatarClick(interactNotice, bundle, arg));
        ViewUtil.onClick(name,
                arg -> onNameClick(interactNotice, bundle, arg));
    }

    private void onAvatarClick(MessageInteractData.InteractNotice interactNotice, Bundle bundle, Object arg) {
        // Reads targetCard.id, so targetCard must be non-null. The log tag "information" marks
        // user-profile taps.
        MessageLogManager.interactClick(InteractTypeHelper.interactToLogStr(interactNotice.type), interactNotice.id, interactNotice.targetCard.id, "information");
        QJLauncher.launchWebView(context, bundle);
    }

    private void onNameClick(MessageInteractData.InteractNotice interactNotice, Bundle bundle, Object arg) {
        MessageLogManager.interactClick(InteractTypeHelper.interactToLogStr(interactNotice.type), interactNotice.id, interactNotice.targetCard.id, "information");
        QJLauncher.launchWebView(context, bundle);
    }

    private void onButtonClick(MessageInteractData.InteractNotice interactNotice, MessageInteractData.InteractButton interactButton, int position, Object arg) {
        // Logs with "btn", notifies the listener before launching, then opens the button's url.
        MessageLogManager.interactClick(InteractTypeHelper.interactToLogStr(interactNotice.type), interactNotice.id, interactNotice.targetCard.id, "btn");
        Bundle bundle = new Bundle();
        bundle.putString("web_url", interactButton.url);
        bundle.putBoolean("web_host", false);
        if (listener != null) {
            listener.onBtnClick(position);
        }
        QJLauncher.launchWebView(context, bundle);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position captured at bind time, not one looked up at tap time.
     */
    public interface ItemListener {
        void onBtnClick(int position);
    }
}
