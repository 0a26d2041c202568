/*
 * Shows one question's answers as radio buttons and keeps one choice across the shared answer
 * list. Each bind writes an answer's text and isChecked flag onto its button. A click clears
 * isChecked on every answer, sets it on the clicked one, passes that answer's id to the listener,
 * then redraws all rows so the buttons match the flags.
 */
package com.lorbefen.android.business.interview.feedback.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.feedback.FeedbackBean;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class FeedbackRadioAdapter extends RecyclerView.Adapter<FeedbackRadioAdapter.RadioViewHolder> {
    /**
     * Held by reference, not copied: selectAnswer writes isChecked into these same answer objects,
     * so whoever owns the list sees the choice.
     */
    public final List<FeedbackBean.FeedbackAnswer> answers;
    public final OnItemClickListener listener;

    public FeedbackRadioAdapter(List<FeedbackBean.FeedbackAnswer> answers, OnItemClickListener listener) {
        this.answers = answers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_interview_feedback_radio_options, null);
        return new RadioViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        FeedbackBean.FeedbackAnswer answer = answers.get(position);
        RadioButton itemView = (RadioButton) holder.itemView;
        itemView.setText(answer.content);
        itemView.setChecked(answer.isChecked);
        // The click listener is reset on every bind because a recycled holder may now show a
        // different answer.
        itemView.setOnClickListener(v -> selectAnswer(answer, v));
    }

    @Override
    public int getItemCount() {
        return FP.length(answers);
    }

    @SensorsDataInstrumented
    private void selectAnswer(FeedbackBean.FeedbackAnswer answer, View v) {
        for (FeedbackBean.FeedbackAnswer feedbackAnswer : answers) {
            feedbackAnswer.isChecked = false;
        }
        answer.isChecked = true;
        if (listener != null) {
            listener.onItemClick(answer.id);
        }
        // Every row is rebound because the button that was checked before may be anywhere in the
        // list. Example: with B checked, clicking C clears B, checks C, reports C's id and redraws
        // both rows.
        notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int id);
    }
}
