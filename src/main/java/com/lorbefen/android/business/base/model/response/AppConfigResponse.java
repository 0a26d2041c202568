/*
 * Server app-configuration response: the data payload holds an AppConfig with server time, a
 * résumé file size limit, a force-update Version and per-question-type time limits in Question.
 * Each nested type maps JSON keys through @SerializedName and renders itself with toString as
 * brace-wrapped, tab-indented lines. AppConfig and the outer response embed the nested text one
 * level deeper and print NULL for a missing part.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorbefen.android.business.base.model.config.IAppConfigParser;
import com.lorbefen.android.network.response.DefaultResponse;

public class AppConfigResponse extends DefaultResponse implements IAppConfigParser {

    /**
     * Force-update settings. A field whose key never gets set keeps its Java default, so
     * forceUpdateVersion reads 0 and absoluteForceUpdate reads false.
     */
    public static class Version {
        @SerializedName("mustMin") public int forceUpdateVersion;//!< 强升最低版本
        @SerializedName("mustDesc") public String forceUpdateDesc;//!< 强升描述
        @SerializedName("mustUrl") public String forceUpdateUrl;//!< 安装包地址
        @SerializedName("isAbsMust") public boolean absoluteForceUpdate;//!< 不可跳过的强升

        @NonNull
        @Override
        public String toString() {
            // Prints only forceUpdateVersion and forceUpdateDesc, with braces at two tabs and
            // fields at three, so the text lines up under AppConfig's version entry.
            return "\n\t\t{\n\t\t\tforceUpdateVersion:" + forceUpdateVersion + "\n\t\t\tforceUpdateDesc:" + forceUpdateDesc + "\n\t\t}";
        }
    }

    public static class Question {
        @SerializedName("videoStyleTime") public float videoStyleTime;//!< 视频录制最多时长
        @SerializedName("codeAnalysisStyleTime") public float whiteboardStyleTime;//!< 白板最多时长
        @SerializedName("fixStyleTime") public float fixStyleTime;//!< 代码bug修复最多时长
        @SerializedName("codingStyleTime") public float codingStyleTime;//!< 代码模型题最多时长

        @NonNull
        @Override
        public String toString() {
            return "\n\t\t{\n\t\t\tvideoStyleTime:" + videoStyleTime + "\n\t\t\twhiteboardStyleTime:" + whiteboardStyleTime + "\n\t\t\tfixStyleTime:" + fixStyleTime + "\n\t\t\tcodingStyleTime:" + codingStyleTime + "\n\t\t}";
        }
    }

    public static class AppConfig {
        @SerializedName("timestamp") public long serverTime;//!< 系统时间
        @SerializedName("userCvLimitSize") public int cvLimitSize;//!< 简历文件大小限制
        @SerializedName("version") public Version version;//!< 客户端版本更新信息
        @SerializedName("question") public Question question;//!< 客户端时间更新信息

        @NonNull
        @Override
        public String toString() {
            // A null version or question prints as NULL instead of calling toString on null.
            return "\n\t{\n\t\tserverTime:" + serverTime + "\n\t\tcvLimitSize:" + cvLimitSize + "\n\t\tversion:" + (null != version ? version.toString() : "NULL") + "\n\t\tquestion:" + (null != question ? question.toString() : "NULL") + "\n\t}";
        }
    }

    @SerializedName("data") public AppConfig appConfig;

    @NonNull
    @Override
    public String toString() {
        return "\n{\n\tappConfig:" + (null != appConfig ? appConfig.toString() : "NULL") + "\n}";
    }
}
