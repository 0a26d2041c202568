/*
 * Query-parameter names and type codes shared by schema parsing and dispatch.
 */
package com.lorbefen.android.schema;

public interface SchemaTerminal {
    // 参数
    String PARAM_INTERVIEW_ID = "interviewId";

    // 跳转
    int SCHEMA_FEEDBACK = 0;
}
