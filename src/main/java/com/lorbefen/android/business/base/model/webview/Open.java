package com.lorbefen.android.business.base.model.webview;

public class Open {
    public String url;
    public String interviewId;
    public String id;
    public OpenData data;

    @Override
    public String toString() {
        return "\nOpen\n" +
                "{\n" +
                "\turl:" + url + "\n" +
                "\tinterviewId:" + interviewId + "\n" +
                "\tid:" + id + "\n" +
                "\tdata:" + (data != null ? data.toString() : "NULL") + "\n" +
                "}";
    }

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
}
