/*
 * Builds one row of the interaction message list. The constructor turns the int view type into an
 * inner type, creates the matching inner card and hands it to a BaseExtraCard built around the row
 * view. Each bind logs an exposure, binds the extra card, then binds the inner card and links its
 * clicks to a click log. Rows whose type maps to TYPE_EMPTY have no inner card, so every use of
 * innerCard must allow null.
 */
package com.lorbefen.android.business.message.interact.card;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.business.message.home.MessageLogManager;
import com.lorbefen.android.business.message.interact.InteractTypeHelper;
import com.lorbefen.android.business.message.interact.card.meadia.BaseInnerCard;
import com.lorbefen.android.business.message.interact.card.meadia.GraphicsInnerCard;
import com.lorbefen.android.business.message.interact.card.meadia.PictureInnerCard;
import com.lorbefen.android.business.message.interact.card.meadia.TextInnerCard;
import com.lorbefen.android.business.message.interact.card.notice.BaseExtraCard;

public class InteractCard extends RecyclerView.ViewHolder {

    public final BaseInnerCard innerCard;
    public final BaseExtraCard extraCard;

    public InteractCard(Context context, @NonNull View itemView, int type) {
        super(itemView);
        InteractTypeHelper interactTypeHelper = InteractTypeHelper.intToInteractType(type);

        // The inner card is chosen once for the life of this holder, so every notice later bound
        // here must have the same type as the one passed to the constructor.
        switch (interactTypeHelper.innerType) {
            case TYPE_EMPTY:
                innerCard = null;
                break;
            case TYPE_TEXT:
                innerCard = new TextInnerCard(context);
                break;
            case TYPE_PICTURE:
            // Link targets share the picture card, which switches to link fields when the target
            // carries a linkVo.
            case TYPE_LINK:
                innerCard = new PictureInnerCard(context);
                break;
            case TYPE_VIDEO:
                innerCard = new PictureInnerCard(context, true);
                break;
            case TYPE_LINK_TEXT:
                innerCard = new GraphicsInnerCard(context);
                break;
            // Any other inner type falls back to a text card with isLowVersion set, which shows a
            // version notice instead of the content for status 0 targets.
            default:
                innerCard = new TextInnerCard(context, true);
                break;
        }

        // initView
        extraCard = new BaseExtraCard(context, itemView);
        extraCard.addInnerCard(innerCard);
    }

    public void onBindViewHolder(MessageInteractData.InteractNotice interactNotice, int position) {
        MessageLogManager.interactExpose(InteractTypeHelper.interactToLogStr(interactNotice.type), interactNotice.id, interactNotice.targetCard.id);
        extraCard.onBindViewHolder(interactNotice, position);
        // The exposure log and the extra card are handled before this check, so empty rows are
        // still logged and bound.
        if (innerCard == null) {
            return;
        }
        innerCard.onBindViewHolder(interactNotice.targetCard);
        // A new listener is set on every bind so the click log names the notice now shown, not one
        // this recycled holder showed earlier.
        innerCard.setListener(() -> reportCardClick(interactNotice));
    }

    public static void reportCardClick(MessageInteractData.InteractNotice interactNotice) {
        MessageLogManager.interactClick(InteractTypeHelper.interactToLogStr(interactNotice.type), interactNotice.id, interactNotice.targetCard.id, "card");
    }

    public void setOnBtnClickListener(BaseExtraCard.ItemListener itemListener) {
        extraCard.setListener(itemListener);
    }
}
