/*
 * A square card that shows only an add button; tapping the button sends a message with code 8 and
 * no payload. It carries no per-item data, so bind and unbind do nothing. Its style is card type
 * 401, which is the code the factory maps to this class. The size comes from SquareCard, and the
 * button is wired after the superclass constructor has run.
 */
package com.lorbefen.android.business.publish.view.square.card;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class SquareAddCard extends SquareCard {

    public SquareAddCard(@NonNull Context context) {
        this(context, null);
    }

    public SquareAddCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public SquareAddCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback) {
        this(context, callback, dismissCallback, 0, 0);
    }

    /**
     * The superclass sets the square size first; only after that are the views looked up and
     * wired.
     */
    public SquareAddCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback, int width, int height) {
        super(context, callback, dismissCallback, width, height);
        setupViews();
    }

    private void setupViews() {
        ImageView addButton = findViewById(R.id.addImageButton);
        // Widens the button's touch area by 50dp, converted to pixels, so the small icon is easier
        // to hit.
        ViewUtil.expandTouchZone(addButton, DisplayUtil.dp2px(50));
        // onAddClicked ignores the value passed to it by the click helper.
        ViewUtil.onClick(addButton, this::onAddClicked);
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {
    }

    @Override
    public void unbind() {
    }

    private void onAddClicked(Object data) {
        sendMessage(CardMessage.obtain(8));
    }

    @Override
    public int layoutID() {
        return R.layout.layout_square_item_add;
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // Matches case 401 in SquareCardFactory.
        return new CardType(401);
    }
}
