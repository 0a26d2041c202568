/*
 * Response that puts the interview start time directly on a DefaultResponse subclass, read from
 * startTimeStamp, instead of inside a nested data object.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.network.response.DefaultResponse;

public class ScheduleInterviewTime extends DefaultResponse {
    private static final long serialVersionUID = 4273782398350466434L;

    @SerializedName("startTimeStamp")
    public long interviewStartTime;
}
