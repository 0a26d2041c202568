/*
 * Shows a link-text target as one line joining the target's title and content with a full-width
 * colon. Beside it sits a link preview: cover image, link title and a site line whose URL part is
 * colored blue. Click handling comes from the base bind, which runs first.
 */
package com.lorbefen.android.business.message.interact.card.meadia;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

public class GraphicsInnerCard extends BaseInnerCard {
    public TextView text;
    public ImageView image;
    public TextView title;
    public TextView content;

    public GraphicsInnerCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public @LayoutRes int setLayoutResourceId() {
        return R.layout.layout_message_interact_item_graphics;
    }

    @Override
    public void initView(View view) {
        text = view.findViewById(R.id.graphics_card_text);
        image = view.findViewById(R.id.graphics_card_image);
        title = view.findViewById(R.id.graphics_card_title);
        content = view.findViewById(R.id.graphics_card_content);
    }

    @Override
    public void onBindViewHolder(MessageInteractData.TargetCard targetCard) {
        super.onBindViewHolder(targetCard);

        text.setText(targetCard.title + "：" + targetCard.content);
        MessageInteractData.LinkVo linkVo = targetCard.linkVo;
        // linkVo is used without a null check, so every target bound to this card must carry one.
        ImageBinder.bind(image, linkVo.coverUrl, ImageBinder.SMALL, R.drawable.drawable_interact_picture_default);
        ViewUtil.cloudEmptyText(title, linkVo.title);
        String linkWebsite = getContext().getString(R.string.linkWebsite, linkVo.websiteName);
        // With no link URL only the formatted site prefix is shown, with no colored span.
        if (FP.empty(linkVo.linkUrl)) {
            content.setText(linkWebsite);
        } else {
            SpannableStringBuilder spannable = new SpannableStringBuilder(linkWebsite + linkVo.linkUrl);
            // The span starts right after the prefix and covers exactly the URL: with a
            // 6-character prefix and a 20-character URL it runs from 6 to 26. EXCLUSIVE_INCLUSIVE
            // also colors text later appended at the end, but not text inserted at its start.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_link)),
                    linkWebsite.length(),
                    linkWebsite.length() + linkVo.linkUrl.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            content.setText(spannable);
        }
    }
}
