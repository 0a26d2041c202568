/*
 * Enumerates four message delivery states, each carrying a fixed int code that getStatus returns
 * unchanged.
 */
package com.lorbefen.android.business.message.core;

public enum MessageStatus {

	STATUS_ARRIVED(0),   //到达
	STATUS_HAD_READ(1),  //已读
	STATUS_LOADING(2),   //正在发送
	STATUS_FAILURE(3);   //发送失败

	public final int value;

	MessageStatus(int value) {
		this.value = value;
	}

	public int getStatus() {
		return this.value;
	}
}
