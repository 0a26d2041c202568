/*
 * Holds one answer attachment as three public strings. toString prints the class name and then
 * each field on its own tab-indented line inside braces, so a null field shows as the text null.
 */
package com.lorbefen.android.business.base.model.response.media;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AnswerAttachment implements Serializable {
    public String name;
    public String content;
    public String type;

    @NonNull
    @Override
    public String toString() {
        return "AnswerAttachment" + "\n" + "{" + "\n" + "\tname:" + name + "\n" + "\tcontent:" + content + "\n" + "\ttype:" + type + "\n" + "}";
    }
}
