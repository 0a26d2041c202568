/*
 * Payload telling whether an online resume exists, read by Gson from the JSON key exist.
 */
package com.lorbefen.android.business.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineResumeData implements Serializable {
	private static final long serialVersionUID = -8594068155594751971L;

	@SerializedName("exist")
	public boolean exist;
}
