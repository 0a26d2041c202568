/*
 * Annotation carrying an IntDef of the allowed question type codes 2 through 10; lint checks int
 * values marked with it against this set, but nothing enforces the set at runtime.
 */
package com.lorbefen.android.business.base.model.response;

import androidx.annotation.IntDef;

@IntDef(value = {
        QuestionType.VIDEO,
        QuestionType.WHITE_BOARD,
        QuestionType.TEXT_VIDEO,
        QuestionType.TEXT_TEXT,
        QuestionType.CHOICE,
        QuestionType.MULT_CHOICE,
        QuestionType.CODE,
        QuestionType.PERSONALITY,
        QuestionType.CHARACTER,
})
public @interface QuestionType {
    /**
     * 问题类型
     * 2- 视频问答
     * 3- 展示白板，描述视频
     */
    int VIDEO = 2;
    // The codes begin at 2, so no constant here uses 0 or 1.
    int WHITE_BOARD = 3;
    int TEXT_VIDEO = 4;
    int TEXT_TEXT = 5;
    int CHOICE = 6;         // 单选
    int MULT_CHOICE = 7;    // 多选
    int CODE = 8;           // 编程题
    int PERSONALITY = 9;    // 性格测试
    int CHARACTER = 10;     // 性格特征
}
