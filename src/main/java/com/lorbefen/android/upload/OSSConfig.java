package com.lorbefen.android.upload;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class OSSConfig implements OSSJsonConstant {

    public static class Token {

        @SerializedName(TOKENxAK)
        public String accessKeyId;
        @SerializedName(TOKENxSK)
        public String accessKeySecret;
        @SerializedName(TOKENxSECURITY)
        public String securityToken;
        @SerializedName(TOKENxEXPIRATION)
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

    public static class Path {

        @SerializedName(PATHxUPLOADxURL)
        public String uploadUrl;
        @SerializedName(PATHxBUCKETxNAME)
        public String bucketName;
        @SerializedName(PATHxPATH)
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
        return "\nOSSConfig" +
                "\n{" +
                token.toString() +
                path.toString() +
                "\n}";
    }
}
