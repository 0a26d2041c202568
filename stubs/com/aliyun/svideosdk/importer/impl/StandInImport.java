// Stand-in for the Aliyun short-video SDK importer (not served): plain replacement that writes the
// project as a JSON file in the app cache dir and returns its path:
//   {"version":1,
//    "clips":[{"source":path,"startTime":ms,"endTime":ms,"duration":ms}, ...],
//    "videoParam":{"crf":n,"frameRate":n,"scaleMode":"SCALE","outputWidth":n,"outputHeight":n,
//                  "videoCodec":"H264_SOFT_OPENH264"}}
// Clips accumulate across generateProjectConfigure() calls until removed or release().
package com.aliyun.svideosdk.importer.impl;

import android.content.Context;

import com.aliyun.svideosdk.common.struct.common.AliyunVideoClip;
import com.aliyun.svideosdk.common.struct.common.AliyunVideoParam;
import com.aliyun.svideosdk.importer.AliyunIImport;
import com.aliyun.svideosdk.standin.StandInMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class StandInImport implements AliyunIImport {

    private final Context context;
    private final List<AliyunVideoClip> clips = new ArrayList<>();
    private AliyunVideoParam param;
    private int projectSeq;

    StandInImport(Context context) {
        this.context = context;
    }

    @Override
    public synchronized int addMediaClip(AliyunVideoClip clip) {
        if (clip == null || clip.getSource() == null || clip.getSource().isEmpty()) {
            return -1;
        }
        clips.add(clip);
        return 0;
    }

    @Override
    public synchronized int removeMediaClip(int index) {
        if (index < 0 || index >= clips.size()) {
            return -1;
        }
        clips.remove(index);
        return 0;
    }

    @Override
    public synchronized void setVideoParam(AliyunVideoParam param) {
        this.param = param;
    }

    @Override
    public synchronized String generateProjectConfigure() {
        try {
            JSONObject project = new JSONObject();
            project.put("version", 1);
            JSONArray array = new JSONArray();
            for (AliyunVideoClip clip : clips) {
                JSONObject c = new JSONObject();
                c.put("source", clip.getSource());
                c.put("startTime", clip.getStartTime());
                c.put("endTime", clip.getEndTime());
                c.put("duration", clip.getDuration());
                array.put(c);
            }
            project.put("clips", array);
            if (param != null) {
                JSONObject p = new JSONObject();
                p.put("crf", param.getCrf());
                p.put("frameRate", param.getFrameRate());
                p.put("scaleMode", String.valueOf(param.getScaleMode()));
                p.put("outputWidth", param.getOutputWidth());
                p.put("outputHeight", param.getOutputHeight());
                p.put("videoCodec", String.valueOf(param.getVideoCodec()));
                project.put("videoParam", p);
            }
            File file = new File(StandInMedia.workDir(context, "aliyun_standin_project"),
                    "project_" + System.currentTimeMillis() + "_" + System.identityHashCode(this)
                            + "_" + (++projectSeq) + ".json");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(project.toString().getBytes(StandardCharsets.UTF_8));
            }
            return file.getPath();
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    @Override
    public synchronized void release() {
        clips.clear();
        param = null;
    }
}
