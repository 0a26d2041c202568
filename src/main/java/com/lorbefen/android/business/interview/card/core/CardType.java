/*
 * Describes a card's kind by an integer type plus an optional title, content and extra object, and
 * can travel in a Parcel. Identity rests on the integer alone: equals and hashCode ignore every
 * other field. Only the type, title and content are parcelled.
 */
package com.lorbefen.android.business.interview.card.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class CardType implements Parcelable, Cloneable {
    /**
     * The only field fixed at construction and the only one used for equality and by
     * InterviewCardFactory to pick a card class.
     */
    public final int cardType;
    @Nullable
    public String title;
    @Nullable
    public String content;
    @Nullable
    public Object extra;

    public CardType(int cardType) {
        this.cardType = cardType;
    }

    public CardType(int cardType, @Nullable String title) {
        this.cardType = cardType;
        this.title = title;
    }

    public CardType(int cardType, @Nullable String title, @Nullable String content) {
        this.cardType = cardType;
        this.title = title;
        this.content = content;
    }

    public CardType(int cardType, @Nullable Object extra) {
        this.cardType = cardType;
        this.extra = extra;
    }

    /**
     * Reads in the order writeToParcel writes: int, title, content. extra is never read, so it is
     * null on an unparcelled copy.
     */
    public CardType(Parcel in) {
        cardType = in.readInt();
        title = in.readString();
        content = in.readString();
    }

    public int getCardType() {
        return cardType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Object getExtra() {
        return extra;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    @NonNull
    public String toString() {
        return "CardType\n{" +
                "\n\tcardType:" + cardType +
                "\n\ttitle:" + title +
                "\n\tcontent:" + content +
                "\n}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardType that = (CardType) o;
        // Example: CardType(300, "A") equals CardType(300, "B"), and both hash alike, so a hash
        // map treats them as one key.
        return cardType == that.cardType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares its title, content and extra
        // references with the original.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor; extra is left out.
        dest.writeInt(cardType);
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Creator<CardType> CREATOR = new Creator<CardType>() {
        @Override
        public CardType createFromParcel(Parcel in) {
            return new CardType(in);
        }

        @Override
        public CardType[] newArray(int size) {
            return new CardType[size];
        }
    };
}
