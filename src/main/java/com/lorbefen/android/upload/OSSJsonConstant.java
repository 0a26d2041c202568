package com.lorbefen.android.upload;

public interface OSSJsonConstant {

    String TOKEN = "token";
    String TOKENxAK = "AccessKeyId";
    String TOKENxSK = "AccessKeySecret";
    String TOKENxSECURITY = "SecurityToken";
    String TOKENxEXPIRATION = "Expiration";

    String PATH = "path";
    String PATHxUPLOADxURL = "uploadUrl";
    String PATHxBUCKETxNAME = "bucketName";
    String PATHxPATH = "path";

}
