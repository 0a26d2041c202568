/*
 * Names the four player lifecycle steps an InterviewPlayerEvent can carry.
 */
package com.lorbefen.android.business.base.model.event;

public enum InterviewPlayerAction {
    PLAYER_PREPARED, PLAYER_START, PLAYER_PAUSE, PLAYER_RESUME
}
