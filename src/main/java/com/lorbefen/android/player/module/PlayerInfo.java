/*
 * Lombok generates a builder and getters for this holder of a video id and its play credentials;
 * there are no setters.
 */
package com.lorbefen.android.player.module;

import lombok.Builder;
import lombok.Getter;

/**
 * 播放信息:视频 id 与播放凭证
 */
@Builder
@Getter
public class PlayerInfo {
    private String vid;
    private PlayerToken playerToken;
}
