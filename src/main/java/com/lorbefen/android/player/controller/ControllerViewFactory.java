/*
 * Maps an integer controller type to a new controller view for the given context. The types are
 * consecutive constants from 1 to 5. Fling, list, progress and the vi-progress type are tested in
 * turn. Every other value, including the interview type and any unknown number, falls through to
 * the interview view, so the method never returns null for a valid context.
 */
package com.lorbefen.android.player.controller;

import android.content.Context;

import com.lorbefen.android.player.controller.impl.FlingControllerView;
import com.lorbefen.android.player.controller.impl.InterviewControllerView;
import com.lorbefen.android.player.controller.impl.ListControllerView;
import com.lorbefen.android.player.controller.impl.ProgressControllerView;
import com.lorbefen.android.player.controller.impl.ViProgressControllerView;

public class ControllerViewFactory {

    public static final int CONTROLLER_TYPE_FLING = 1;
    /**
     * The values are derived from CONTROLLER_TYPE_FLING, so list is 2, interview 3, progress 4 and
     * vi-progress 5; they stay consecutive if the base changes.
     */
    public static final int CONTROLLER_TYPE_LIST = CONTROLLER_TYPE_FLING + 1;
    public static final int CONTROLLER_TYPE_INTERVIEW = CONTROLLER_TYPE_FLING + 2;
    public static final int CONTROLLER_TYPE_PROGRESS = CONTROLLER_TYPE_FLING + 3;
    public static final int CONTROLLER_TYPE_VI_PROGRESS = CONTROLLER_TYPE_FLING + 4;

    public static IControllerView createControllerView(int controllerType, Context context) {
        if (controllerType == CONTROLLER_TYPE_FLING) {
            return createFlingControllerView(context);
        } else if (controllerType == CONTROLLER_TYPE_LIST) {
            return createListControllerView(context);
        } else if (controllerType == CONTROLLER_TYPE_PROGRESS) {
            return new ProgressControllerView(context);
        } else if (controllerType == CONTROLLER_TYPE_VI_PROGRESS) {
            return new ViProgressControllerView(context);
        }
        // Reached for 3 (interview) and also for unknown values such as 0 or 6, which silently get
        // the interview view.
        return createInterviewControllerView(context);
    }

    public static IControllerView createFlingControllerView(Context context) {
        return new FlingControllerView(context);
    }

    public static IControllerView createListControllerView(Context context) {
        return new ListControllerView(context);
    }

    public static IControllerView createInterviewControllerView(Context context) {
        return new InterviewControllerView(context);
    }
}
