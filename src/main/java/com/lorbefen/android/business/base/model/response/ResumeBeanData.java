/*
 * Gson model of one resume or attachment entry. The JSON keys "uploadTime" and "path" fill the
 * fields time and url, and every other key matches its field name.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResumeBeanData implements Serializable {

    @SerializedName(value = "id") public long id;

    @SerializedName(value = "name") public String name;

    @SerializedName(value = "uploadTime") public String time;

    @SerializedName(value = "path") public String url;

    @SerializedName(value = "type") public String type;

    @SerializedName(value = "mediaId") public int mediaId;
}
