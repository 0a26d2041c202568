/*
 * Serializable request holding two public string fields, mediaId and logCollectId.
 */
package com.lorbefen.android.business.base.model.request;

import java.io.Serializable;

public class LogReportRequest implements Serializable {


	public String mediaId;
	//日志自定义每次日志上传的标识key
	public String logCollectId;
}
