/*
 * Holds the attachment list for one dialog session and runs each file's upload through
 * FileUploadManager, turning its event stream into Listener progress, finish and fail calls keyed
 * by file path and fileID. New attachments start at status 2 with progress 0. The list is searched
 * by status (hasUploadingAttachment, filterAttachmentsByStatus) and updated by fileID when a media
 * ID arrives or a retry starts. The activity is held weakly, so an upload requested after it is
 * gone is skipped with a warning.
 */
package com.lorbefen.android.business.interview.ready.model;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.base.model.response.QuestionAttachment;
import com.lorbefen.android.business.base.model.response.media.MediaScene;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.upload.FileUploadManager;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.MD5Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttachmentUploadManager {
    public static final String TAG = "AttachmentUploadManager";
    public List<QuestionAttachment> attachments = new ArrayList<>();
    public final WeakReference<Activity> activityRef;
    @Nullable
    public Listener listener;

    public interface Listener {
        void onFinish(String filePath, String fileId);

        void onFail(String filePath, String fileId);

        void onProgress(String filePath, String fileId, float percent);
    }

    public AttachmentUploadManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public AttachmentUploadManager(Activity activity, List<QuestionAttachment> attachments) {
        // A non-empty list is used as is, so adds, removals and the clear in
        // cancelUploadAndClearAttachment also change the caller's list; an empty or null one is
        // replaced by a fresh ArrayList.
        this.attachments = attachments;
        if (FP.empty(attachments)) {
            this.attachments = new ArrayList<>();
        }
        this.activityRef = new WeakReference<>(activity);
    }

    public void cancelUploadAndClearAttachment() {
        attachments.clear();
        FileUploadManager.cancelAllUpload();
    }

    @Nullable
    public List<QuestionAttachment> createAndUploadAttachment(@NonNull String filePath) {
        QuestionAttachment attachment = createAttachment(filePath);
        if (attachment != null) {
            attachments.add(attachment);
            uploadAttachment(filePath, attachment.fileID);
        } else {
            LogUtil.w(TAG, "createAndUploadAttachment-attachment:NULL");
        }
        // Returns the live list whether or not an attachment was created, so a blank path leaves
        // the caller with the list unchanged.
        return attachments;
    }

    public final void cancelUpload(@NonNull String filePath) {
        FileUploadManager.cancelUpload(filePath);
    }

    public List<QuestionAttachment> deleteAndCancelUploadAttachment(@NonNull String filePath) {
        // The upload is cancelled by file path before the entry is removed, and the same live list
        // is returned for the dialog to redraw.
        cancelUpload(filePath);
        removeAttachment(filePath);
        return attachments;
    }

    public final void setAttachmentStatus(String fileId, int status) {
        for (QuestionAttachment attachment : attachments) {
            // Every attachment with a matching fileID is updated, not just the first.
            if (attachment.fileID.equals(fileId)) {
                attachment.status = status;
            }
        }
    }

    public final synchronized QuestionAttachment createAttachment(@NonNull String filePath) {
        if (FP.empty(filePath)) {
            LogUtil.w(TAG, "createAttachment-filePath:NULL");
            return null;
        }
        QuestionAttachment attachment = new QuestionAttachment();
        // The fileID is the current time in milliseconds, turned into a string.
        attachment.fileID = String.valueOf(System.currentTimeMillis());
        attachment.status = 2;
        attachment.name = FileUtils.getFileNameFromPath(filePath);
        attachment.filePath = filePath;
        attachment.progress = 0;
        return attachment;
    }

    @NonNull
    public List<QuestionAttachment> filterAttachmentsByStatus(int status) {
        // status 0 means no filtering
        if (status == 0) {
            // Returns the stored list itself, not a copy, so callers see later changes; any other
            // status gets a new list.
            return attachments;
        }
        List<QuestionAttachment> attachmentList = new ArrayList<>();
        for (QuestionAttachment attachment : attachments) {
            if (attachment.status == status) {
                LogUtil.d(TAG, "filterAttachmentsByStatus-attachment:" + attachment);
                attachmentList.add(attachment);
            }
        }
        return attachmentList;
    }

    public final synchronized void removeAttachment(@NonNull String filePath) {
        for (QuestionAttachment attachment : attachments) {
            if (attachment.filePath.equals(filePath)) {
                // Only the first entry with this path is removed. Breaking right after the removal
                // stops the for-each loop from continuing over a list it has just changed, which
                // can throw ConcurrentModificationException.
                attachments.remove(attachment);
                break;
            }
        }
    }

    public boolean hasUploadingAttachment() {
        for (QuestionAttachment attachment : attachments) {
            // Status 2 is the value createAttachment and reUploadAttachment set when an upload
            // starts.
            if (attachment.status == 2) {
                return true;
            }
        }
        return false;
    }

    public final void setMediaId(String fileId, String mediaId) {
        for (QuestionAttachment attachment : attachments) {
            if (attachment.fileID.equals(fileId)) {
                attachment.mediaID = mediaId;
            }
        }
    }

    @SuppressLint("CheckResult")
    public final void uploadAttachment(@NonNull String filePath, @NonNull String fileId) {
        if (activityRef.get() != null) {
            // The file's MD5 is computed before the upload starts. The three callbacks handle
            // progress events, an error and completion, and the returned Disposable is dropped,
            // which the CheckResult suppression covers.
            FileUploadManager.uploadFile(activityRef.get(), MediaScene.ANSWER_ATTACHMENT.getType(), filePath, MD5Util.getFileMD5(filePath))
                    .subscribe(event -> handleProgress(fileId, filePath, event),
                            throwable -> handleUploadError(filePath, fileId, throwable),
                            () -> handleUploadFinish(filePath, fileId));
        } else {
            // With the activity gone, nothing is uploaded and no Listener call follows, so the
            // attachment keeps status 2.
            LogUtil.w(TAG, "uploadAttachment-activity.get():NULL");
        }
    }

    private void handleUploadFinish(String filePath, String fileId) {
        if (listener != null) {
            listener.onFinish(filePath, fileId);
        }
    }

    private void handleUploadError(String filePath, String questionId, Throwable throwable) {
        if (listener != null) {
            // The second argument is passed on as the fileId, and the throwable is not passed on.
            listener.onFail(filePath, questionId);
        }
    }

    private void handleProgress(String fileId, String filePath, FileUploadManager.FileUploadOnProgressEvent event) {
        // When an event carries extra data, its mediaId is stored as a string on the attachment
        // with this fileID.
        if (event.extra != null) {
            LogUtil.d(TAG, "uploadAttachment-event.extra.mediaId:" + event.extra.mediaId);
            setMediaId(fileId, String.valueOf(event.extra.mediaId));
        }
        if (listener != null) {
            // Progress is the fraction done: current 512 of total 2048 gives 0.25.
            listener.onProgress(filePath, fileId, event.current * 1.0f / event.total);
        }
    }

    public void reUploadAttachment(String filePath, @NonNull String fileId) {
        // The status goes back to 2 first, so hasUploadingAttachment counts the retry while it
        // runs.
        setAttachmentStatus(fileId, 2);
        uploadAttachment(filePath, fileId);
    }


    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

}
