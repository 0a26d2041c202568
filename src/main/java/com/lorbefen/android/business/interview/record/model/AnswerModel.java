/*
 * Serializable record of one answer: its question id, answer type, media path or id, and duration.
 */
package com.lorbefen.android.business.interview.record.model;

import java.io.Serializable;

public class AnswerModel implements Serializable {

    public String title;
    public int answerType; //录播 还是即播
    public int questionId; //问题的id
    public String path;     //录播路径
    public String mediaId; //媒体id
    public long duration;
}
