/*
 * Drives the interview home list from one InterviewBeanData. Rows are, in order, in-progress
 * interviews with video, a header before the finished interviews, the finished interviews, and a
 * footer. When there is no data, the list shows a single blank or network-warning row instead.
 * getItemCount and getItemViewType derive the same row layout from the two lists, and
 * onBindViewHolder maps each row back to a list index, records the shown interview IDs and reports
 * exposure. Clicks go out through InterviewAdapterCallback, the player and mute listeners, or the
 * detail dialog. Progress merged by notifyItemByInterviewID and the shared muted flag change rows
 * on rebind, the mute state through a Boolean payload.
 */
package com.lorbefen.android.business.interview.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.InterviewProgress;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewBeanData;
import com.lorbefen.android.business.base.ui.widget.TopSmoothScroller;
import com.lorbefen.android.business.interview.dialog.InterviewDetailDialog;
import com.lorbefen.android.business.interview.util.InterviewDataUtil;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.interview.widget.HRVideoWidget;
import com.lorbefen.android.business.interview.widget.InterviewItemBottomBar;
import com.lorbefen.android.business.interview.widget.VideoScrollListener;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.NetworkUtils;
import com.lorbefen.android.utils.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder maps each code to its own
     * layout and holder class.
     */
    private static final int ITEM_VIEW_TYPE_PROCEEDED = 1;
    private static final int ITEM_VIEW_TYPE_COMPLETED = 2;
    private static final int ITEM_VIEW_TYPE_TOPIC = 3;
    public static final int ITEM_VIEW_TYPE_BLANK = 4;
    public static final int ITEM_VIEW_TYPE_NETWORK_WARN = 5;
    private static final int ITEM_VIEW_TYPE_FOOTER = 6;

    /**
     * The fragment supplies the child fragment manager for the detail dialog, and context is read
     * from it once, at construction. layoutManager is the one scrolled when a video cover is
     * clicked.
     */
    public final Fragment fragment;
    public final Context context;
    public final LinearLayoutManager layoutManager;

    /**
     * A null value, or both lists empty per FP.empty, means one placeholder row. It is replaced
     * whole by setData and cleared by removeData, and each is followed by a full refresh.
     */
    public @Nullable InterviewBeanData interviewData;
    /**
     * Maps interview ID to a progress string. It is filled by notifyItemByInterviewID and never
     * cleared here. A key present for an in-progress interview switches its button to the continue
     * text.
     */
    public final Map<Integer, String> interviewProgressMap = new HashMap<>();
    public @Nullable InterviewAdapterCallback callback;

    /**
     * Both arrays are used as sets: keys are interview IDs and values are always 0, so a row bound
     * again adds no duplicate.
     */
    public final SparseIntArray processedIds = new SparseIntArray();//标记已显示面试间视频的ITEM
    public final SparseIntArray finishedIds = new SparseIntArray();//标记已显示的已结束面试间的ITEM

    /**
     * One mute state shared by every video row. It is flipped by onMuteButtonClick and applied to
     * each in-progress row's button on bind.
     */
    public boolean muted;
    public IPlayerMuteListener muteListener;
    public VideoScrollListener.IVideoPlayControlListener playerListener;

    public InterviewAdapter(Fragment fragment, LinearLayoutManager layoutManager) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.layoutManager = layoutManager;
    }

    public void setCallback(InterviewAdapterCallback callback) {
        this.callback = callback;
    }

    public void setPlayerListener(VideoScrollListener.IVideoPlayControlListener controlListener) {
        this.playerListener = controlListener;
    }

    public void setMuteListener(IPlayerMuteListener muteListener) {
        this.muteListener = muteListener;
    }

    /**
     * Full refresh: counts and view types are recomputed from the new data.
     */
    public void setData(@Nullable InterviewBeanData data) {
        interviewData = null;
        interviewData = data;
        notifyDataSetChanged();
    }

    public void removeData() {
        interviewData = null;
        notifyDataSetChanged();
    }

    /**
     * Clears the data so the single placeholder row appears. Whether it shows the warning or the
     * blank layout is decided by the connectivity check in getItemViewType when the row is laid
     * out.
     */
    public void showNetworkWarn(){
        removeData();
    }

    /**
     * Returns the IDs of in-progress interviews shown so far, in ascending order because
     * SparseIntArray keeps its keys sorted. Returns null when FP.empty reports nothing recorded.
     */
    public int[] getInterviewProcessedIDs() {
        int[] processedIds = null;
        if (!FP.empty(this.processedIds)) {
            processedIds = new int[this.processedIds.size()];
            for (int i = 0; i < this.processedIds.size(); i++) {
                processedIds[i] = this.processedIds.keyAt(i);
            }
        }

        return processedIds;
    }

    /**
     * Same as getInterviewProcessedIDs, for the finished interviews that have been shown.
     */
    public int[] getInterviewFinishedIDs() {
        int[] finishedIds = null;
        if (!FP.empty(this.finishedIds)) {
            finishedIds = new int[this.finishedIds.size()];
            for (int i = 0; i < this.finishedIds.size(); i++) {
                finishedIds[i] = this.finishedIds.keyAt(i);
            }
        }
        return finishedIds;
    }

    /**
     * With p in-progress and c finished interviews: both present gives p + c + 2 rows, the extra
     * two being the finished header and the footer. Only one list present gives its size + 1 for
     * the footer, and no data gives 1 placeholder row. For example, p = 2 and c = 3 gives 7. This
     * must stay in step with getItemViewType.
     */
    @Override
    public int getItemCount() {
        if (interviewData != null && (!FP.empty(interviewData.proceedList) || !FP.empty(interviewData.completedList))) {
            if (!FP.empty(interviewData.proceedList) && !FP.empty(interviewData.completedList)) {//两者都有
                return interviewData.proceedList.size() + interviewData.completedList.size() + 2;
            } else if (!FP.empty(interviewData.proceedList) && FP.empty(interviewData.completedList)) {//面试中有，已结束没有
                return interviewData.proceedList.size() + 1;
            } else if (FP.empty(interviewData.proceedList) && !FP.empty(interviewData.completedList)) {//面试中没有，已结束有
                return interviewData.completedList.size() + 1;
            } else {
                return 0;
            }
        } else {
            LogUtil.d("InterviewAdapter", "getItemCount:NULL");
            return 1;
        }
    }

    /**
     * In-progress rows come first, then the finished header, the finished rows and the footer. For
     * example, with p = 2 and c = 3, positions 0 and 1 are PROCEEDED, 2 is TOPIC, 3 to 5 are
     * COMPLETED and 6 is FOOTER. With one list only, its rows start at 0 and the footer sits at
     * the list's size.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 0;

        if (interviewData != null && (!FP.empty(interviewData.proceedList) || !FP.empty(interviewData.completedList))) {
            if (!FP.empty(interviewData.proceedList) && !FP.empty(interviewData.completedList)) {//两者都有
                if (position < interviewData.proceedList.size()) {//HR面试中头部
                    itemType = ITEM_VIEW_TYPE_PROCEEDED;
                } else if (position == interviewData.proceedList.size()) {//已结束面试头部
                    itemType = ITEM_VIEW_TYPE_TOPIC;
                } else if (position == interviewData.completedList.size() + interviewData.proceedList.size() + 1) {//尾部
                    itemType = ITEM_VIEW_TYPE_FOOTER;
                } else {
                    itemType = ITEM_VIEW_TYPE_COMPLETED;//已结束面试
                }
            } else if (!FP.empty(interviewData.proceedList) && FP.empty(interviewData.completedList)) {//面试中有
                if (position == interviewData.proceedList.size()) {//尾部
                    itemType = ITEM_VIEW_TYPE_FOOTER;
                } else {
                    itemType = ITEM_VIEW_TYPE_PROCEEDED;//HR面试中头部
                }
            } else if (FP.empty(interviewData.proceedList) && !FP.empty(interviewData.completedList)) {//面试中没有
                if (position == interviewData.completedList.size()) {//尾部
                    itemType = ITEM_VIEW_TYPE_FOOTER;
                } else {
                    itemType = ITEM_VIEW_TYPE_COMPLETED;//已结束面试
                }
            }
        } else {
            LogUtil.d("InterviewAdapter", "getItemViewType:NULL");

            // The placeholder type is read from live connectivity on every call, so the same row
            // can switch between warning and blank on later layouts.
            if(!NetworkUtils.isNetworkConnectedRealTime()) {
                itemType = ITEM_VIEW_TYPE_NETWORK_WARN;
            } else {
                itemType = ITEM_VIEW_TYPE_BLANK;
            }
        }
        return itemType;
    }

    /**
     * Partial rebind: an empty payload list means a full bind. Otherwise the first payload is
     * taken as the Boolean mute state sent by onMuteButtonClick, and only in-progress rows update
     * their mute button while other rows are left as they are.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == ITEM_VIEW_TYPE_PROCEEDED) {
                boolean state = (Boolean) payloads.get(0);
                ProceedInterviewViewHolder proceedHolder = (ProceedInterviewViewHolder) holder;
                proceedHolder.muteButton.setSelected(state);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemCount() <= 0) return;

        int viewType = getItemViewType(position);
        ProceedInterviewViewHolder proceedHolder;
        CompletedInterviewViewHolder completedHolder;
        InterviewBeanData.Interview interview;
        int listPosition;

        switch (viewType) {
            case ITEM_VIEW_TYPE_PROCEEDED:
                proceedHolder = (ProceedInterviewViewHolder) holder;
                // In-progress rows start at position 0, so the adapter position is also the index
                // into proceedList.
                final int detailPosition = position;//当前项
                // The button reads continue or ready depending on whether any progress has been
                // recorded for this interview ID.
                boolean isContinued = interviewProgressMap.containsKey(interviewData.proceedList.get(detailPosition).interviewID);
                interview = interviewData.proceedList.get(detailPosition);//当前项数据

                // Binding counts as exposure. On every bind the ID is recorded for
                // getInterviewProcessedIDs and reported with a 1-based position.
                processedIds.put(interview.interviewID, 0);//标记已显示
                InterviewReportManager.reportHomePageInterviewExposeEvent(interview, detailPosition + 1);//上报HOME事件

                if (interview.interviewer != null) {
                    if(context != null && !TextUtils.isEmpty(interview.interviewer.interviewerAvatar)) {
                        ImageBinder.bindRoundCorner(proceedHolder.portraitView, DisplayUtil.dip2px(context, 16.0F),
                                interview.interviewer.interviewerAvatar,
                                context.getResources().getDrawable(R.drawable.interview_input_portrait_bg));
                    }
                    proceedHolder.nameView.setText(interview.interviewer.interviewerName);
                    proceedHolder.headerTitleView.setText(interview.interviewer.interviewerTitle);
                }

                proceedHolder.bottomDepartmentView.setText(interview.company.companyName);
                proceedHolder.bottomTitleView.setText(interview.company.companyJobTitle);

                //底栏职位标题，点击进入职位详情
                ViewUtil.onClick(proceedHolder.bottomTitleLayout, v -> onJobDetailClick(interview));

                // The button text and the click handler share isContinued, so the text shown and
                // the flag reported agree for this bind.
                proceedHolder.bottomButton.setText(context.getResources().getString(isContinued ? R.string.interview_main_item_enable_bottom_button_continue : R.string.interview_main_item_enable_bottom_button_ready));
                ViewUtil.onClick(proceedHolder.bottomButton, v -> onInterviewButtonClick(interview, detailPosition, isContinued));

                final int finalPosition = detailPosition;

                proceedHolder.videoWidget.bind(interview);

                // Restores the shared mute state on recycled views; later changes arrive through
                // the payload path.
                proceedHolder.muteButton.setSelected(muted);
                ViewUtil.onClick(proceedHolder.muteButton, v -> onMuteButtonClick(proceedHolder));
                // The click passes the adapter position, which equals the proceedList index, as
                // both the play and the scroll target.
                ViewUtil.onClick(proceedHolder.getVideoCover(), v -> onVideoCoverClick(finalPosition, proceedHolder));
                break;
            case ITEM_VIEW_TYPE_COMPLETED:
                completedHolder = (CompletedInterviewViewHolder) holder;
                // With both lists present, finished rows sit after p in-progress rows and the
                // header, so index = position - p - 1. For example, with p = 2, position 3 gives 0
                // and position 5 gives 2. With finished rows only, the position is the index.
                if (!FP.empty(interviewData.proceedList) && !FP.empty(interviewData.completedList)) {
                    listPosition = position - interviewData.proceedList.size() - 1;
                } else if (FP.empty(interviewData.completedList)) {
                    listPosition = 0;
                } else {
                    listPosition = position;
                }
                final int finalListPosition = listPosition;
                interview = interviewData.completedList.get(listPosition);
                // On every bind, the ID is recorded for getInterviewFinishedIDs and reported with
                // the 1-based finished-list index.
                finishedIds.put(interview.interviewID, 0);//标记已显示
                InterviewReportManager.reportHomePageEndInterviewExposeEvent(interview, finalListPosition + 1);//上报HOME事件
                completedHolder.departmentView.setText(interview.company.companyName);
                completedHolder.titleView.setText(interview.company.companyJobTitle);
                ImageBinder.bindRoundCorner(completedHolder.logoView, DisplayUtil.dp2px(8.0F), interview.company.companyLogo, null);
                completedHolder.bottomBar.bind(interview);
                ViewUtil.onClick(completedHolder.layout, v -> onEndInterviewClick(interview, finalListPosition));
                break;
            // Footer and blank rows carry no data, and TOPIC has no case here, so the header is
            // left as inflated.
            case ITEM_VIEW_TYPE_FOOTER:
                break;
            case ITEM_VIEW_TYPE_BLANK:
                break;
            case ITEM_VIEW_TYPE_NETWORK_WARN:
                // The refresh button only forwards to the callback; any reload is left to the
                // callback's implementation.
                RefreshButtonViewHolder refreshButtonViewHolder = (RefreshButtonViewHolder)holder;
                ViewUtil.onClick(refreshButtonViewHolder.refreshButton, v -> onRefreshClick());
                break;
        }
    }

    /**
     * Each type gets its own layout and holder class, and BLANK shares its layout with any unknown
     * type. Holders are cast back by type in onBindViewHolder, so each type and its holder class
     * must stay paired here.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View view;
        LogUtil.d("InterviewAdapter", "onCreateViewHolder-viewType:" + viewType);
        switch (viewType) {
            case ITEM_VIEW_TYPE_PROCEEDED:
                view = inflater.inflate(R.layout.layout_interview_main_item_enable, parent, false);
                viewHolder = new ProceedInterviewViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_COMPLETED:
                view = inflater.inflate(R.layout.layout_interview_main_item_disable, parent, false);
                viewHolder = new CompletedInterviewViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_TOPIC:
                view = inflater.inflate(R.layout.layout_interview_main_item_topic, parent, false);
                viewHolder = new TopicViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_NETWORK_WARN:
                view = inflater.inflate(R.layout.layout_interview_main_item_network_warn, parent, false);
                viewHolder = new RefreshButtonViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_FOOTER:
                view = inflater.inflate(R.layout.layout_interview_main_item_footer, parent, false);
                viewHolder = new FooterViewHolder(view);
                break;
            case ITEM_VIEW_TYPE_BLANK:
            default:
                view = inflater.inflate(R.layout.layout_interview_main_item_blank, parent, false);
                viewHolder = new BlankViewHolder(view);
                break;
        }

        return viewHolder;
    }

    //---------------------------处理面试间进度---------
    public void notifyItemByInterviewID(InterviewProgress interviewProgress) {
        // Merges the new entries, overwriting older values for the same IDs. It then rebinds only
        // the rows whose index InterviewDataUtil finds, so their button text changes. Indexes
        // below 0, or not below getItemCount, are skipped.
        interviewProgressMap.putAll(interviewProgress);

        int progressIndex;
        for (Map.Entry<Integer, String> entry : interviewProgress.entrySet()) {
            progressIndex = InterviewDataUtil.getInterviewIndexByID(interviewData, entry.getKey());

            if (progressIndex >= 0 && progressIndex < getItemCount()) {
                notifyItemChanged(progressIndex);
            }
        }
    }

    //----------------------------- VIEW HOLDER----------
    public static class ProceedInterviewViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds an in-progress row's views, looked up once at creation. The video container and
         * cover come from the embedded HRVideoWidget, and the cover is the click target for
         * playback.
         */
        public ImageView portraitView;
        public TextView nameView;
        public TextView headerTitleView;
        public ImageView muteButton;
        public HRVideoWidget videoWidget;
        public TextView bottomDepartmentView;
        public TextView bottomTitleView;
        public TextView bottomButton;

        public LinearLayout bottomTitleLayout;

        public ProceedInterviewViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            portraitView = itemView.findViewById(R.id.interviewMainItemEnableHeaderPortrait);
            nameView = itemView.findViewById(R.id.interviewMainItemEnableHeaderName);
            headerTitleView = itemView.findViewById(R.id.interviewMainItemEnableHeaderTitle);
            muteButton = itemView.findViewById(R.id.interviewMainItemEnableHeaderMuteBtn);
            videoWidget = itemView.findViewById(R.id.interviewMainItemEnableVideo);
            bottomDepartmentView = itemView.findViewById(R.id.interviewMainItemEnableBottomDepartment);
            bottomTitleView = itemView.findViewById(R.id.interviewMainItemEnableBottomTitle);
            bottomButton = itemView.findViewById(R.id.interviewMainItemEnableBottomButton);

            bottomTitleLayout = itemView.findViewById(R.id.interview_main_item_bottom_title_layout);
        }

        public FrameLayout getVideoContainer() {
            return videoWidget.getHRVideoContainer();
        }

        public FrameLayout getVideoCover() {
            return videoWidget.getHRVideoCover();
        }
    }

    /**
     * Holds a finished row's views; the whole layout is the click target that opens the detail
     * dialog.
     */
    public static class CompletedInterviewViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView departmentView;
        public TextView titleView;
        public ImageView logoView;
        public InterviewItemBottomBar bottomBar;

        public CompletedInterviewViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            layout = itemView.findViewById(R.id.interviewMainItemCompletedLayout);
            departmentView = itemView.findViewById(R.id.interviewMainItemCompletedDepartment);
            titleView = itemView.findViewById(R.id.interviewMainItemCompletedTitle);
            logoView = itemView.findViewById(R.id.interviewMainItemCompletedLogo);
            bottomBar = itemView.findViewById(R.id.interviewMainItemCompletedBottomBar);
        }
    }

    /**
     * Header row placed before the finished interviews; its layout needs no binding.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TopicViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {

        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {

        }
    }

    public static class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {}
    }

    public static class RefreshButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * Clicks on this button are routed to onRefreshClick.
         */
        public TextView refreshButton;
        public RefreshButtonViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public final void initViews(View itemView) {
            refreshButton = itemView.findViewById(R.id.refresh_button);
        }
    }

    //-------------------------------- CLICK ACTIONS----------------
    private void onMuteButtonClick(ProceedInterviewViewHolder holder) {
        // The new state is the inverse of the clicked button's selection; for example, a selected
        // button gives muted = false. The listener receives !muted. Every row is then notified
        // with muted as the payload, so only the in-progress mute buttons redraw.
        muted = !holder.muteButton.isSelected();
        if (muteListener != null) {
            muteListener.playerMute(!muted);
        }
        notifyItemRangeChanged(0, getItemCount(), muted);
    }

    /**
     * Nothing happens without a player listener. Otherwise playback starts for the row, and
     * TopSmoothScroller scrolls the list smoothly toward that row.
     */
    private void onVideoCoverClick(int listPosition, ProceedInterviewViewHolder holder) {
        if (playerListener != null) {
            playerListener.playVideo(listPosition, holder);

            TopSmoothScroller topSmoothScroller = new TopSmoothScroller(context);
            topSmoothScroller.setTargetPosition(listPosition);
            layoutManager.startSmoothScroll(topSmoothScroller);
        }
    }

    private void onInterviewButtonClick(InterviewBeanData.Interview interview, int position, boolean isContinued) {
        // The report uses a 1-based position. A missing company yields an empty company ID, an
        // empty title and a job ID of 0 for the callback. With no callback, only the report is
        // sent.
        InterviewReportManager.reportHomePageInterviewClickEvent(interview, position + 1, isContinued);

        if(callback != null) {
            String interviewID = String.valueOf(interview.interviewID);
            String companyId;
            if (interview.company != null) {
                companyId = String.valueOf(interview.company.companyId);
            } else {
                companyId = "";
            }
            String jobTitle;
            if (interview.company != null) {
                jobTitle = interview.company.companyJobTitle;
            } else {
                jobTitle = "";
            }
            long jobID;
            if (interview.company != null) {
                jobID = interview.company.companyJobID;
            } else {
                jobID = 0L;
            }
            callback.onInterviewButtonClicked(interviewID, companyId, jobTitle, jobID, isContinued);
        }

    }

    private void onEndInterviewClick(InterviewBeanData.Interview interview, int position) {
        // Reports the click and the job detail exposure, both with the 1-based finished-list
        // position, then opens the dialog at the 0-based index.
        InterviewReportManager.reportHomePageEndInterviewClickEvent(interview, position + 1);

        //弹出面试结束弹窗时同时打点曝光埋点
        InterviewReportManager.reportHomePageJobDetailExposeEvent(interview, position + 1);

        showDetailDialog(position);
    }

    private void onJobDetailClick(InterviewBeanData.Interview data) {
        // Opens the job detail page using the company's job ID together with the interview ID.
        QJLauncher.launchJobDetail(context, data.company.companyJobID, data.interviewID);
    }

    private void onRefreshClick() {
        if(callback!= null) {
            callback.onRefreshButtonClicked();
        }
    }

    //--------------------公共交互-----------------------
    public final void showDetailDialog(int position) {

        // The callback hears onDialogShowed before the dialog appears and onDialogDismissed after
        // it is dismissed, so the two calls come in pairs. The dialog receives the whole data and
        // the position, which from onEndInterviewClick is an index within completedList.
        if (callback != null) {
            callback.onDialogShowed();
        }

        InterviewDetailDialog detailDialog = new InterviewDetailDialog();
        detailDialog.setDismissListener(dialog -> {
            onDialogDismiss(detailDialog, dialog);
        });
        detailDialog.show(fragment.getChildFragmentManager(), interviewData, position);
    }

    private void onDialogDismiss(InterviewDetailDialog detailDialog, DialogInterface dialog) {
        // The dialog is dismissed explicitly before the callback is told.
        detailDialog.dismiss();

        if (callback != null) {
            callback.onDialogDismissed();
        }
    }

    //-----------------CALLBACKS--------------
    public interface InterviewAdapterCallback {
        /**
         * Implemented by the host. It receives the IDs as strings, empty or 0 when no company is
         * set, plus whether the interview already has progress.
         */
        void onInterviewButtonClicked(String interviewID, String companyID, String jobTitle, long jobID, boolean isContinued);

        void onRefreshButtonClicked();

        void onDialogShowed();

        void onDialogDismissed();
    }

    public interface IPlayerMuteListener {
        /**
         * Receives !muted each time the mute button is toggled.
         */
        void playerMute(boolean isMute);
    }
}
