/*
 * Lets the user view, upload, re-upload and delete résumé files and attachment files, each shown
 * in its own RecyclerView list. onViewCreated wires the views and adapters, then calls
 * loadResumeList, whose response is merged into resumeItems and attachmentItems; the adapters hold
 * these same list objects. Picking a file goes through requestStoragePermission, which stores
 * pendingRequestCode, then the file manager, then onActivityResult, which turns the chosen file
 * into an UPLOADING row whose progress stream the adapter subscribes to when the row is bound.
 * When that stream completes, the adapter posts the file record to the server and, on success,
 * reloads the lists. Subscriptions are kept in disposables, and onDestroy disposes them and
 * cancels all uploads.
 */
package com.lorbefen.android.business.personal.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.request.AddAttachmentRequest;
import com.lorbefen.android.business.base.model.response.FileUploadData;
import com.lorbefen.android.business.base.model.response.ResumeBeanData;
import com.lorbefen.android.business.base.model.response.ResumeListData;
import com.lorbefen.android.business.base.model.response.ResumeListResponse;
import com.lorbefen.android.business.base.ui.dialog.QJBottomOptionDialog;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.NetworkWarningLayout;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.personal.ProfileLogUtil;
import com.lorbefen.android.business.personal.widget.CustomDecoration;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.upload.FileTransUtil;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.PermissionUtil;
import com.lorbefen.android.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MyResumeFragment extends BaseFragment {
    public static final String TAG = "MyResumeFragment";
    /**
     * Rows of the résumé list. onViewCreated hands this same list object to its ResumeListAdapter,
     * so every add or remove here must be followed by a notify call on resumeList's adapter.
     */
    public List<ResumeListItem> resumeItems;
    public RecyclerView resumeList;
    public RecyclerView attachmentList;
    /**
     * Rows of the attachment list, shared with its adapter in the same way. The add button is
     * hidden while this list holds 10 or more rows.
     */
    public List<ResumeListItem> attachmentItems;
    /**
     * Created lazily by addDisposable and null until the first subscription, which is why
     * onDestroy checks it before cancelling uploads.
     */
    public List<Disposable> disposables;
    /**
     * Index of the row chosen for re-upload in showItemOptionsDialog. onActivityResult reads it
     * later to delete the old row once a replacement file has been picked.
     */
    public int reselectPosition;
    public TextView resumeListTitle;
    public View uploadAttachment;
    public View uploadResumeContainer;
    public NetworkWarningLayout networkWarningLayout;
    public View uploadAttachmentContainer;
    /**
     * Request code that is handed to the file manager. requestStoragePermission sets it before the
     * permission result arrives, and onFileManagerPermission reads it.
     */
    public int pendingRequestCode;
    public TextView resumeUploadTips;
    /**
     * Request codes routed in onActivityResult. The two RESELECT codes also delete the row at
     * reselectPosition when a file is returned.
     */
    public static final int RESUME_REQUEST_CODE = 1001;
    public static final int ATTACHMENT_REQUEST_CODE = 1002;
    public static final int RESUME_RESELECT_REQUEST_CODE = 1003;
    public static final int ATTACHMENT_RESELECT_REQUEST_CODE = 1004;

    /**
     * One row in either list. Rows built from server data carry only resume and SUCCESS. Rows
     * created by createUploadItem also hold filePath and progressEvents, and onUploadProgress
     * fills in uploadData.
     */
    public static class ResumeListItem {
        public @ListItemState
        int state;
        public ResumeBeanData resume;
        public String filePath;
        /**
         * Subscribed once in onBindViewHolder and then set to null, so binding the row again does
         * not subscribe a second time.
         */
        public Observable<FileTransUtil.FileUploadOnProgressEvent> progressEvents;
        public FileUploadData uploadData;

        /**
         * Lifecycle of a row: UPLOADING until the server accepts the file record, then SUCCESS;
         * onUploadFailed sets FAILED when the record call fails.
         */
        @IntDef({ListItemState.UPLOADING, ListItemState.SUCCESS, ListItemState.FAILED})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ListItemState {
            int UPLOADING = 1;
            int SUCCESS = 2;
            int FAILED = 3;
        }
    }

    @Nullable
    @Override
    public int setLayoutResourceId() {
        return R.layout.my_resume_fragment;
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("my_resume");
        return pvInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case RESUME_REQUEST_CODE:
                handleResumeResult(resultCode, data);
                break;
            case ATTACHMENT_REQUEST_CODE:
                handleAttachmentResult(resultCode, data);
                break;
            // The new row is appended at the end before the delete, so reselectPosition still
            // points at the old row. Example: rows [a, b, c] with reselect 1 become [a, b, c,
            // new], then b is removed.
            case RESUME_RESELECT_REQUEST_CODE:
                handleResumeResult(resultCode, data);
                if (resultCode == Activity.RESULT_OK) {
                    deleteItem(reselectPosition, resumeItems, resumeList.getAdapter(), "CV", null);
                }
                break;
            // The old attachment is deleted first, which shows the add button again before
            // handleAttachmentResult applies its 10-row check to the new list size.
            case ATTACHMENT_RESELECT_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    deleteItem(reselectPosition, attachmentItems, attachmentList.getAdapter(), "USER_PRIVATE", null);
                }
                handleAttachmentResult(resultCode, data);
                break;
        }
    }

    /**
     * Cancels every transfer in FileTransUtil and disposes pending subscriptions, so progress and
     * delete callbacks stop touching the views. Nothing runs if no subscription was ever added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            FileTransUtil.cancelAllUpload();
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Accepts a picked résumé of at most 10485760 bytes (10 MiB). A cancelled pick, null data or a
     * rejected file leaves the screen unchanged. Otherwise the empty-state views are hidden and a
     * new UPLOADING row is appended; its upload has already started inside createUploadItem.
     */
    public final void handleResumeResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            File file = getFileFromIntent(data, 10485760L);
            if (file == null) {
                return;
            }
            uploadResumeContainer.setVisibility(View.GONE);
            resumeUploadTips.setVisibility(View.GONE);
            if (resumeList.getVisibility() != View.VISIBLE) {
                resumeList.setVisibility(View.VISIBLE);
            }
            resumeListTitle.setVisibility(View.VISIBLE);
            resumeItems.add(createUploadItem(file, "CV"));
            // Appending leaves existing positions unchanged, so only the last index is announced.
            resumeList.getAdapter().notifyItemInserted(resumeItems.size() - 1);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        QJTitleLayout titleLayout = view.findViewById(R.id.resume_tool_bar);
        titleLayout.setTitle(this.mActivity.getString(R.string.my_resume));
        titleLayout.setOnTitleBackClickListener(this::navigateBack);
        // Registered on the activity's dispatcher, so a system back press is intercepted. It asks
        // for confirmation while any row in either list is not SUCCESS, and FAILED rows count as
        // well.
        mActivity.getOnBackPressedDispatcher().addCallback(mActivity, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Ask for confirmation only while some item has not finished uploading
                boolean isUploading = false;
                for (ResumeListItem resume : attachmentItems) {
                    if (resume.state != ResumeListItem.ListItemState.SUCCESS) {
                        isUploading = true;
                        break;
                    }
                }
                for (ResumeListItem resume : resumeItems) {
                    if (resume.state != ResumeListItem.ListItemState.SUCCESS) {
                        isUploading = true;
                        break;
                    }
                }
                if (!isUploading) {
                    // Disabling this callback first lets the dispatcher pass the back press on to
                    // the activity instead of calling this callback again.
                    setEnabled(false);
                    mActivity.onBackPressed();
                } else {
                    TextView confirmView = new TextView(new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle));
                    confirmView.setText(R.string.quit_upload_tip);
                    QJDialog dialog = new QJDialog(mActivity)
                            .setTitle(mActivity.getString(R.string.hint));
                    // Leaving does not stop the transfers here; they are cancelled in onDestroy
                    // when the fragment is destroyed.
                    dialog.setPositiveButton(mActivity.getString(R.string.quit_upload), view -> {
                        setEnabled(false);
                        mActivity.onBackPressed();
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }).setNegativeButton(mActivity.getString(R.string.cancel), view -> {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                    dialog.addToContentView(
                            confirmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                    dialog.show();
                }
            }
        });
        this.attachmentList = view.findViewById(R.id.attachment_list);
        this.resumeList = view.findViewById(R.id.resume_list);
        this.uploadResumeContainer = view.findViewById(R.id.upload_resume_container);
        this.resumeListTitle = view.findViewById(R.id.resume_list_title);
        this.resumeUploadTips = view.findViewById(R.id.resume_upload_tips);
        this.networkWarningLayout = view.findViewById(R.id.network_warn);
        networkWarningLayout.setOnRefreshClick(this::onRefreshClick);
        uploadAttachment = view.findViewById(R.id.upload_attachment);
        uploadAttachment.setOnClickListener(this::onUploadAttachmentClick);
        view.findViewById(R.id.attachment_upload_button).setOnClickListener(this::onUploadAttachmentButtonClick);
        // Adds a 0.5 dp divider between attachment rows; the résumé list gets no divider.
        attachmentList.addItemDecoration(new CustomDecoration(mActivity, DividerItemDecoration.VERTICAL,
                R.drawable.divider, DisplayUtil.dp2px(0.5f)));
        View uploadButton = view.findViewById(R.id.upload_button);
        uploadAttachmentContainer = view.findViewById(R.id.upload_attachment_container);
        uploadButton.setOnClickListener(this::onUploadResumeClick);

        // Both lists must exist before loadResumeList runs below, because its response handler
        // writes to them and notifies both adapters.
        attachmentItems = new ArrayList<>();
        attachmentList.setLayoutManager(new LinearLayoutManager(mActivity));
        attachmentList.setAdapter(new ResumeListAdapter(attachmentItems, "USER_PRIVATE"));

        resumeItems = new ArrayList<>();
        resumeList.setLayoutManager(new LinearLayoutManager(this.mActivity));
        resumeList.setAdapter(new ResumeListAdapter(this.resumeItems, "CV"));

        loadResumeList();
    }

    /**
     * Sends the title-bar back button through the activity, so it reaches the dispatcher callback
     * above and gets the same upload check.
     */
    private void navigateBack() {
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    /**
     * Collects subscriptions so onDestroy can dispose them; the list is created on first use.
     */
    public final void addDisposable(Disposable disposable) {
        if (this.disposables == null) {
            this.disposables = new ArrayList<>();
        }
        this.disposables.add(disposable);
    }

    /**
     * Returns the text after the last dot. "resume.pdf" gives "pdf", "a.tar.gz" gives "gz", and a
     * name with no dot comes back whole. Case is kept, so "CV.PDF" gives "PDF".
     */
    public final String getFileExtension(String name) {
        String[] parts = name.split("\\.");
        String extension = parts[parts.length - 1];
        return extension;
    }

    /**
     * Builds the local row and starts the transfer at once: FileTransUtil.uploadFile is called
     * here, and the returned stream is kept for the adapter to subscribe to when the row is bound.
     * The row's time is the current time, and its type is the file extension, which
     * onBindViewHolder uses to pick the icon and submitToServer sends as the format.
     */
    public final ResumeListItem createUploadItem(File file, String type) {
        ResumeListItem item = new ResumeListItem();
        item.resume = new ResumeBeanData();
        item.resume.name = file.getName();
        item.resume.type = getFileExtension(file.getName());
        item.resume.time = TimeUtils.getCurrentTime();
        item.state = ResumeListItem.ListItemState.UPLOADING;
        item.filePath = file.getAbsolutePath();
        item.progressEvents = FileTransUtil.uploadFile(type, file.getAbsolutePath(), item.resume.type);
        return item;
    }

    /**
     * Resolves the picked Uri to a path, passing the size limit along, then checks the resulting
     * File again. A null path, a missing file or one longer than maxLength all show the same toast
     * and return null, which both callers treat as "do nothing".
     */
    public final File getFileFromIntent(Intent data, long maxLength) {
        Uri fileUri = data.getData();
        String filePath = FileManagerUtil.getPathWithSizeLimit(mActivity, fileUri, maxLength);
        File file = filePath != null ? new File(filePath) : null;
        if (file == null || !file.exists() || file.length() > maxLength) {
            new QJToast(mActivity).setText("文件太大").show();
            return null;
        }
        return file;
    }

    @SensorsDataInstrumented
    private void onRefreshClick(View view) {
        loadResumeList();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUploadAttachmentClick(View view) {
        openFileSelector("USER_PRIVATE");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUploadAttachmentButtonClick(View view) {
        openFileSelector("USER_PRIVATE");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onUploadResumeClick(View view) {
        openFileSelector("CV");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Starts a fresh pick. The re-upload flow calls requestStoragePermission with reselect set to
     * true instead.
     */
    public final void openFileSelector(String type) {
        requestStoragePermission(type, false);
    }

    /**
     * Any type other than "USER_PRIVATE" is treated as a résumé. Examples: ("USER_PRIVATE", true)
     * gives ATTACHMENT_RESELECT_REQUEST_CODE, and ("CV", false) gives RESUME_REQUEST_CODE.
     */
    public final void requestStoragePermission(String type, boolean reselect) {
        if (reselect) {
            pendingRequestCode = type.equals("USER_PRIVATE") ? ATTACHMENT_RESELECT_REQUEST_CODE : RESUME_RESELECT_REQUEST_CODE;
        } else {
            pendingRequestCode = type.equals("USER_PRIVATE") ? ATTACHMENT_REQUEST_CODE : RESUME_REQUEST_CODE;
        }
        // The file manager is opened only from the permission callback, after pendingRequestCode
        // has been set above.
        PermissionUtil.getPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> onFileManagerPermission(type, granted));
    }

    /**
     * Résumé picks are limited to Word (.doc and .docx) and PDF MIME types; attachments pass null,
     * so any type is offered. A denied permission only shows a toast.
     */
    private void onFileManagerPermission(String type, Boolean granted) {
        if (granted) {
            String[] extensions = null;
            if (type.equals("CV")) {
                extensions = new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
            }
            FileManagerUtil.startFileManager(this, "*/*", pendingRequestCode, extensions);
        } else {
            new QJToast(mActivity)
                    .setText(mActivity.getString(R.string.read_permission_miss))
                    .show();
        }
    }

    /**
     * Follows the same flow as handleResumeResult but with a limit of 104857600 bytes (100 MiB).
     * The add button is hidden once the list reaches 10 rows, so adding the tenth file hides it;
     * deleting any attachment shows it again.
     */
    public final void handleAttachmentResult(int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            File file = getFileFromIntent(data, 104857600L);
            if (file == null) {
                return;
            }
            attachmentItems.add(createUploadItem(file, "USER_PRIVATE"));
            uploadAttachmentContainer.setVisibility(View.GONE);
            if (attachmentList.getVisibility() != View.VISIBLE) {
                attachmentList.setVisibility(View.VISIBLE);
            }
            if (attachmentItems.size() >= 10) {
                uploadAttachment.setVisibility(View.GONE);
            }
            attachmentList.getAdapter().notifyItemInserted(attachmentItems.size() - 1);
        }
    }

    // Keeps local items that are not yet uploaded, then appends the items from the server
    public final void mergeResumeItems(List<ResumeListItem> target, List<ResumeListItem> newItems) {
        // An empty target simply takes all the server rows. Otherwise the result is local
        // non-SUCCESS rows first, then the server rows. Example: target [A SUCCESS, B UPLOADING, C
        // FAILED] with newItems [D, E] gives [B, C, D, E]. This is how a row that just became
        // SUCCESS in onUploadSuccess is replaced by the server's copy after the reload.
        if (target.isEmpty()) {
            target.addAll(newItems);
            return;
        }
        List<ResumeListItem> uploadingItems = new ArrayList<>();
        for (ResumeListItem item : target) {
            if (item.state != ResumeListItem.ListItemState.SUCCESS) {
                uploadingItems.add(item);
            }
        }
        target.clear();
        if (!uploadingItems.isEmpty()) {
            target.addAll(uploadingItems);
        }
        target.addAll(newItems);
    }

    /**
     * Wraps server records as SUCCESS rows with no filePath or progressEvents, so they can be
     * deleted on the server but have no upload to follow.
     */
    public final List<ResumeListItem> toListItems(List<ResumeBeanData> items) {
        List<ResumeListItem> uploadResumeItems = new ArrayList<>();
        for (ResumeBeanData item : items) {
            ResumeListItem resumeListItem = new ResumeListItem();
            resumeListItem.resume = item;
            resumeListItem.state = ResumeListItem.ListItemState.SUCCESS;
            uploadResumeItems.add(resumeListItem);
        }
        return uploadResumeItems;
    }

    /**
     * Called when the view is created, from the refresh button and after each successful upload.
     * Failures go to ignoreFailure, so the current lists and the network warning stay as they are.
     */
    public final void loadResumeList() {
        QJApiClient.builder()
                .method(QJHttpMethod.GET)
                .url("/zm/v1/user/list-cv-attachment")
                .entityType(ResumeListResponse.class)
                .success((ISuccess<ResumeListResponse>) this::onResumeListResponse)
                .failure(MyResumeFragment::ignoreFailure)
                .build()
                .request();
    }

    private void showNetworkError(Throwable e) {
        new QJToast(mActivity)
                .setText(mActivity.getString(R.string.network_error))
                .show();
    }

    /**
     * Hides the network warning on any successful response. A null model list leaves that list
     * untouched, while an empty one still runs the merge and keeps only local non-SUCCESS rows.
     * This method only shows lists; hiding happens in updateEmptyState and updateUploadHint.
     */
    private void onResumeListResponse(ResumeListResponse response) {
        ResumeListData datas = response.data;
        this.networkWarningLayout.setVisibility(View.GONE);
        if (datas.resumeModels != null) {
            mergeResumeItems(resumeItems, toListItems(datas.resumeModels));
        }
        if (datas.attachmentModels != null) {
            mergeResumeItems(attachmentItems, toListItems(datas.attachmentModels));
        }

        if (resumeItems.size() > 0) {
            resumeList.setVisibility(View.VISIBLE);
            resumeListTitle.setVisibility(View.VISIBLE);
            resumeUploadTips.setVisibility(View.GONE);
            uploadResumeContainer.setVisibility(View.GONE);
        }
        if (attachmentItems.size() > 0) {
            attachmentList.setVisibility(View.VISIBLE);
            uploadAttachmentContainer.setVisibility(View.GONE);
        }
        // Uses a full refresh because the merge can reorder and replace rows.
        resumeList.getAdapter().notifyDataSetChanged();
        attachmentList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Binds one of the two lists. The adapter's type, "CV" or "USER_PRIVATE", selects the add
     * endpoint, the log call and the delete path.
     */
    public class ResumeListAdapter extends RecyclerView.Adapter<ResumeViewHolder> {
        public List<ResumeListItem> items;
        public String type;

        public ResumeListAdapter(List<ResumeListItem> items, String type) {
            this.items = items;
            this.type = type;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ResumeViewHolder holder, int position) {
            ResumeBeanData resume = items.get(position).resume;
            holder.title.setText(resume.name);
            // A null type falls back to the name's extension. Only exact lowercase matches get a
            // specific icon, so "docx" or "PDF" get the default upload icon.
            String type = resume.type;
            if (type == null) {
                type = getFileExtension(resume.name);
            }
            if (type != null) {
                switch (type) {
                    case "doc":
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.doc_file_icon));
                        break;
                    case "jpg":
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.jpg_file_icon));
                        break;
                    case "pdf":
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.pdf_file_icon));
                        break;
                    case "ppt":
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.ppt_file_icon));
                        break;
                    case "key":
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.key_file_icon));
                        break;
                    default:
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(MyResumeFragment.this.mActivity, R.drawable.mobile_upload_icon));
                        break;
                }
            }
            // The upload subscription is made here, at the first bind, and its callbacks keep the
            // position and holder from that bind.
            int state = items.get(position).state;
            switch (state) {
                case ResumeListItem.ListItemState.FAILED:
                    holder.updateState(state);
                    break;
                case ResumeListItem.ListItemState.SUCCESS:
                    holder.updateState(state);
                    holder.detail.setText(resume.time);
                    break;
                case ResumeListItem.ListItemState.UPLOADING:
                    holder.updateState(state);
                    if (items.get(position).progressEvents != null) {
                        addDisposable(items.get(position).progressEvents
                                .subscribe(evt -> onUploadProgress(position, holder, evt),
                                        e -> onUploadError(holder, e),
                                        () -> submitToServer(resume, position, holder)));
                        items.get(position).progressEvents = null;
                    }
                    break;
            }
            // Each bind replaces the listener, so the options dialog receives the row's current
            // position.
            holder.moreButton.setOnClickListener(view -> {
                showItemOptionsDialog(position, items, this, this.type);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        /**
         * Stores the latest non-null extra as uploadData, which submitToServer reads on
         * completion. Progress is current*100/total in long arithmetic; for example, 3000 of 12000
         * bytes gives 25.
         */
        private void onUploadProgress(int position, ResumeViewHolder holder, FileTransUtil.FileUploadOnProgressEvent evt) {
            if (evt.extra != null) {
                items.get(position).uploadData = evt.extra;
            }
            holder.progressBar.setProgress((int) (evt.current * 100L / evt.total));
        }

        /**
         * Changes only the holder's appearance. submitToServer is not reached because the stream
         * ended with an error.
         */
        private static void onUploadError(ResumeViewHolder holder, Throwable e) {
            holder.updateState(ResumeListItem.ListItemState.FAILED);
        }

        /**
         * Runs after the server accepts the record. It marks the row SUCCESS, then reloads, so
         * mergeResumeItems swaps this local row for the server's copy, which carries the id that
         * deleteItem uses. The logged size is read from the local file at filePath.
         */
        private void onUploadSuccess(ResumeViewHolder holder, ResumeBeanData resume, int position, Object response) {
            new QJToast(MyResumeFragment.this.mActivity)
                    .setText(MyResumeFragment.this.mActivity.getString(R.string.upload_success))
                    .setImage(R.drawable.ic_tick)
                    .show();
            holder.detail.setText(resume.time);
            items.get(position).state = ResumeListItem.ListItemState.SUCCESS;
            holder.updateState(ResumeListItem.ListItemState.SUCCESS);
            loadResumeList();
            if (type.equals("CV")) {
                ProfileLogUtil.logCVUpload(resume.name, resume.type, FileUtils.getFileLength(items.get(position).filePath));
            } else {
                ProfileLogUtil.logAppendixUpload("my_resume", resume.name, resume.type, FileUtils.getFileLength(items.get(position).filePath), "addfile");
            }
        }

        /**
         * The record call failed after the transfer finished. The row becomes FAILED, so the back
         * check still asks for confirmation and deleteItem removes the row only locally.
         */
        private void onUploadFailed(int position, ResumeViewHolder holder, QJHttpException error) {
            Log.e(TAG, "upload end request failed");
            items.get(position).state = ResumeListItem.ListItemState.FAILED;
            holder.updateState(ResumeListItem.ListItemState.FAILED);
        }

        /**
         * Second step of an upload, run when the progress stream completes. It sends the file
         * name, uploadData's mediaId as serverName, the extension as format and uploadData.extra
         * to this adapter's add endpoint. At least one progress event must have carried extra, or
         * uploadData is still null here.
         */
        private void submitToServer(ResumeBeanData resume, int position, ResumeViewHolder holder) {
            AddAttachmentRequest model = new AddAttachmentRequest();
            model.fileName = resume.name;
            model.serverName = String.valueOf(items.get(position).uploadData.mediaId);
            model.format = resume.type;
            model.extra = items.get(position).uploadData.extra;
            QJApiClient.builder()
                    .method(QJHttpMethod.POST)
                    .url(type.equals("CV") ? "/zm/v1/cv/add"
                            : "/zm/v1/attachment/add")
                    .raw(model)
                    .success(res -> onUploadSuccess(holder, resume, position, res))
                    .failure(error -> onUploadFailed(position, holder, error))
                    .build()
                    .request();
        }

        @NonNull
        @Override
        public ResumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(MyResumeFragment.this.mActivity).inflate(R.layout.resume_list_item, null);
            return new ResumeViewHolder(itemView);
        }
    }

    /**
     * Final step of deleteItem once the server confirms. After removing position p, the rows that
     * follow are marked changed so their rebind picks up the new positions; for example, with 5
     * rows, removing 1 calls notifyItemRangeChanged(1, 3). Any attachment removal shows the add
     * button again because the list is now below 10.
     */
    private void removeItemAndNotify(List listItems, int position, RecyclerView.Adapter adapter, String type, Runnable afterRemove) {
        listItems.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, listItems.size() - position);
        if (type.equals("USER_PRIVATE")) {
            uploadAttachment.setVisibility(View.VISIBLE);
        }
        if (afterRemove != null) {
            afterRemove.run();
        }
    }

    /**
     * SUCCESS rows are deleted on the server first and removed from the list only when that call
     * completes; on error a toast is shown and the row stays. Other rows exist only locally and
     * are removed at once. afterRemove runs after the removal in both paths and is used to restore
     * the empty-state views.
     */
    public final void deleteItem(int position, List<ResumeListItem> listItems, RecyclerView.Adapter adapter, String type, Runnable afterRemove) {
        if (listItems.get(position).state == ResumeListItem.ListItemState.SUCCESS) {
            long id = listItems.get(position).resume.id;
            String url = type.equals("CV") ? "/zm/v1/cv/delete"
                    : "/zm/v1/attachment/delete";
            addDisposable(FileTransUtil.deleteFile(id, url)
                    .subscribe(MyResumeFragment::ignoreResult, this::showNetworkError,
                            () -> removeItemAndNotify(listItems, position, adapter, type, afterRemove))
            );
        } else {
            listItems.remove(position);
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, listItems.size() - position);

            if (type.equals("USER_PRIVATE")) {
                uploadAttachment.setVisibility(View.VISIBLE);
            }
            if (afterRemove != null) {
                afterRemove.run();
            }
        }
    }

    /**
     * Empty handler: deletion acts only on completion or error, not on the emitted value.
     */
    public static void ignoreResult(Boolean b) {
    }

    /**
     * Empty handler: list request failures are not shown to the user.
     */
    public static void ignoreFailure(QJHttpException e) {
    }

    /**
     * The progress bar runs from 0 to 100, matching the percentage computed in onUploadProgress.
     */
    public static class ResumeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView detail;
        public final View moreButton;
        public final ProgressBar progressBar;

        public ResumeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            moreButton = itemView.findViewById(R.id.more_button);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressBar.setMax(100);
        }

        /**
         * SUCCESS sets no text; callers write the upload time into detail themselves. UPLOADING
         * resets the bar to 0.
         */
        public void updateState(int state) {
            switch (state) {
                case ResumeListItem.ListItemState.UPLOADING:
                    detail.setText(R.string.uploading);
                    detail.setTextColor(DisplayUtil.getColor(R.color.black));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    break;
                case ResumeListItem.ListItemState.FAILED:
                    detail.setText(R.string.upload_error);
                    detail.setTextColor(DisplayUtil.getColor(R.color.red));
                    progressBar.setVisibility(View.GONE);
                    break;
                case ResumeListItem.ListItemState.SUCCESS:
                    detail.setTextColor(DisplayUtil.getColor(R.color.black));
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public final void showItemOptionsDialog(int position, List<ResumeListItem> listItems, RecyclerView.Adapter adapter, String type) {
        QJBottomOptionDialog dialog = new QJBottomOptionDialog(mActivity);
        ResumeListItem item = listItems.get(position);
        // Re-upload opens the picker in reselect mode and records the row, whatever its state. The
        // old row is deleted only when a new file comes back in onActivityResult.
        dialog.addOption(R.string.reupload, view -> {
            if (item.state == ResumeListItem.ListItemState.SUCCESS) {
                requestStoragePermission(type, true);
                reselectPosition = position;
            } else {
                requestStoragePermission(type, true);
                reselectPosition = position;
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }).addOption(R.string.delete, view -> {
            // A running transfer is cancelled by its file path before deletion. Résumé deletes go
            // through a confirmation dialog, which acts on resumeItems; attachment deletes happen
            // at once and show the upload prompt when the list becomes empty.
            if (listItems.get(position).state == ResumeListItem.ListItemState.UPLOADING) {
                FileTransUtil.cancelUpload(listItems.get(position).filePath);
            }
            if (type.equals("CV")) {
                showDeleteConfirm(position);
            } else {
                deleteItem(position, listItems, adapter, "USER_PRIVATE", () -> updateUploadHint(listItems));
            }
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        dialog.show();
    }

    /**
     * Shows the large upload prompt again after the last attachment is removed.
     */
    private void updateUploadHint(List listItems) {
        if (listItems.size() == 0) {
            uploadAttachmentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the positive button deletes; the row is looked up by its position when that button is
     * pressed.
     */
    public final void showDeleteConfirm(int position) {
        TextView confirmView = new TextView(new ContextThemeWrapper(mActivity, R.style.dialogContentTextStyle));
        confirmView.setText(R.string.confirm_delete_content);
        QJDialog dialog = new QJDialog(mActivity)
                .setTitle(mActivity.getString(R.string.confirm_delete_title));
        dialog.setPositiveButton(mActivity.getString(R.string.delete), view -> onConfirmDelete(position, dialog, view))
                .setNegativeButton(mActivity.getString(R.string.cancel), view -> dismissDialog(dialog, view));
        dialog.addToContentView(
                confirmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        dialog.show();
    }

    /**
     * Restores the résumé empty state after the last résumé is removed; the list view itself stays
     * visible.
     */
    private void updateEmptyState() {
        if (resumeItems.size() == 0) {
            resumeListTitle.setVisibility(View.GONE);
            uploadResumeContainer.setVisibility(View.VISIBLE);
            resumeUploadTips.setVisibility(View.VISIBLE);
        }
    }

    @SensorsDataInstrumented
    private void onConfirmDelete(int position, QJDialog dialog, View view) {
        // Passes updateEmptyState as afterRemove, so for a server-side delete the empty state is
        // checked only after removal completes.
        deleteItem(position, resumeItems, resumeList.getAdapter(), "CV", this::updateEmptyState);
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void dismissDialog(QJDialog dialog, View view) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
