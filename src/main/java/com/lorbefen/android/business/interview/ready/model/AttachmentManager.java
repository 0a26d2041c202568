/*
 * Drives the attachment picking dialog for an answer. It shows an AttachmentDialog, sends its
 * clicks to the gallery, the file manager or link entry, and copies an AttachmentUploadManager's
 * progress, finish and fail callbacks into the dialog rows. showAttachmentDialog must run first,
 * because it creates both the dialog and the upload manager that pushAttachment, the item handlers
 * and closeAttachmentDialog use. Files picked through the outer Listener come back through
 * pushAttachment, which starts their upload. Closing while any attachment still has status 2 goes
 * through a confirmation dialog; on dismissal the finished attachments go to the Listener and the
 * uploads are cancelled.
 */
package com.lorbefen.android.business.interview.ready.model;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionAttachment;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.interview.dialog.AttachmentDialog;
import com.lorbefen.android.business.interview.dialog.LinkEditDialog;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.List;

public class AttachmentManager {
    public static final String TAG = "AttachmentManager";
    public static final long ATTACHMENT_SIZE_MAX_LIMIT = 100 * 1024 * 1024;
    public final Activity activity;
    public final FragmentManager fragmentManager;
    @Nullable
    public Listener listener;
    public AttachmentDialog attachmentDialog;
    public AttachmentUploadManager uploadManager;
    public QJDialog cancelConfirmDialog;
    /**
     * Kept from showAttachmentDialog only so it can be passed back in Listener.onDismiss.
     */
    public int attachmentType;
    public LinkEditDialog linkEditDialog;
    public RxPermissions rxPermissions;

    public void pushAttachment(String filePath) {
        // status 0 returns every attachment regardless of status
        List<QuestionAttachment> attachments = uploadManager.filterAttachmentsByStatus(0);
        // The cap counts every attachment in the list whatever its status, so failed and
        // in-progress uploads also take slots: with 5 already present the toast is shown and the
        // file is dropped.
        if (attachments.size() >= 5) {
            new QJToast(activity).setText(activity.getString(R.string.dialog_attachment_info_max_limited)).show();
        } else {
            // createAndUploadAttachment returns the upload manager's own list, so the dialog gets
            // the live list with the new entry already appended.
            List<QuestionAttachment> attachmentList = uploadManager.createAndUploadAttachment(filePath);
            attachmentDialog.setData(attachmentList, true);
        }
    }


    public interface Listener {
        void onDismiss(int attachmentType, List<QuestionAttachment> attachments);

        void onStartFileManager();

        void onStartGallery();
    }

    /**
     * The field initializers for uploadListener, itemClickListener and linkEditListener run before
     * this body, so linkEditListener is already set when initLinkDialog hands it to the dialog.
     */
    public AttachmentManager(@NonNull FragmentActivity activity, @Nullable FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        rxPermissions = new RxPermissions(activity);
        initCancelDialog();
        initLinkDialog();
    }

    public void showAttachmentDialog(int attachmentType, @Nullable List<QuestionAttachment> attachments) {
        this.attachmentType = attachmentType;
        // Each call builds a new dialog and a new upload manager, replacing any earlier ones.
        attachmentDialog = new AttachmentDialog();
        attachmentDialog.setListener(itemClickListener);
        attachmentDialog.show(fragmentManager);
        attachmentDialog.setData(attachments, false);
        // The passed list seeds the upload manager: a null or empty one is swapped for a new list
        // there, while a non-empty one is shared and later edited in place.
        uploadManager = new AttachmentUploadManager(activity, attachments);
        uploadManager.setListener(uploadListener);
    }

    public final AttachmentUploadManager.Listener uploadListener = new AttachmentUploadManager.Listener() {
        @Override
        public void onProgress(String filePath, String fileId, float progress) {
            attachmentDialog.setAdapterItemProgress(filePath, fileId, progress);
        }

        @Override
        public void onFinish(String filePath, String fileId) {
            attachmentDialog.setAdapterItemStatus(filePath, fileId, 1);
            // The row status is updated directly, while the success toast is posted through
            // QJMainThreadExecutor.
            QJMainThreadExecutor.runInMainThread(new QJRunnable(this::showUploadSucceed, TAG));
        }

        @Override
        public void onFail(String filePath, String fileId) {
            // Only the dialog row is marked with status 3; nothing restarts until
            // onItemRetryButtonClicked.
            attachmentDialog.setAdapterItemStatus(filePath, fileId, 3);
        }

        private void showUploadSucceed() {
            new QJToast(activity)
                    .setNoImageMode()
                    .setText(activity.getString(R.string.dialog_attachment_succeed))
                    .show();
        }
    };

