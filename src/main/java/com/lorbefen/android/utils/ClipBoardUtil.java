/*
 * Copies, reads and clears the primary clip of the system clipboard, which each static helper
 * obtains through QJApp's application context. Copying writes a plain-text clip, reading returns
 * the first item's text or an empty string, and clearing overwrites the clip while swallowing any
 * failure.
 */
package com.lorbefen.android.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorbefen.android.QJApp;

public class ClipBoardUtil {

    public static void copy(String text) {
        if (FP.empty(text)) {
            return;
        }
        ClipboardManager myClipboard = (ClipboardManager) QJApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "Url" is only the clip's label; the copied content is text.
        ClipData myCopyData = ClipData.newPlainText("Url", text);
        myClipboard.setPrimaryClip(myCopyData);
    }

    /**
     * 获取到剪贴板中文字
     */
    public static String getClipContent() {
        ClipboardManager clipboard = (ClipboardManager) QJApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String clipContent = "";
        // With no service, no primary clip or zero items, the method returns the initial empty
        // string.
        if (clipboard != null && clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            // String.valueOf turns a null getText result, as from a non-text item, into the
            // four-character string "null".
            clipContent = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
            if (!FP.empty(clipContent)) {
                return clipContent;
            }
        }
        return clipContent;
    }

    public static void clearClipboard() {
        ClipboardManager cm = (ClipboardManager) QJApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Any exception from re-setting the clip or nulling its text is printed and not
            // rethrown.
            try {
                cm.setPrimaryClip(cm.getPrimaryClip());
                cm.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
