/*
 * Lists the JSON key names that OSSConfig's SerializedName annotations map to; PATH and PATH_PATH
 * share the value "path" at different nesting levels.
 */
package com.lorbefen.android.upload;

public interface OSSJsonConstant {

    String TOKEN = "token";
    String TOKEN_AK = "AccessKeyId";
    String TOKEN_SK = "AccessKeySecret";
    String TOKEN_SECURITY = "SecurityToken";
    String TOKEN_EXPIRATION = "Expiration";

    String PATH = "path";
    String PATH_UPLOAD_URL = "uploadUrl";
    String PATH_BUCKET_NAME = "bucketName";
    String PATH_PATH = "path";

}
