/*
 * RecyclerView adapter for notice rows. Each row comes from a Pair whose first value is a string
 * resource ID for the title and whose second value is the content text. The list is kept by
 * reference, so changes made to it later appear after the adapter is notified.
 */
package com.lorbefen.android.business.interview.adapter;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class InterviewNoticeAdapter extends RecyclerView.Adapter<InterviewNoticeAdapter.ViewHolder> {

    public final List<Pair<Integer, String>> notices;

    public InterviewNoticeAdapter(List<Pair<Integer, String>> newNotices) {
        notices = newNotices;
    }

    @Override
    public int getItemCount() {
        return FP.length(notices);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Integer unboxes to the setText(int) overload, so it must be a valid string resource
        // ID, not plain text.
        holder.titleTv.setText(notices.get(position).first);
        holder.contentTv.setText(notices.get(position).second);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interview_notice, parent, false));
    }

    /**
     * Caches the title and content TextViews so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv;
        public TextView contentTv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public final void initView(View itemView) {
           titleTv = itemView.findViewById(R.id.item_interview_notice_title);
           contentTv = itemView.findViewById(R.id.item_interview_notice_content);
        }
    }
}
