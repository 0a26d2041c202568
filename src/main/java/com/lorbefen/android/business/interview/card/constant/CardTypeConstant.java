/*
 * Eight int codes for card types, grouped by hundreds: 100 for no content, 200s for interview
 * progress, 300s for interview-related cards, 400s for square cards.
 */
package com.lorbefen.android.business.interview.card.constant;

public class CardTypeConstant {

    public static final int CARD_TYPE_NO_CONTENT = 100;
    public static final int CARD_TYPE_INTERVIEW_PROCEED = 200;
    public static final int CARD_TYPE_INTERVIEW_FINISHED = 201;
    public static final int CARD_TYPE_INTERVIEW_INTRODUCE = 300;
    public static final int CARD_TYPE_INTERVIEW_RESUME = 301;
    public static final int CARD_TYPE_INTERVIEW_SIMULATION = 302;
    public static final int CARD_TYPE_SQUARE_IMAGE = 400;
    public static final int CARD_TYPE_SQUARE_ADD = 401;

}
