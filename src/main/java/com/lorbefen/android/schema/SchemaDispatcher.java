/*
 * Parses a link string and opens the page its type selects. Only the feedback type is handled,
 * passing interviewId, or 0 if absent. The result is true only when a page was launched.
 */
package com.lorbefen.android.schema;

import android.content.Context;

import com.lorbefen.android.business.base.launcher.QJLauncher;

public class SchemaDispatcher implements SchemaTerminal {
    public static boolean dispatch(Context context, String str) {
        QJSchema schema = QJSchema.parse(str);
        if (schema == null) {
            return false;
        }
        switch (schema.getType()) {
            case SCHEMA_FEEDBACK:
                QJLauncher.launchFeedbackPage(context, schema.getInt(PARAM_INTERVIEW_ID), 2);
                return true;
        }
        return false;
    }
}
