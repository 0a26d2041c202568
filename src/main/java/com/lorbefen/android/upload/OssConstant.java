package com.lorbefen.android.upload;

public interface OssConstant {

    int OSSxMAXxCONCURRENTxREQUEST = 10; // 最大并发请求数
    int OSSxMAXxERRORxRETRY = 3; // 失败请求重试次数
    int OSSxDOWNLOADxBUFFERxSIZE = 2000;

    int MAXxIMAGExSIZE = 10;

    int DEFAULTxCONNECTxTIMExOUTxMILLIONxSECOND = 10 * 1000;

    String CANCEL = "cancel";

}
