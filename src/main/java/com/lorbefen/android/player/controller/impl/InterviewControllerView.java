/*
 * Controller view with no extra behaviour: it adds nothing to the shared layout and keeps every
 * default of the base view.
 */
package com.lorbefen.android.player.controller.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InterviewControllerView extends BaseControllerView {

    public InterviewControllerView(@NonNull Context context) {
        super(context);
    }

    public InterviewControllerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterviewControllerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Nothing to pick from the layout, since this view uses only the shared children.
     */
    @Override
    public void viewInflate(View view) {

    }
}
