/*
 * Holds the arguments of an open request: a url, ids, optional question data and an OpenParams
 * bag. OpenParams gathers fields for several targets, and each target reads only the ones it
 * needs. Text-share fields and channels sit at the end of OpenParams.
 */
package com.lorbefen.android.business.base.model.webview;

import com.lorbefen.android.business.browser.bean.PhotoBrowserItem;

import java.util.ArrayList;
import java.util.List;

public class Open {
    public String url;
    public String interviewId;
    public String id;
    public OpenData data;
    public OpenParams params;

    @Override
    public String toString() {
        // Only url, the two ids and data are logged; params is left out.
        return "\nOpen\n" +
                "{\n" +
                "\turl:" + url + "\n" +
                "\tinterviewId:" + interviewId + "\n" +
                "\tid:" + id + "\n" +
                "\tdata:" + (data != null ? data.toString() : "NULL") + "\n" +
                "}";
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Open; its interviewId is
     * an int, while Open.interviewId is a String.
     */
    public class OpenData{
        public int interviewId;
        public int questionId;

        @Override
        public String toString() {
            return "\n\t{\n" +
                    "\t\tinterviewId:" + interviewId + "\n" +
                    "\t\tquestionId:" + questionId + "\n" +
                    "\t}";
        }
    }

    /**
     * native_open 的参数, 不同 id 使用其中不同字段
     */
    public static class OpenParams {
        public String title;
        public String url;
        /**
         * Photo browser content of type PhotoBrowserItem, for targets that show media.
         */
        public PhotoBrowserItem medias;
        public long jobId;
        public int interviewId;
        public int companyId;
        public String companyName;
        public String userId;
        public String userName;
        public int maxQuestionVersion;
        public boolean reject;
        public int rejectCount;
        public String taskId;
        public String taskType;
        public List<JobMedia> jobMedias;
        // 分享
        public boolean isText;
        public String description;
        public String thumbUrl;
        public String webpageUrl;
        public String callbackUrl;
        /**
         * Declared as an ArrayList instead of a List, which fixes the concrete type any
         * deserializer must build.
         */
        public ArrayList<String> channel;
    }
}
