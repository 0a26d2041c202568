// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// Job detail: the job snapshots an interview points at (seed section "jobSnapshots", kept in BackendState).
package com.lorbefen.stub.server;

import com.google.gson.JsonObject;

/**
 * A job snapshot is what InterviewDetailData reads: {jobSnapshotId, title, salaryName, officeAddress, experienceDesc,
 * experienceFrom, experienceTo, educationFrom, description, officePosX, officePosY, keywords[{id,name}],
 * welfare[{id,name}], publishedBy{avatar,name,title}, company{name, logo, address, scale, industryName,
 * companyMedias[{title, media{mediaId, type, data}}]}}; {@code data} of a VIDEO media is the Video JSON
 * {videoId, duration, coverUrl}.
 */
final class JobHandlers {

    private JobHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // ?jobSnapshotId -> InterviewDetailBean.data
        server.route("/zm/v1/job/detail", call -> {
            call.user();
            String id = Api.required(call, "jobSnapshotId");
            JsonObject job = state.jobSnapshot(Long.parseLong(id));
            if (job == null) throw new Api.Failure(Api.BAD_REQUEST, "职位不存在");
            return job;
        });
    }
}
