/*
 * Builds a finished interview 501 in the backend, with an added code-analysis question, answered
 * markers and three uploaded, committed answers, then opens my interviews and taps its completed
 * card. The detail dialog is expected to list one log entry and an answer record of three rows.
 * The answers are committed in the order 72, 71, 75, and the rows are checked by title against
 * their positions. Playing row 0 must open the player on question 71's upload served by the
 * backend, and a screen turn with the dialog up must bring the interview back.
 */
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

/** A finished interview's detail: its card in my interviews opens the detail with the server's progress log; its answer record. */
public class InterviewDetailTest extends InterviewTestBase {

    @Test
    public void finishedInterviewOpensItsDetail() {
        HomeActivity home = home();
        // Stays null until the loop reaches question 71, whose upload it then keeps for the play
        // URL check at the end.
        BackendState.Upload video = null;
        synchronized (backend.state()) {
            JsonObject interview = backend.state().interviews().get(501L);
            // Adds question 75, type 3, to the interview's exam, so the record has three
            // questions.
            interview.getAsJsonObject("exam").add("whiteboardStyle", JsonParser.parseString("{\"questionList\":[{\"id\":75,\"questionType\":3,"
                    + "\"title\":\"代码分析\",\"content\":\"说明这段代码的问题\",\"maxDuration\":120,\"minDuration\":1}]}")); // and a code-analysis question
            JsonObject answers = new JsonObject();
            answers.addProperty("video", 1);
            answers.addProperty("whiteboard", 1);
            answers.addProperty("choice:81", 1);
            interview.add("answers", answers);
            // the answers recorded and committed earlier, in upload completion order: question 72's upload finished first
            for (int question : new int[]{72, 71, 75}) {
                BackendState.Upload upload = backend.state().newUpload(backend.state().userByMobile(PHONE), question + ".mp4", "ANSWER");
                // Same line format that recordedLengths parses; 5000 ms is what row 0 shows as
                // "00:05".
                upload.bytes = "duration_ms=5000".getBytes();
                video = question == 71 ? upload : video;
                // Each call commits a single answer; answerType 2 is the kind UploadAnswersTest
                // sees for an uploaded video, and answerContent is the upload's media id as a
                // string.
                backend.state().commitAnswers("501", JsonParser.parseString("{\"interviewId\":\"501\",\"answers\":[{\"questionSnapshotId\":"
                        + question + ",\"answerType\":2,\"duration\":5000,\"answerContent\":\"" + upload.mediaId + "\"}]}").getAsJsonObject());
            }
        }
        QJActivity main = open(home, "my_interview", "{}");
        InterviewMainFragment list = page(main);
        waitFor(() -> list.interviewData != null && list.interviewData.completedList.size() == 1);

        RecyclerView recycler = list.recyclerView;
        // A 4000-pixel height lays out every card, so the loop below reaches the completed one
        // whatever its position.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (holder instanceof InterviewAdapter.CompletedInterviewViewHolder) {
                ((InterviewAdapter.CompletedInterviewViewHolder) holder).layout.performClick();
            }
        }
        waitFor(() -> !list.getChildFragmentManager().getFragments().isEmpty());
        // Assumes the detail dialog is the only child fragment of the list.
        InterviewDetailDialog detail = (InterviewDetailDialog) list.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> detail.recorderAdapter != null && detail.recorderAdapter.getItemCount() == 1);
        assertEquals(1, detail.recorderAdapter.getItemCount());

        // the answer record: the committed answers under their questions in the interview's order, played from the server
        RecyclerView answers = detail.getView().findViewById(R.id.rv_interview_detail_recorder_answer_list);
        waitFor(() -> detail.answerListAdapter.getItemCount() == 3);
        // Rows are read out of order on purpose; row lays the list out again on every call, so
        // reading order has no effect.
        assertEquals("讲一个你做过的项目", ((TextView) row(answers, 1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("说明这段代码的问题", ((TextView) row(answers, 2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请做一个自我介绍", ((TextView) row(answers, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:05", ((TextView) row(answers, 0).findViewById(R.id.tv_duration)).getText().toString());
        row(answers, 0).performClick();
        InterviewPlayFragment play = page(follow(QJActivity.class));
        // The expected value is built from the backend's base URL and the media id kept above, so
        // the answer is played from the server rather than from a local file.
        assertEquals(backend.baseUrl() + "/vod/play/" + video.mediaId + ".mp4", play.questionData.questions.get(0).answerMedia.mediaLocalPath);

        // list is the fragment of the activity before the turn; its data gives the company name
        // the recreated page must show.
        QJActivity turned = turn(main); // the list turned with the detail up: it comes back with its interview
        waitFor(() -> visibleTexts(turned).contains(list.interviewData.completedList.get(0).company.companyName));
    }

    /** The record's row at this position, scrolled to (each row is as high as the list). */
    static View row(RecyclerView answers, int position) {
        // Scroll first, then measure and lay out; without the layout pass after the scroll the
        // holder for the position is null.
        answers.scrollToPosition(position);
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 2000);
        return answers.findViewHolderForAdapterPosition(position).itemView;
    }
}
