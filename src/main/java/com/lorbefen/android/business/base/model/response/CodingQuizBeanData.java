/*
 * Serializable payload holding one coding-question address, read from the JSON key codingUrl.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CodingQuizBeanData implements Serializable{

    @SerializedName("codingUrl")
    public String url; // 编程题目地址


}
