/*
 * Holds upload settings mapped for Gson through the JSON keys in OSSJsonConstant: a token with
 * temporary credentials and a path with the destination. OSSManager reads the token to build its
 * credential provider, and reads the path for the endpoint, bucket, object key and public URL.
 */
package com.lorbefen.android.upload;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class OSSConfig implements OSSJsonConstant {

    /**
     * Temporary credentials; OSSManager.initClient passes the key id, secret and security token to
     * OSSStsTokenCredentialProvider, and expiration is read only by toString here.
     */
    public static class Token {

        @SerializedName(TOKEN_AK)
        public String accessKeyId;
        @SerializedName(TOKEN_SK)
        public String accessKeySecret;
        @SerializedName(TOKEN_SECURITY)
        public String securityToken;
        @SerializedName(TOKEN_EXPIRATION)
        public String expiration;

        @NonNull
        @Override
        public String toString() {
            return "\n\tToken" +
                    "\n\t{" +
                    "\n\t\tsecurityToken:" + securityToken +
                    "\n\t\taccessKeyId:" + accessKeyId +
                    "\n\t\taccessKeySecret:" + accessKeySecret +
                    "\n\t\texpiration:" + expiration +
                    "\n\t}";
        }
    }

    /**
     * Upload target: uploadUrl is the service endpoint, bucketName the bucket, and path the object
     * key that every upload writes to and that buildUrl appends.
     */
    public static class Path {

        @SerializedName(PATH_UPLOAD_URL)
        public String uploadUrl;
        @SerializedName(PATH_BUCKET_NAME)
        public String bucketName;
        @SerializedName(PATH_PATH)
        public String path;

        @NonNull
        @Override
        public String toString() {
            return "\n\tPath" +
                    "\n\t{" +
                    "\n\t\tuploadUrl:" + uploadUrl +
                    "\n\t\tbucketName:" + bucketName +
                    "\n\t\tpath:" + path +
                    "\n\t}";

        }
    }

    @SerializedName(TOKEN)
    public Token token;
    @SerializedName(PATH)
    public Path path;

    @NonNull
    @Override
    public String toString() {
        // Requires token and path to be non-null, since both are dereferenced; each nested
        // toString adds its own tab-indented block.
        return "\nOSSConfig" +
                "\n{" +
                token.toString() +
                path.toString() +
                "\n}";
    }
}
