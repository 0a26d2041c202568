/*
 * Lists interview question categories. It uses each question's questionType as the view type to
 * pick a holder class, and every holder type inflates the same item layout. The holders receive
 * the question together with the shared callback, through which they report web-answer, coding-URL
 * and answer actions.
 */
package com.lorbefen.android.business.interview.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionTypeBean;
import com.lorbefen.android.business.interview.category.card.CategoryHolder;
import com.lorbefen.android.business.interview.category.card.CharacterHolder;
import com.lorbefen.android.business.interview.category.card.ChoiceHolder;
import com.lorbefen.android.business.interview.category.card.CodeAnalysisHolder;
import com.lorbefen.android.business.interview.category.card.CodingHolder;
import com.lorbefen.android.business.interview.category.card.PersonalityHolder;
import com.lorbefen.android.business.interview.category.card.VideoHolder;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class InterviewCategoryAdapter extends RecyclerView.Adapter<CategoryHolder> {
    /**
     * Holds the caller's own list as given; it is not copied.
     */
    public List<QuestionTypeBean> questions;

    public void setCallback(InterviewCategoryAdapterCallback callback) {
        this.callback = callback;
    }

    public InterviewCategoryAdapterCallback callback;
    public InterviewCategoryAdapter() {
    }

    @Override
    public int getItemCount() {
        return !FP.empty(questions)?questions.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw question type, for example 6 picks ChoiceHolder.
        return questions.get(position).questionType;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        // The callback is handed over on every bind, so a callback set after creation still
        // reaches rows bound later.
        holder.onBindViewHolder(questions.get(position),callback);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setQuestionCategoryList(List<QuestionTypeBean> list){
        // Stores the reference directly, so later changes the caller makes to the list show up
        // after the next notify.
        this.questions = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_interview_category_item,parent,false);
        // Types 6, 10, 9, 3 and 2 map to their own holders; every other type, including an
        // unlisted one, falls back to CodingHolder.
        switch (viewType){
            case 6:
                return new ChoiceHolder(itemView);
            case 10:
                return new CharacterHolder(itemView);
            case 9:
                return new PersonalityHolder(itemView);
            case 3:
                return new CodeAnalysisHolder(itemView);
            case 2:
                return new VideoHolder(itemView);
            default:
                return new CodingHolder(itemView);
        }
    }

    public interface InterviewCategoryAdapterCallback{
        void jumpWebAnswer(QuestionTypeBean question);
        void getCodingUrl(int questionId);
        void questionAnswer(QuestionTypeBean question);
    }
}
