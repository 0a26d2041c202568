/*
 * Result of accepting an invitation, with helpers that read the nested status and failure reason
 * without null checks at the call site.
 */
package com.lorbefen.android.business.base.model.response.interview;

import com.lorbefen.android.network.response.DefaultResponse;

import io.reactivex.rxjava3.annotations.Nullable;

/**
 * 接受邀请
 */
public class DirectInterviewResponse extends DefaultResponse {
	private static final long serialVersionUID = 1872222460576673611L;

	public DirectInterviewData data;

	/**
	 * Success needs a payload with status 0; a missing payload counts as failure.
	 */
	public boolean isSucceed(){
		return data != null && data.status == 0;
	}

	@Nullable
	public String getFailReason() {
		if (data != null) {
			return data.failReason;
		}
		return "";
	}

	public static class DirectInterviewData {
		public int status;//面试状态：0-下发成功
		public String failReason;//失败原因

	}
}
