/*
 * A fragment where the user builds an ordered list of job media (a video or images), reorders it
 * by dragging, previews or deletes items, and hands the list to its host. onCreate reads the
 * arguments and seeds the adapter and differ, either from the wrap cached for the task id or from
 * the passed list. onViewCreated then finds the views, which is why refreshOnDataChanged
 * null-checks them. The differ keeps the starting list, and each adapter onDataChanged callback
 * recomputes the button states. Picker results come back through onActivityResult with request
 * codes 300 and 301, the same codes given to the picker dialog.
 */
package com.lorbefen.android.business.publish.job;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.webview.JobMedia;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.interview.widget.RecyclerItemDecoration;
import com.lorbefen.android.business.publish.job.adapter.JobMediaAdapter;
import com.lorbefen.android.business.publish.job.bean.JobMediaWrap;
import com.lorbefen.android.business.publish.job.present.JobMediaPresent;
import com.lorbefen.android.business.publish.job.util.JobMediaDiffer;
import com.lorbefen.android.business.publish.job.util.JobMediaHelper;
import com.lorbefen.android.business.publish.job.util.JobMediaManager;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchHelperCallback;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchListener;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JobMediaFragment extends BaseFragment {
    /**
     * Keys for the argument Bundle and the result Intent; TASK and JOB_MEDIA are read in
     * readArguments, and UPLOAD_MEDIA is written in setResultData.
     */
    public @interface Argument {
        /* 任务id */
        String TASK = "taskId";
        /* 初始化媒体列表（非必填） */
        String JOB_MEDIA = "jobMedias";
        /* 返回上传媒体列表 */
        String UPLOAD_MEDIA = "uploadMedias";
    }

    /**
     * Set by the host through setCallback; onCompleteClicked passes it the adapter's current list
     * and does nothing if no callback is set.
     */
    public interface UICallback {
        /** 完成按钮点击 */
        void onCompleteButtonClicked(@Nullable List<JobMedia> medias);
    }

    /**
     * Limit used both to disable the add button and to cap how many items the picker may return.
     */
    private static final int MAX_IMAGE_COUNT = 5;

    public VerticalRecyclerView recyclerView;
    public JobMediaAdapter adapter;
    /**
     * Bound to the starting list in setupAdapters; isDiff against the adapter's current data
     * drives the Complete button and whether exiting asks for confirmation.
     */
    public JobMediaDiffer differ;
    public DisableAlphaButton completeButton;
    public DisableAlphaButton addMediaButton;
    public TextView emptyView;
    @Nullable
    public JobMediaFragment.UICallback callback;
    /**
     * Built with request code 300 for video and 301 for images; onActivityResult branches on these
     * same numbers, so they must change together.
     */
    public MediaPickerDialog pickerDialog;

    public String taskId;
    public List<JobMedia> jobMedias;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_job_media;
    }

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPresenter(new JobMediaPresent(this));

        // Must run before setupAdapters, because the cache lookup needs taskId and the fallback
        // needs jobMedias.
        readArguments();

        // The adapter is filled here before any view exists; it is attached to the RecyclerView
        // later, in setupRecyclerView.
        setupAdapters();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindClickListeners();
    }

    public final void setupAdapters() {
        if (requireActivity().getWindow() != null) {
            // Pan mode moves the window instead of resizing it when the soft keyboard opens.
            requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        differ = new JobMediaDiffer();
        // requireNonNull throws if mActivity is not set when onCreate runs.
        pickerDialog = new MediaPickerDialog(Objects.requireNonNull(mActivity), 300, 301);
        pickerDialog.bindFragment(this);
        adapter = new JobMediaAdapter();
        adapter.setAdapterListener(adapterListener);

        // A wrap cached by setResultData for this task id wins over the list in the arguments, so
        // reopening the page shows the last saved selection.
        JobMediaWrap jobMediaWrap = JobMediaManager.getInstance().getMedia(taskId);
        if (jobMediaWrap != null) {
            differ.bind(jobMediaWrap.jobMedias);
            adapter.bindData(jobMediaWrap.jobMedias);
        } else {
            // FP.empty also covers a null list; if neither source has data, the adapter stays
            // empty and showPickerIfEmpty opens the picker.
            if (!FP.empty(jobMedias) && FP.length(jobMedias) > 0) {
                differ.bind(jobMedias);
                adapter.bindData(jobMedias);
            }
        }
    }

    public final void initViews() {
        completeButton = mRootView.findViewById(R.id.completeButton);
        emptyView = mRootView.findViewById(R.id.emptyView);
        addMediaButton = mRootView.findViewById(R.id.addMediaButton);
        setupTitleBar();
        setupRecyclerView();

        // Runs after the views are found so that visibility and button states match the seeded
        // data.
        refreshOnDataChanged();
        showPickerIfEmpty();
    }

    public final void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            taskId = args.getString(Argument.TASK);
            // Stays null when the argument is absent, and setupAdapters handles that case.
            jobMedias = args.getParcelableArrayList(Argument.JOB_MEDIA);
        }
    }

    public final void bindClickListeners() {
        ViewUtil.onClick(completeButton, this::onCompleteClicked);
        ViewUtil.onClick(addMediaButton, this::onAddMediaClicked);
        ViewUtil.onClick(mRootView.findViewById(R.id.mediaIntroduce), this::onMediaIntroduceClicked);
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed; the fragment finishes the activity itself through confirmExit,
        // either at once or after the dialog.
        confirmExit();

        return true;
    }

    public void setCallback(@NonNull UICallback callback) {
        this.callback = callback;
    }

    public void setResultData(@Nullable Map<String, String> imageCoverMap) {
        // The same list and cover map are both cached under taskId and sent as the RESULT_OK data;
        // the activity still has to finish before the result is delivered.
        JobMediaManager.getInstance().saveMedia(taskId, JobMediaHelper.createJobMediaWrap(taskId, adapter.getData(), imageCoverMap));

        Intent data = new Intent();
        data.putExtra(Argument.UPLOAD_MEDIA, JobMediaHelper.createUploadMediaWrap(taskId, adapter.getData(), imageCoverMap));
        Objects.requireNonNull(mActivity).setResult(Activity.RESULT_OK, data);
    }

    public final void setupRecyclerView() {
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Adds 12dp of space below each item.
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(1, new Rect(0, 0, 0, DisplayUtil.dp2px(12)));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        // Dragging lifts the row with 0.9 alpha and 5dp elevation and restores it on release.
        // Moves reorder the adapter data, while the delete and done hooks are left empty, so swipe
        // gestures never change the list here.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(new ItemTouchListener() {
            @Override
            public void onItemSelected(View view) {
                view.setAlpha(0.9F);
                view.setTranslationZ(DisplayUtil.dp2px(5));
            }

            @Override
            public void onItemReleased(View view) {
                view.setAlpha(1);
                view.setTranslationZ(0);
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                adapter.moveData(fromPosition, toPosition);
            }

            @Override
            public void onItemDelete(int position) {
            }

            @Override
            public void onItemDone(int position) {
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public final void setupTitleBar() {
        QJTitleLayout titleLayout = mRootView.findViewById(R.id.titleLayout);
        titleLayout.setTitle(DisplayUtil.getString(R.string.jobMediaTitle));
        titleLayout.setOnTitleBackClickListener(this::confirmExit);
    }

    public final void refreshOnDataChanged() {
        // Shows either the empty view or the list, never both.
        if (adapter.getItemCount() == 0) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            if (recyclerView != null)
                recyclerView.setVisibility(View.GONE);
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (recyclerView != null)
                recyclerView.setVisibility(View.VISIBLE);
        }

        if (completeButton != null)
            completeButton.setEnabled(differ.isDiff(adapter.getData()));
        if (addMediaButton != null)
            addMediaButton.setEnabled(adapter.getData().size() < MAX_IMAGE_COUNT);
    }

    private void onCompleteClicked(Object view) {
        if (callback != null) {
            callback.onCompleteButtonClicked(adapter.getData());
        }
    }

    private void onAddMediaClicked(Object view) {
        // The picker gets only the remaining slots: with 3 items it may return at most 2.
        pickerDialog.setMaxCount(MAX_IMAGE_COUNT - adapter.getItemCount());
        pickerDialog.show();
    }

    private void onMediaIntroduceClicked(Object view) {
        Bundle params = new Bundle();
        // A relative page path; QJLauncher resolves it when it opens the web view.
        params.putString("web_url", "/enterprise/video-promotional?layoutType=1&preview=1");

        QJLauncher.launchWebView(getContext(), params);
    }

    public final JobMediaAdapter.IAdapterListener adapterListener = new JobMediaAdapter.IAdapterListener() {
        @Override
        public void onDataChanged(List<JobMedia> data) {
            refreshOnDataChanged();
        }

        @Override
        public void onDelete(int position, JobMedia data) {
            // Only removes the item here; the empty view and buttons update when the adapter
            // reports the change through onDataChanged.
            adapter.deleteData(position);
        }

        @Override
        public void onSelect(int position, JobMedia data) {
            // The browser gets its data through the shared DataHolder under "images" and "source"
            // rather than through Intent extras, so both keys must be set before launchBrowser.
            String browserData = BrowserUtil.createBrowserDataForJobMedia(adapter.getData(), position);
            DataHolder.getInstance().setString("images", browserData);
            DataHolder.getInstance().setInt("source", BrowserActivity.Source.NORMAL);
            QJLauncher.launchBrowser(mActivity, -1);
        }
    };

    public final void confirmExit() {
        // An unchanged list finishes at once; a changed one asks first, and the dialog cannot be
        // cancelled, so the user must pick a button.
        if (differ.isDiff(adapter.getData())) {
            QJDialog dialog = new QJDialog(requireContext());
            dialog.setCancelable(false);
            dialog.setTitle(DisplayUtil.getString(R.string.publish_exit_subtitle));
            dialog.setNegativeButton(DisplayUtil.getString(R.string.button_cancel));
            dialog.setPositiveButton(DisplayUtil.getString(R.string.button_ok), v -> {
                // Dismissing before finish keeps the dialog from outliving its window.
                dialog.dismiss();
                requireActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            dialog.show();
        } else {
            requireActivity().finish();
        }
    }

    public final void showPickerIfEmpty() {
        if (adapter.getItemCount() == 0) {
            pickerDialog.setMaxCount(MAX_IMAGE_COUNT);
            pickerDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) return;

        if (requestCode == 300) {
            String videoPath = data.getStringExtra("videoPath");
            // A missing duration becomes 0.
            long videoDuration = data.getLongExtra("videoDuration", 0L);
            adapter.addData(JobMediaHelper.createDataByVideoGallery(videoPath, videoDuration));
        } else if (requestCode == 301) {
            // The raw list of picked images goes straight to the helper, which builds the items to
            // add.
            ArrayList images = data.getParcelableArrayListExtra("images");
            adapter.addData(JobMediaHelper.createDataByImageGallery(images));
        }
    }
}
