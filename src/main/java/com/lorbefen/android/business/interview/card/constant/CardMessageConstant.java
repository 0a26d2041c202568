/*
 * Twelve distinct consecutive int ids, 0 through 11, that identify the action a card message
 * carries, so a dispatcher can switch on them.
 */
package com.lorbefen.android.business.interview.card.constant;

public class CardMessageConstant {

    public static final int MSG_ID_SHOW_INTERVIEW_DIALOG = 0;
    public static final int MSG_ID_PROCEED_ID = 1;
    public static final int MSG_ID_FINISHED_ID = 2;
    public static final int MSG_ID_SHOW_INTRODUCE_DIALOG = 3;
    public static final int MSG_ID_DISMISS_CARD = 4;
    /**
     * Has its own id, separate from MSG_ID_DISMISS_CARD, so handlers can treat the two dismiss
     * paths differently.
     */
    public static final int MSG_ID_DISMISS_CARD_FOR_SERVER = 5;
    public static final int MSG_ID_CV_PAGE = 6;
    public static final int MSG_ID_GENERATE_MOCK_INTERVIEW = 7;
    public static final int MSG_ID_ADD_IMAGE = 8;
    public static final int MSG_ID_DEL_IMAGE = 9;
    public static final int MSG_ID_SHOW_RECORD_DIALOG = 10;
    public static final int MSG_ID_CLICK_IMAGE = 11;
}
