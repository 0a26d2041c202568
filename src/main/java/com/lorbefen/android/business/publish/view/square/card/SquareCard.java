/*
 * Base class for square cards. It keeps a fixed width and height and writes them into the layout
 * params of the view with id root while it is being constructed. Subclasses supply the layout, the
 * card style and the binding. bind and unbind are empty here, so subclasses that call super.bind
 * get no extra work.
 */
package com.lorbefen.android.business.publish.view.square.card;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCard;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.CardType;

public class SquareCard extends AbstractCard {

    public final int width;
    public final int height;

    public SquareCard(@NonNull Context context) {
        this(context, null, null, 0, 0);
    }

    public SquareCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null, 0, 0);
    }

    public SquareCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback) {
        this(context, callback, dismissCallback, 0, 0);
    }

    /**
     * width and height are assigned before applyLayoutSize because that method reads them; the
     * shorter constructors pass 0 for both.
     */
    public SquareCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback, int width, int height) {
        super(context, callback, dismissCallback);
        this.width = width;
        this.height = height;
        applyLayoutSize();
    }

    /**
     * The root's params must be LinearLayout.LayoutParams or the cast throws; they are changed in
     * place, so the new size takes effect on the view's next layout pass.
     */
    public final void applyLayoutSize() {
        RelativeLayout itemRoot = findViewById(R.id.root);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemRoot.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    @Override
    public void bind(@NonNull AbstractCardData data, int position) {

    }

    @Override
    public void unbind() {

    }

    @Override
    public int layoutID() {
        return 0;
    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        return null;
    }
}
