/*
 * Shows job identities in one list, with resume entries first and record entries after them. When
 * both lists are empty it shows a single empty-state row. Each row click sends the listener its
 * adapter position and a query fragment built from the entry, then reports the click through
 * InterviewReportManager. The update and remove methods only change the lists; they do not notify
 * the adapter themselves.
 */
package com.lorbefen.android.business.interview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JobIdentityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<JobIdentity> resumeList;
    public List<JobIdentity> recordList;
    public ItemClickListener listener;

    public JobIdentityAdapter() {
        this.resumeList = new ArrayList<>();
        this.recordList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Both lists empty still yields one row, the empty-state placeholder.
        if (FP.empty(resumeList) && FP.empty(recordList)) {
            return 1;
        }
        //noinspection ConstantConditions
        return FP.length(resumeList) + FP.length(recordList);
    }

    @Override
    public int getItemViewType(int position) {
        // View types are 0 for the placeholder, 1 for a resume and 2 for a record. For example,
        // with 2 resumes and 3 records, positions 0 to 1 are type 1 and positions 2 to 4 are type
        // 2.
        if (FP.empty(resumeList) && FP.empty(recordList)) {
            return 0;
        }

        if (position < resumeList.size()) {
            return 1;
        }

        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder row has no data to bind.
        if (holder.getItemViewType() == 0) {
            return;
        }

        JobIdentity identity;
        JobIdentityHolder jobHolder = (JobIdentityHolder) holder;
        if (holder.getItemViewType() == 1) {
            identity = resumeList.get(position);
            // The tip is shown on every resume row, but its text is set to the not-saved string
            // only when fullFieldFlag is true.
            JobIdentityHolder.getTipView(jobHolder).setVisibility(View.VISIBLE);
            if (identity.fullFieldFlag) {
                JobIdentityHolder.getTipView(jobHolder).setText(DisplayUtil.getString(R.string.not_saved));
            }

            // For example, a resume with index 2 gives "&source=cv-parse&itemIndex=2".
            String extra = String.format(Locale.getDefault(), "&source=cv-parse&itemIndex=%d", identity.index);
            ViewUtil.onClick(jobHolder.itemView, targetView -> onResumeClicked(position, extra, identity, targetView));
        } else {
            // Record positions are offset by the resume count, for example position 3 with 2
            // resumes reads recordList index 1.
            identity = recordList.get(position - resumeList.size());
            // For example, a record with id 15 gives "&id=15".
            String extra = String.format(Locale.getDefault(), "&id=%d", identity.id);
            ViewUtil.onClick(jobHolder.itemView, targetView -> onRecordClicked(position, extra, identity, targetView));
        }

        ImageBinder.bind(JobIdentityHolder.getLogoView(jobHolder), identity.companyLogo, R.drawable.ic_company_default_logo);
        ViewUtil.cloudEmptyText(JobIdentityHolder.getTitleView(jobHolder), identity.title);
        ViewUtil.cloudEmptyText(JobIdentityHolder.getCompanyView(jobHolder), identity.companyName);
        // Formats the time as start-end, then a full-width vertical bar, then the total time.
        ViewUtil.cloudEmptyText(JobIdentityHolder.getTimeView(jobHolder), identity.startAt + "-" + identity.endAt + " \uff5c" + identity.totalTime);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dialog_job_identity_item_empty, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass wraps the placeholder view.
            return new RecyclerView.ViewHolder(itemView) {
            };
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dialog_job_identity_item, parent, false);
        return new JobIdentityHolder(itemView);
    }

    /**
     * Out-of-range positions are ignored. The remaining items keep their old index values, and the
     * display changes only after the adapter is notified.
     */
    public void removeResume(int position) {
        if (position >= 0 && position < resumeList.size()) {
            resumeList.remove(position);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the reference without notifying the adapter.
     */
    public void updateRecordList(List<JobIdentity> recordList) {
        this.recordList = recordList;
    }

    /**
     * Stamps each resume with its position, 0 to n-1. That value goes into the itemIndex fragment
     * and the click report.
     */
    public void updateResumeList(List<JobIdentity> resumeList) {
        this.resumeList = resumeList;
        // record index for tracking
        for (int i = 0; i < resumeList.size(); i++) {
            resumeList.get(i).index = i;
        }
    }

    /**
     * With no listener set, the click is neither forwarded nor reported.
     */
    private void onResumeClicked(int position, String extra, JobIdentity resume, Object targetView) {
        if (listener == null) {
            return;
        }

        listener.onClick(position, extra);

        InterviewReportManager.reportMsgCollectResumeClickEvent(resume.index);
    }

    /**
     * Reports the record's id rather than its position.
     */
    private void onRecordClicked(int position, String extra, JobIdentity record, Object targetView) {
        if (listener == null) {
            return;
        }

        listener.onClick(position, extra);

        InterviewReportManager.reportMsgCollectRecordClickEvent(record.id);
    }

    /**
     * Looks up the row's child views once; the static getters simply return these fields.
     */
    public static class JobIdentityHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView companyView;
        public TextView timeView;
        public TextView tipView;

        public JobIdentityHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        public static TextView getTipView(JobIdentityHolder holder) {
            return holder.tipView;
        }

        public static ImageView getLogoView(JobIdentityHolder holder) {
            return holder.logoView;
        }

        public static TextView getTitleView(JobIdentityHolder holder) {
            return holder.titleView;
        }

        public static TextView getCompanyView(JobIdentityHolder holder) {
            return holder.companyView;
        }

        public static TextView getTimeView(JobIdentityHolder holder) {
            return holder.timeView;
        }

        public final void initView(View itemView) {
            logoView = itemView.findViewById(R.id.job_identity_item_logo);
            titleView = itemView.findViewById(R.id.job_identity_item_title);
            companyView = itemView.findViewById(R.id.job_identity_item_company);
            timeView = itemView.findViewById(R.id.job_identity_item_time);
            tipView = itemView.findViewById(R.id.job_identity_item_tip);
        }
    }

    /**
     * Receives the adapter position and the entry's query fragment, for example "&id=15".
     */
    public interface ItemClickListener {
        void onClick(int position, String extra);
    }
}
