/*
 * Holds a key and a nested NativeData record, whose list holds Tip entries. Each of the three
 * types overrides toString to build indented, multi-line text for printing.
 */
package com.lorbefen.android.business.base.model.webview;

import androidx.annotation.NonNull;

import com.lorbefen.android.utils.FP;

import java.util.List;

public class NativeSyncData {
    public String key;
    public NativeData data;

    @NonNull
    @Override
    public String toString() {
        return "" +
                "\nSyncData" +
                "\n{" +
                "\n\tkey:" + key +
                "\n\tdata:" + (data != null ? data.toString():"NULL") +
                "\n}";
    }

    /**
     * NativeData and Tip are inner, non-static classes. Creating one directly therefore needs an
     * enclosing NativeSyncData instance, as in outer.new NativeData().
     */
    public class NativeData {
        public int subject;
        public boolean confirm;
        public int highlightId;
        public int interviewId;
        public int status;
        public List<Tip> list;

        @NonNull
        @Override
        public String toString() {
            // Only interviewId and the tip count are printed; subject, confirm, highlightId and
            // status are left out. NULL replaces the size whenever FP.empty(list) is true.
            return  "\n\t{" +
                    "\n\t\tinterviewId:" + interviewId +
                    "\n\t\ttip.size:" + (!FP.empty(list) ? list.size():"NULL") +
                    "\n\t}";
        }
    }

    public class Tip {
        public int questionId;
        public String personalTips;

        @NonNull
        @Override
        public String toString() {
            return "" +
                    "\n\t{" +
                    "\n\t\tquestionId:" + questionId +
                    "\n\t\tpersonalTips:" + personalTips +
                    "\n\t}";
        }
    }
}
