/*
 * Shows a list of unanswered interview questions in a RecyclerView, with rows filled from the data
 * given to setData. When the interview allows multiple answers, each row shows the question text,
 * its tip or duration label, and an extend button that passes that row's question to the Listener.
 * Otherwise the title is replaced by a fixed hidden-title string and the button is hidden. For row
 * 0 only, the holder's extra window is shown as a drop-down under the extend button, and any
 * finger lift dismisses it, reporting the first question when the lift lands on the button.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewQuestionBean;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.widget.QuestionExtraWindow;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class InterviewUnansweredQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "InterviewUnansweredQuestionAdapter";
    public final Context context;
    /**
     * Must be set through setData before any bind, since onBindViewHolder reads its
     * interviewAllowedMultiAnswer flag without a null check.
     */
    public InterviewQuestionBean.InterviewQuestionData questionData;
    @Nullable
    public List<InterviewQuestionBean.InterviewQuestionData.Question> questions;
    @Nullable
    public Listener listener;

    public InterviewUnansweredQuestionAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so binding is never asked for in that state.
        if (!FP.empty(questions)) {
            return questions.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemCount() <= 0) return;

        UnansweredQuestionViewHolder vh = (UnansweredQuestionViewHolder) holder;
        // The number shown comes from looking up the question's ID in questionData, not from the
        // adapter position.
        vh.idText.setText(String.valueOf(InterviewDataUtil.getQuestionPositionByID(questionData, questions.get(position).questionID)));
        // Integer division by 60 drops the remainder, so a max duration of 150 shows as 2.
        vh.maxDurationText.setText(context.getResources().getString(R.string.interview_ready_item_question_duration, questions.get(position).questionMaxDuration / 60));

        if (questionData.interviewAllowedMultiAnswer) {
            vh.titleText.setText(questions.get(position).questionContent);
            // The tip and the duration label are exclusive: a question with a tip hides its
            // duration.
            vh.tipText.setVisibility((questions.get(position).hasTip) ? View.VISIBLE : View.GONE);
            vh.maxDurationText.setVisibility((questions.get(position).hasTip) ? View.GONE : View.VISIBLE);
            vh.extendButton.setVisibility(View.VISIBLE);
            // The position captured at bind time picks which question onExtendClicked passes to
            // the listener.
            ViewUtil.onClick(vh.extendButton, view -> onExtendClicked(position, view));

            if (position == 0) {
                // The interceptor compares the lift point with the extend button's on-screen
                // bounds; raw coordinates are used because getLocationOnScreen also gives screen
                // coordinates.
                vh.extraWindow.getWindow().setTouchInterceptor(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int[] location = new int[2];
                            vh.extendButton.getLocationOnScreen(location);
                            Rect rect = new Rect();
                            rect.set(location[0], location[1], location[0] + vh.extendButton.getWidth(), location[1] + vh.extendButton.getHeight());
                            // The window is dismissed on every finger lift, inside the button or
                            // not, before the listener is told.
                            vh.extraWindow.getWindow().dismiss();
                            if (rect.contains((int) event.getRawX(), (int) event.getRawY()) && listener != null) {
                                listener.onExtendButtonClicked(questions.get(0));
                            }
                        }
                        // Returning false lets the popup still handle the touch itself.
                        return false;
                    }
                });
                QuestionExtraWindow extraWindow = ((UnansweredQuestionViewHolder) holder).extraWindow;
                // Posting waits until the button is laid out so the drop-down has a real anchor;
                // the attach check skips showing it if the row left the window meanwhile.
                vh.extendButton.post(() -> {
                    if (vh.extendButton.isAttachedToWindow()) {
                        extraWindow.showAsDropDown(vh.extendButton);
                    }
                });
            }
        } else {
            // Every field set in the other branch is reset here because recycled holders keep the
            // previous row's state.
            vh.titleText.setText(DisplayUtil.getString(R.string.interview_question_list_title_hide));
            vh.tipText.setVisibility(View.GONE);
            vh.maxDurationText.setVisibility(View.VISIBLE);
            vh.extendButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_interview_ready_item_unanswered_question, parent, false);
        return new UnansweredQuestionViewHolder(itemView);
    }

    private void onExtendClicked(int position, Object view) {
        if (listener != null) {
            listener.onExtendButtonClicked(questions.get(position));
        }
    }

    /**
     * Replaces both the data and the list and redraws every row; the list may be null, which
     * yields an empty adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(@NonNull InterviewQuestionBean.InterviewQuestionData data,
                        @Nullable List<InterviewQuestionBean.InterviewQuestionData.Question> questions) {
        this.questionData = data;
        this.questions = questions;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static class UnansweredQuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView idText;
        public TextView titleText;
        public TextView maxDurationText;
        public TextView tipText;
        public View extendButton;
        public QuestionExtraWindow extraWindow;

        public UnansweredQuestionViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            idText = itemView.findViewById(R.id.unansweredQuestionItemID);
            titleText = itemView.findViewById(R.id.unansweredQuestionItemTitle);
            maxDurationText = itemView.findViewById(R.id.unansweredQuestionItemMaxDuration);
            tipText = itemView.findViewById(R.id.unansweredQuestionItemTipInfo);
            extendButton = itemView.findViewById(R.id.unansweredQuestionExtendButton);

            // Each holder builds its own extra window, but only the holder bound at position 0
            // ever shows it.
            extraWindow = new QuestionExtraWindow(itemView.getContext());
            extraWindow.getWindow().setTouchable(true);
        }
    }

    /**
     * Receives the question whose extend button was tapped, either directly or through the first
     * row's popup.
     */
    public interface Listener {
        void onExtendButtonClicked(InterviewQuestionBean.InterviewQuestionData.Question question);
    }
}
