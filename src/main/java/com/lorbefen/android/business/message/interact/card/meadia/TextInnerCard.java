/*
 * Shows a text-only target in a single TextView, or, in the fallback variant built for unknown
 * types, a version notice in place of the content.
 */
package com.lorbefen.android.business.message.interact.card.meadia;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;

public class TextInnerCard extends BaseInnerCard {
    public TextView text;
    /**
     * Set only through the two-argument constructor, after the base constructor has already run
     * initView.
     */
    public boolean isLowVersion;

    public TextInnerCard(Context context) {
        super(context);
    }

    public TextInnerCard(Context context, boolean isLowVersion) {
        super(context);
        this.isLowVersion = isLowVersion;
    }

    @Override
    public @LayoutRes int setLayoutResourceId() {
        return R.layout.layout_message_interact_item_text;
    }

    @Override
    public void initView(View view) {
        text = view.findViewById(R.id.text_card_root);
    }

    @Override
    public void onBindViewHolder(MessageInteractData.TargetCard targetCard) {
        super.onBindViewHolder(targetCard);
        // Status 0 is the state in which the base bind makes the card clickable. Targets in any
        // other status still show their content, even on the fallback card.
        if (isLowVersion && targetCard.status == 0) {
            text.setText(getContext().getString(R.string.interact_version_low));
            return;
        }
        text.setText(targetCard.content);
    }
}
