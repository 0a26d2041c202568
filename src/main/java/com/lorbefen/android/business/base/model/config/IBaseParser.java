/*
 * Declares the string keys for a response's result flag, message, code and payload.
 */
package com.lorbefen.android.business.base.model.config;

/**
 * 解析的请求返回数据基类
 */
public interface IBaseParser {
    String RESULT = "success";
    String MESSAGE = "message";
    String CODE = "code";
    String DATA = "data";
}
