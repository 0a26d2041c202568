/*
 * Draws a vertical timeline of interview progress steps in a RecyclerView. The caller passes an
 * InterviewRecorderBeanData to setData, and its mLogList supplies one row per step; removeData
 * drops it so the list shows no rows. Each bound row has connector lines above and below a status
 * dot, and the first and last rows hide their outer line so the chain only joins neighbouring
 * steps. A step's finished and highlight flags choose the dot drawable, the title weight and
 * colour, and whether the short description shows. The Context is held weakly, and each resource
 * lookup is skipped once it has been cleared.
 */
package com.lorbefen.android.business.interview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewRecorderBeanData;
import com.lorbefen.android.utils.FP;

import java.lang.ref.WeakReference;

/**
 * 面试流程步骤
 *
 */
public class InterviewRecorderAdapter extends RecyclerView.Adapter<InterviewRecorderAdapter.RecorderViewHolder> {
    /**
     * Current step source; a null value and an mLogList that FP.empty reports as empty both give
     * zero rows in getItemCount.
     */
    public InterviewRecorderBeanData data;
    /**
     * Held weakly so the adapter does not keep the Context alive; it is only read for drawables
     * and colours while binding.
     */
    public final WeakReference<Context> contextRef;

    public InterviewRecorderAdapter(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public int getItemCount() {
        return data == null || FP.empty(data.mLogList) ? 0 : data.mLogList.size();
    }

    /**
     * 清除数据
     */
    public void removeData() {
        if (this.data != null) {
            this.data = null;
        }
        // Runs even when data was already null, so the list always redraws with zero rows.
        notifyDataSetChanged();
    }

    public void setData(@NonNull InterviewRecorderBeanData data) {
        // Empties the previous list in place before swapping the reference, so any other holder of
        // that old mLogList also sees it emptied.
        if (this.data != null && !FP.empty(this.data.mLogList)) {
            this.data.mLogList.clear();
        }

        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecorderViewHolder holder, int position) {
        if (data == null) {
            return;
        }

        // Example with three steps: row 0 sets its upper line INVISIBLE, which keeps its space so
        // its dot lines up with the others, while row 2 sets its lower line GONE.
        if (position == 0) {
            holder.lineUpView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineUpView.setVisibility(View.VISIBLE);
        }

        if (position == data.mLogList.size() - 1) {
            holder.lineDownView.setVisibility(View.GONE);
        } else {
            holder.lineDownView.setVisibility(View.VISIBLE);
        }

        // If the Context is gone, the title weight and dot keep whatever the recycled holder last
        // showed.
        if (contextRef.get() != null) {
            boolean isFinished = data.mLogList.get(position).finished;
            if (isFinished) {
                holder.statusName.setTypeface(null, Typeface.BOLD);
                holder.statusDot.setBackground(contextRef.get().getResources().getDrawable(R.drawable.interview_main_item_disable_status_green));
            } else {
                holder.statusName.setTypeface(null, Typeface.NORMAL);
                holder.statusDot.setBackground(contextRef.get().getResources().getDrawable(R.drawable.interview_main_item_disable_status_gray));
            }
        }

        holder.statusName.setText(data.mLogList.get(position).statusName);
        holder.statusDetail.setText(data.mLogList.get(position).statusDesc);
        // Highlight is checked before finished. A highlighted step is orange and hides its
        // description even when finished, and an unfinished step is light gray. Only a finished,
        // unhighlighted step is black with statusDetail visible.
        if (data.mLogList.get(position).highlight) {
            if (contextRef.get() != null) {
                holder.statusName.setTextColor(contextRef.get().getResources().getColor(R.color.commonOrange));
            }
            holder.statusDetail.setVisibility(View.GONE);
        } else if (!data.mLogList.get(position).finished) {
            if (contextRef.get() != null) {
                holder.statusName.setTextColor(contextRef.get().getResources().getColor(R.color.gray_CC));
            }
            holder.statusDetail.setVisibility(View.GONE);
        } else {
            if (contextRef.get() != null) {
                holder.statusName.setTextColor(contextRef.get().getResources().getColor(R.color.black));
            }
            holder.statusDetail.setVisibility(View.VISIBLE);
        }
        // Decided apart from the branches above: the extra detail line shows whenever
        // statusDescDetail is non-empty, whatever the step's flags.
        if (!FP.empty(data.mLogList.get(position).statusDescDetail)) {
            holder.descDetail.setText(data.mLogList.get(position).statusDescDetail);
            holder.descDetail.setVisibility(View.VISIBLE);
        } else {
            holder.descDetail.setVisibility(View.GONE);
        }

        holder.statusTime.setText(data.mLogList.get(position).statusTime);
    }

    @NonNull
    @Override
    public RecorderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_interview_detail_item_recorder, parent, false);
        return new RecorderViewHolder(itemView);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. It looks up the
     * row's seven views once per inflation.
     */
    public class RecorderViewHolder extends RecyclerView.ViewHolder {
        public View lineUpView;
        public View lineDownView;
        public ImageView statusDot;
        public TextView statusName;
        public TextView statusDetail;
        public TextView statusTime;
        public TextView descDetail;

        public RecorderViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        /**
         * Declared final, so a subclass cannot override this call made from the constructor.
         */
        public final void initViews(View itemView) {
            lineUpView = itemView.findViewById(R.id.interviewRecorderItemStatusLineUp);
            lineDownView = itemView.findViewById(R.id.interviewRecorderItemStatusLineDown);
            statusDot = itemView.findViewById(R.id.interviewRecorderItemStatusDot);
            statusName = itemView.findViewById(R.id.interviewRecorderItemStatusName);
            statusDetail = itemView.findViewById(R.id.interviewRecorderItemStatusDetail);
            statusTime = itemView.findViewById(R.id.interviewRecorderItemStatusTime);
            descDetail = itemView.findViewById(R.id.tv_desc_detail);
        }
    }
}
