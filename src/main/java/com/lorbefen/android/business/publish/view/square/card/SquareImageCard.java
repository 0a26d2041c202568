/*
 * A square card that shows an image from a file path with rounded corners, plus a delete button.
 * bind stores the model's path and loads the image into the view. Tapping the image sends code 11
 * and tapping delete sends code 9, both carrying the stored path, so whatever receives them
 * identifies the item by its path. Its style is card type 400, which the factory maps to this
 * class.
 */
package com.lorbefen.android.business.publish.view.square.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.publish.model.SquareModel;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.DrawableUtils;
import com.lorbefen.android.utils.ViewUtil;

public class SquareImageCard extends SquareCard {

    public ImageView imageView;
    /**
     * Holds the last bound path; it is null until bind runs, so any click before that sends null.
     */
    public String    imagePath;

    public SquareImageCard(@NonNull Context context) {
        this(context, null);
    }

    public SquareImageCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public SquareImageCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback) {
        this(context, callback, dismissCallback, 0, 0);
    }

    public SquareImageCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback, int width, int height) {
        super(context, callback, dismissCallback, width, height);
        setupViews();
    }

    private void setupViews() {
        imageView = findViewById(R.id.image);
        ViewUtil.onClick(imageView, this::onImageClicked);

        ImageView deleteButton = findViewById(R.id.deleteButton);
        // Widens the delete button's touch area by 15dp so the small icon is easier to hit.
        ViewUtil.expandTouchZone(deleteButton, DisplayUtil.dp2px(15));
        deleteButton.setOnClickListener(this::onDeleteClicked);
    }

    @Override
    public int layoutID() {
        return R.layout.layout_square_item_image;
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {
        // SquareCard.bind is empty, so this call adds no behaviour.
        super.bind(data, position);

        // data must wrap a SquareModel or this cast throws.
        SquareModel model = (SquareModel)data.getData();
        imagePath = model.getPath();
        // The image and the gray_F4 corner drawable both use a 12dp radius, so they have the same
        // rounded shape.
        ImageBinder.bindRoundCorner(imageView, DisplayUtil.dp2px(12), model.getPath(), DrawableUtils.getCornerDrawable(DisplayUtil.dp2px(12), DisplayUtil.getColor(R.color.gray_F4)));
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return new CardType(400);
    }

    private void onImageClicked(Object data) {
        sendMessage(CardMessage.obtain(11, imagePath));
    }

    private void onDeleteClicked(View view) {
        sendMessage(CardMessage.obtain(9, imagePath));
    }
}
