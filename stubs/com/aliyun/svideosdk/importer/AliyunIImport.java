// Stand-in for the Aliyun short-video SDK (not served): collects clips + output settings into a
// project description for AliyunIVodCompose.
package com.aliyun.svideosdk.importer;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;

public interface AliyunIImport {

    /** Appends a clip to the project. @return 0, or negative when the clip has no source */
    int addMediaClip(AliyunVideoClip clip);

    /** Removes the clip at index from the project. @return 0, or negative when there is none */
    int removeMediaClip(int index);

    void setVideoParam(AliyunVideoParam param);

    /** Writes the project (clips added so far + video param) and returns its file path. */
    String generateProjectConfigure();

    void release();
}
