/*
 * DefaultResponse subclass whose data field carries the resume-existence payload; data is null
 * when the JSON has no data key.
 */
package com.lorbefen.android.business.base.model.response;

import com.lorbefen.android.network.response.DefaultResponse;

public class OnlineResumeResponse extends DefaultResponse {
	private static final long serialVersionUID = 5198389689386162176L;

	public OnlineResumeData data;
}
