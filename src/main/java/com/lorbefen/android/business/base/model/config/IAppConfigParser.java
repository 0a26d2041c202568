/*
 * String constants naming the fields of an app configuration response; implementing types also
 * inherit the success, message, code and data keys of the base interface.
 */
package com.lorbefen.android.business.base.model.config;

/**
 * 配置信息参数类
 */
public interface IAppConfigParser extends IBaseParser {
    String VERSION = "version";
    String TIME = "timestamp";
    String FORCE_UPDATE_VERSION = "mustMin";
    String FORCE_UPDATE_DESC = "mustDesc";
    String QUESTION = "question";
    String CV_SIZE = "userCvLimitSize";
    String QUESTION_SUPPORT_VERSION = "questionSupportVersion";
    String TIME_FIX_STYLE = "fixStyleTime";
    String TIME_CODING_STYLE = "codingStyleTime";
    String TIME_WHITE_BOARD_STYLE = "codeAnalysisStyleTime";
    String TIME_VIDEO_STYLE = "videoStyleTime";
}
