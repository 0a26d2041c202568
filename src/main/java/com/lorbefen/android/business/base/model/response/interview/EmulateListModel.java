/*
 * Serializable code-and-name pair, set through its constructor, though both fields stay public and
 * mutable.
 */
package com.lorbefen.android.business.base.model.response.interview;

import java.io.Serializable;

public class EmulateListModel implements Serializable {
    // 行业编码
    public String code;
    // 行业名称
    public String name;

    public EmulateListModel(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
