/*
 * Serializable payload pairing a resume-upload flag with an integer lead status.
 */
package com.lorbefen.android.business.base.model.response;

import java.io.Serializable;

public class SignInterviewData implements Serializable {
    private static final long serialVersionUID = 1625489817884821877L;

    public boolean uploadCv;//	简历已上传标识
    public int leadsStatus;//	有线索状态  -1,不支持转线索  未转化 0,  已转化 2
}
