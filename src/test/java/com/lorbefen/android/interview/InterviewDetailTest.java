package com.lorbefen.android.interview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.interview.InterviewMainFragment;
import com.lorbefen.android.business.interview.adapter.InterviewAdapter;
import com.lorbefen.android.business.interview.dialog.InterviewDetailDialog;

import org.junit.Test;

/** J27 a finished interview's detail: its card in my interviews opens the detail with the server's progress log. */
public class InterviewDetailTest extends InterviewTestBase {

    @Test
    public void finishedInterviewOpensItsDetail() {
        HomeActivity home = home();
        synchronized (backend.state()) {
            JsonObject answers = new JsonObject();
            answers.addProperty("video", 1);
            answers.addProperty("choice:81", 1);
            backend.state().interviews().get(501L).add("answers", answers);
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
    }
}
