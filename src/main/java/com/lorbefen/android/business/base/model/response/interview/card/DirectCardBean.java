/*
 * Content of a pass-through card: a title, body text, a button label and the URL to open, each
 * read by Gson from the same-named JSON key.
 */
package com.lorbefen.android.business.base.model.response.interview.card;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 直通卡片
 */
public class DirectCardBean implements Serializable {
	private static final long serialVersionUID = -5988234406567858841L;

	@SerializedName(value = "title")
	public String title;

	@SerializedName(value = "content")
	public String content;

	@SerializedName(value = "clickText")
	public String clickText;

	@SerializedName(value = "targetUrl")
	public String targetUrl;
}
