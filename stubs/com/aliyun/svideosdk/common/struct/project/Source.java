// Stand-in for the Aliyun short-video SDK (not served): a resource reference (local path).
package com.aliyun.svideosdk.common.struct.project;

public class Source {

    private final String path;

    public Source(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