    public AttachmentDialog.ItemClickListener itemClickListener = new AttachmentDialog.ItemClickListener() {
        @Override
        public void onOutSideClicked() {
            closeAttachmentDialog();
        }

        @Override
        public void onSelectLink() {
            // The same LinkEditDialog instance, built once in initLinkDialog, is shown each time.
            linkEditDialog.show(fragmentManager);
        }

        @Override
        public void onBackPressed() {
            closeAttachmentDialog();
        }

        @Override
        public void onClose() {
            closeAttachmentDialog();
        }

        @Override
        public void onSelectPicture() {
            // Without a Listener, picking a picture or a file does nothing; the chosen path
            // re-enters this class through pushAttachment.
            if (listener != null) {
                listener.onStartGallery();
            }
        }

        @Override
        public void onSelectFile() {
            if (listener != null) {
                listener.onStartFileManager();
            }
        }

        @Override
        public void onItemSelected(QuestionAttachment attachment) {
            LogUtil.d(TAG, "onItemSelected-attachment:" + attachment.toString());
        }

        @Override
        public void onItemDeletedButtonClicked(QuestionAttachment attachment) {
            LogUtil.d(TAG, "onItemDeletedButtonClicked-attachment:" + attachment.toString());
            List<QuestionAttachment> attachmentList = uploadManager.deleteAndCancelUploadAttachment(attachment.filePath);
            attachmentDialog.setData(attachmentList, false);
        }

        @Override
        public void onItemRetryButtonClicked(QuestionAttachment attachment) {
            LogUtil.d(TAG, "onItemRetryButtonClicked-attachment:" + attachment.toString());
            // The upload restarts under the same fileID, and the row is reset to status 2 with
            // progress 0 so it shows the new attempt instead of the failed one.
            uploadManager.reUploadAttachment(attachment.filePath, attachment.fileID);
            attachmentDialog.setAdapterItemStatus(attachment.filePath, attachment.fileID, 2);
            attachmentDialog.setAdapterItemProgress(attachment.filePath, attachment.fileID, 0);
        }

        @Override
        public void onDismiss() {
            if (listener != null) {
                // filterAttachmentsByStatus(1) builds a new list, so the attachments reported here
                // survive the clear on the next line; clearing first would report an empty list.
                listener.onDismiss(attachmentType, uploadManager.filterAttachmentsByStatus(1));
            }
            uploadManager.cancelUploadAndClearAttachment();
        }
    };

    public final void closeAttachmentDialog() {
        // Any attachment still at status 2 blocks a direct close; the confirmation dialog's OK
        // button then dismisses both dialogs.
        if (uploadManager.hasUploadingAttachment()) {
            cancelConfirmDialog.show();
        } else {
            attachmentDialog.dismiss();
        }
    }

    @SensorsDataInstrumented
    private void onWarnConfirmClicked(View view) {
        // The confirmation dialog exists from construction, but attachmentDialog is set only by
        // showAttachmentDialog, hence the null check.
        if (attachmentDialog != null) {
            attachmentDialog.dismiss();
        }
        cancelConfirmDialog.dismiss();
        // Reports the click to the Sensors Data SDK as a tracked view click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }


    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void startFileManagerWithPermission(int attachmentType) {
        // request emits one combined Boolean, while the gallery path below uses requestEach and
        // gets a Permission object; both ask only for READ_EXTERNAL_STORAGE and pass
        // attachmentType on to the picker.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> onReadPermissionResult(attachmentType, granted));
    }

    public void startGalleryWithPermission(int attachmentType) {
        rxPermissions.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(permission -> onGalleryPermissionResult(attachmentType, permission));
    }

    public final void initCancelDialog() {
        cancelConfirmDialog = new QJDialog(activity);
        // Not cancelable, so it closes only through its buttons; the negative button gets no
        // handler here.
        cancelConfirmDialog.setCancelable(false);
        cancelConfirmDialog.setTitle(activity.getString(R.string.dialog_attachment_warn_title));
        cancelConfirmDialog.setSubTitle(activity.getString(R.string.dialog_attachment_warn_subtitle));
        cancelConfirmDialog.setNegativeButton(activity.getString(R.string.button_cancel));
        cancelConfirmDialog.setPositiveButton(activity.getString(R.string.button_ok), this::onWarnConfirmClicked);
    }

    private void onReadPermissionResult(int attachmentType, Boolean granted) {
        if (granted) {
            FileManagerUtil.startFileManager(activity, "*/*", attachmentType, new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"});
        } else {
            new QJToast(activity).setText(activity.getString(R.string.read_permission_miss)).show();
        }
    }

    private void onGalleryPermissionResult(int attachmentType, Permission permission) {
        if (permission.granted) {
            FileManagerUtil.startGalleryForPicture(activity, attachmentType);
        } else {
            new QJToast(activity).setText(activity.getString(R.string.read_permission_miss)).show();
        }
    }

    public final void initLinkDialog() {
        linkEditDialog = new LinkEditDialog();
        linkEditDialog.setUIClickListener(linkEditListener);
    }

    public final LinkEditDialog.UIClickListener linkEditListener = new LinkEditDialog.UIClickListener() {
        @Override
        public void onBackButtonClicked() {
            linkEditDialog.dismiss();
        }

        @Override
        public void onCompleteButtonClicked(String text) {
            String url = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\&%\\+\\$#_=]*)?";
            // String.matches needs the whole text to fit the pattern, which accepts http, https,
            // ftp and ftps addresses. On a match the dialog is only dismissed; otherwise a warning
            // toast is shown and the dialog stays open.
            if (text.matches(url)) {
                linkEditDialog.dismiss();
            } else {
                new QJToast(activity).setText(activity.getString(R.string.dialog_link_warning)).show();
            }
        }
    };
}
