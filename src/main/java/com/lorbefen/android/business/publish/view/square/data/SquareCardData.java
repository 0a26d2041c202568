/*
 * Card data that wraps a SquareModel and reports its cardType field as the card type, so getData
 * must hold a SquareModel or the cast throws.
 */
package com.lorbefen.android.business.publish.view.square.data;

import androidx.annotation.NonNull;

import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.publish.model.SquareModel;

public class SquareCardData extends AbstractCardData {

    public SquareCardData(@NonNull Object data) {
        super(data);
    }

    @Override
    public int getCardType() {
        SquareModel model = (SquareModel)getData();
        return model.cardType;
    }
}
