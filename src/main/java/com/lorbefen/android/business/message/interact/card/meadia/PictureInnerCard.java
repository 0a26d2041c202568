/*
 * Shows a picture, video or link target as an image with title and content text. Without linkVo it
 * uses the target's own image, title and content, and the video variant also shows a mask over the
 * image. With linkVo it shows the link cover, the link title and a site line whose URL is colored
 * blue.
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

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.ViewUtil;

public class PictureInnerCard extends BaseInnerCard {
    public ImageView image;
    public TextView title;
    public TextView content;
    public ImageView videoMask;
    public boolean isVideo;

    public PictureInnerCard(Context context) {
        super(context);
    }

    public PictureInnerCard(Context context, boolean isVideo) {
        super(context);
        // isVideo is set only after super returns, so initView has already run and must not depend
        // on it.
        this.isVideo = isVideo;
    }

    @Override
    public @LayoutRes int setLayoutResourceId() {
        return R.layout.layout_message_interact_item_picture;
    }

    @Override
    public void initView(View view) {
        image = view.findViewById(R.id.picture_card_image);
        title = view.findViewById(R.id.picture_card_title);
        content = view.findViewById(R.id.picture_card_content);
        // Searching this card instead of view finds the same views, because the base inflate
        // returns this card as the root.
        videoMask = findViewById(R.id.picture_card_video_mask);
    }

    @Override
    public void onBindViewHolder(MessageInteractData.TargetCard targetCard) {
        super.onBindViewHolder(targetCard);
        MessageInteractData.LinkVo linkVo = targetCard.linkVo;
        if (linkVo == null) {
            // isVideo is fixed per holder at construction, so only holders built for video rows
            // ever make the mask visible.
            if (isVideo) {
                videoMask.setVisibility(View.VISIBLE);
            }
            ImageBinder.bind(image, targetCard.imgUrl, ImageBinder.SMALL, R.drawable.drawable_interact_picture_default);
            ViewUtil.cloudEmptyText(title, targetCard.title);
            content.setText(targetCard.content);
        } else {
            // The link cover replaces the target image, and the link title replaces the target
            // title.
            ImageBinder.bind(image, linkVo.coverUrl, ImageBinder.SMALL, R.drawable.drawable_interact_picture_default);
            ViewUtil.cloudEmptyText(title, linkVo.title);
            String linkWebsite = getContext().getString(R.string.linkWebsite, linkVo.websiteName);
            SpannableStringBuilder spannable = new SpannableStringBuilder(linkWebsite + linkVo.linkUrl);
            // Same span rule as the graphics card: it covers the URL right after the prefix, e.g.
            // 6 to 26 for a 6-character prefix and a 20-character URL. Here linkUrl is not checked
            // for emptiness, so an empty URL gives a zero-length span.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_link)), linkWebsite.length(), linkWebsite.length() + linkVo.linkUrl.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            content.setText(spannable);
        }
    }
}
