/*
 * Carries an integer message id and an optional payload between cards and their callbacks; each
 * obtain call builds a new instance.
 */
package com.lorbefen.android.business.interview.card.core;

public class CardMessage {
    public int id;
    public Object param;

    public CardMessage(int id) {
        this.id = id;
    }

    public CardMessage(int id, Object param) {
        this.id = id;
        this.param = param;
    }

    public static CardMessage obtain(int id) {
        return new CardMessage(id);
    }

    public static CardMessage obtain(int id, Object object) {
        return new CardMessage(id, object);
    }
}
