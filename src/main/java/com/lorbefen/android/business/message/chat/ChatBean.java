/*
 * Serializable value holder for a chat's title, subtitle, target user and optional job id, built
 * through the Lombok builder or the all-args constructor.
 */
package com.lorbefen.android.business.message.chat;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;

@AllArgsConstructor
@Builder(builderClassName = "ChatBeanBuilder")
public class ChatBean implements Serializable {

    private static final long serialVersionUID = 8321281523260266960L;
    public String title;
    public String subtitle;
    public int targetUserId;
    public Integer jobId;

}
