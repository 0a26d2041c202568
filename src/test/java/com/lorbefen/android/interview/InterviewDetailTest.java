package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.interview.adapter.InterviewAdapter;
import com.lorbefen.android.business.interview.dialog.InterviewDetailDialog;
import com.lorbefen.android.business.interview.ready.fragment.InterviewPlayFragment;
import com.lorbefen.stub.server.BackendState;

import org.junit.Test;

/** J27 a finished interview's detail: its card in my interviews opens the detail with the server's progress log; J33 its answer record. */
public class InterviewDetailTest extends InterviewTestBase {

    @Test
    public void finishedInterviewOpensItsDetail() {
        HomeActivity home = home();
        BackendState.Upload video;
        synchronized (backend.state()) {
            JsonObject answers = new JsonObject();
            answers.addProperty("video", 1);
            answers.addProperty("choice:81", 1);
            backend.state().interviews().get(501L).add("answers", answers);
            // the video answer recorded and committed earlier
            video = backend.state().newUpload(backend.state().userByMobile(PHONE), "71.mp4", "ANSWER");
            video.bytes = "duration_ms=5000".getBytes();
            backend.state().commitAnswers("501", JsonParser.parseString("{\"interviewId\":\"501\",\"answers\":"
                    + "[{\"questionSnapshotId\":71,\"answerType\":2,\"duration\":5000,\"answerContent\":\"" + video.mediaId + "\"}]}").getAsJsonObject());
        }
        QJActivity main = open(home, "my_interview", "{}");
        InterviewMainFragment list = page(main);
        waitFor(() -> list.interviewData != null && list.interviewData.completedList.size() == 1);

        RecyclerView recycler = list.recyclerView;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder instanceof InterviewAdapter.CompletedInterviewViewHolder) {
                ((InterviewAdapter.CompletedInterviewViewHolder) holder).layout.performClick();
            }
        }
        waitFor(() -> !list.getChildFragmentManager().getFragments().isEmpty());
        InterviewDetailDialog detail = (InterviewDetailDialog) list.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> detail.recorderAdapter != null && detail.recorderAdapter.getItemCount() == 1);
        assertEquals(1, detail.recorderAdapter.getItemCount());

        // J33 the answer record: the committed video answer under its question, played from the server
        RecyclerView answers = detail.getView().findViewById(R.id.rv_interview_detail_recorder_answer_list);
        waitFor(() -> detail.answerListAdapter.getItemCount() == 1);
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 2000);
        assertEquals("请做一个自我介绍", ((TextView) answers.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:05", ((TextView) answers.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        answers.getChildAt(0).performClick();
        InterviewPlayFragment play = page(follow(QJActivity.class));
        assertEquals(backend.baseUrl() + "/vod/play/" + video.mediaId + ".mp4", play.questionData.questions.get(0).answerMedia.mediaLocalPath);
    }
}
