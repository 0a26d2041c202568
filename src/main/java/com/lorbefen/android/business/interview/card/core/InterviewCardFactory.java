/*
 * Maps a CardType's integer value to one concrete card class, passing both callbacks through. The
 * two shorter overloads delegate with null callbacks to the four-argument one, so every card is
 * built by a single switch. Unknown type values yield null rather than an exception.
 */
package com.lorbefen.android.business.interview.card.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.interview.card.business.BlankCard;
import com.lorbefen.android.business.interview.card.business.FinishedCard;
import com.lorbefen.android.business.interview.card.business.IntroduceCard;
import com.lorbefen.android.business.interview.card.business.ProceedCard;
import com.lorbefen.android.business.interview.card.business.ResumeCard;
import com.lorbefen.android.business.interview.card.business.SimulationCard;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;

public class InterviewCardFactory extends AbstractCardFactory {
    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType) {
        // Same as calling the three-argument overload with a null callback.
        return this.createCard(context, cardType, null);
    }

    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType,
                                   @Nullable ICardCallback callback) {
        // Passes a null dismiss callback, so dismissCard on the resulting card does nothing.
        return this.createCard(context, cardType, callback, null);
    }

    @Override
    public AbstractCard createCard(@NonNull Context context, @NonNull CardType cardType,
                                   @Nullable ICardCallback callback, @Nullable ICardCallback dismissCallback) {
        AbstractCard simCard;
        // Only the integer type is read; title, content and extra do not affect the choice.
        // Example: 301 gives a ResumeCard, 302 a SimulationCard, 999 null.
        switch (cardType.getCardType()) {
            case 100:
                simCard = new BlankCard(context, callback, dismissCallback);
                break;
            case 200:
                simCard = new ProceedCard(context, callback, dismissCallback);
                break;
            case 201:
                simCard = new FinishedCard(context, callback, dismissCallback);
                break;
            case 300:
                simCard = new IntroduceCard(context, callback, dismissCallback);
                break;
            case 301:
                simCard = new ResumeCard(context, callback, dismissCallback);
                break;
            case 302:
                simCard = new SimulationCard(context, callback, dismissCallback);
                break;
            default:
                // Callers must check for null before adding the result to a layout or holder.
                simCard = null;
                break;
        }
        return simCard;
    }
}
