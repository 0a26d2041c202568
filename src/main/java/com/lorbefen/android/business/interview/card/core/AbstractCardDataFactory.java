/*
 * Declares conversion of a raw source object into card data.
 */
package com.lorbefen.android.business.interview.card.core;

public abstract class AbstractCardDataFactory {
    public abstract AbstractCardData create(Object src);
}
