/*
 * Drives the highlight publish flow for a publish fragment: on construction it builds an upload
 * progress dialog, registers itself as the fragment's publish callback and fetches the user's job
 * identities. When the fragment publishes, onPublish collects local media paths, compresses images
 * through an optional injected compressor, uploads them in a batch, then posts the publish request
 * with the returned file ids. With no local media it posts directly. The shared uploadingDialog
 * carries progress and the final status, and its success handler switches the home tab and unwinds
 * activities down to home.
 */
package com.lorbefen.android.business.publish.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.request.FlashPointRequest;
import com.lorbefen.android.business.base.model.response.JobIdentityResponse;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.business.publish.model.PublishModel;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.business.publish.view.UploadingDialog;
import com.lorbefen.android.eventbus.EventbusUtil;
import com.lorbefen.android.image.compress.ImageCompressListener;
import com.lorbefen.android.image.compress.core.ImageCompressResultListener;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.network.response.DefaultResponse;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.upload.FileBatchUploadManager;
import com.lorbefen.android.upload.FileUploadManager;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublishPresenter extends BasePresenter {

    /**
     * Cast from the fragment given to the constructor, so init throws a ClassCastException if that
     * fragment is not a PublishFragment.
     */
    public PublishFragment publishFragment;
    /**
     * One dialog per presenter, reused across publishes; every progress and status update in the
     * flow goes through it.
     */
    public UploadingDialog uploadingDialog;
    /**
     * Stays null until setImageCompress is called; while null, image uploads skip compression and
     * send the original files.
     */
    @Nullable
    public ImageCompressListener imageCompressListener;

    public PublishPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
        init(fragment);
    }

    /**
     * Field initializers run after super() returns but before the constructor body, so this is
     * already assigned when the constructor's init call hands it to the fragment.
     */
    public final PublishFragment.IPublish publishListener = this::onPublish;

    private void onJobIdentitiesLoaded(JobIdentityResponse response) {
        publishFragment.setJobIdentities(response.data.list);
        // Gives the fragment the full list plus the identity PublishUtil picks from it for the
        // current time in milliseconds.
        publishFragment.refreshResumeInfo(true, PublishUtil.queryJobIdentity(response.data.list, System.currentTimeMillis()));
    }

    /**
     * Static so it can be passed as a method reference to the request's failure callback; it only
     * logs and reports, leaving the fragment untouched.
     */
    public static void onJobIdentityError(QJHttpException e) {
        e.printStackTrace();
        PublishReportManager.infoListIdentityError(e.getMessage());
    }

    private void onPublishSucceed(PublishModel publishModel, Object response) {
        uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_SUCCEED);
        PublishReportManager.infoPublishSucceed(publishModel);
    }

    private void onPublishFailed(QJHttpException e) {
        uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_FAILED);
        PublishReportManager.infoPublishError(e.getMessage());
    }

    /**
     * 关闭首页以上的所有页面
     */
    public final void closeActivitiesAboveHome() {
        // Removes one activity per call and recurses until nothing is tracked or a HomeActivity is
        // on top; the home activity itself is kept.
        Activity last = ActivityMgr.get().last();
        if (last == null || last instanceof HomeActivity) return;
        ActivityMgr.get().removeActivity(last);
        closeActivitiesAboveHome();
    }

    /**
     * 初始化
     */
    public final void init(BaseFragment fragment) {
        // Runs from the constructor; calling it again would build a new dialog and issue another
        // identity request.
        uploadingDialog = new UploadingDialog();
        uploadingDialog.setProgressContent(DisplayUtil.getString(R.string.publish_upload_uploading));
        uploadingDialog.setSucceedContent(DisplayUtil.getString(R.string.publish_upload_succeed));
        uploadingDialog.setFailedContent(DisplayUtil.getString(R.string.publish_upload_failed));
        uploadingDialog.setUploadStatusListener(new UploadingDialog.IUploadStatus() {
            @Override
            public void onUploadSucceed() {
                // 切换首页tab
                EventbusUtil.switchHomeTabBar(1, true);
                // 关闭首页以上的所有页面
                closeActivitiesAboveHome();
            }

            @Override
            public void onUploadFailed() {
                // nothing to do
            }
        });
        publishFragment = (PublishFragment) fragment;
        publishFragment.setListener(publishListener);
        requestJobIdentities();
    }

    public final void requestJobIdentities() {
        // Asynchronous GET; the result arrives through onJobIdentitiesLoaded or
        // onJobIdentityError.
        QJApiClient.builder().method(QJHttpMethod.GET).url("/sirius/v1/jobIdentity/getMyListForSide")
                .entityType(JobIdentityResponse.class)
                .success((ISuccess<JobIdentityResponse>) response -> onJobIdentitiesLoaded(response))
                .failure(PublishPresenter::onJobIdentityError).build().request();
    }

    /**
     * 发布高光
     */
    public final void publish(Map<String, String> fileTransIds, PublishModel publishModel) {
        FlashPointRequest flashPointRequest = PublishUtil.createRequest(publishModel, fileTransIds);
        // The bar is split so the batch upload fills 0 to 0.95, a successful upload sets 0.96 and
        // sending this request sets 0.97; only the success or failure handlers end it.
        uploadingDialog.setProgress(0.97f);
        QJApiClient.builder().method(QJHttpMethod.POST).url("/sirius/v1/highlight/publish")
                .raw(flashPointRequest).entityType(DefaultResponse.class)
                .success(response -> onPublishSucceed(publishModel, response))
                .failure(e -> onPublishFailed(e)).build().request();
    }

    /**
     * 发布
     */
    public final void onPublish(PublishModel publishModel) {
        List<String> list = PublishUtil.getMediaPaths(publishModel);
        if (!FP.empty(list)) {
            uploadingDialog.show(publishFragment.getChildFragmentManager(), UploadingDialog.UploadStatus.STATUS_UPLOADING_WITH_PROGRESS);
            // 先压缩、再上传
            String uploadType = PublishUtil.getUploadType(publishModel);
            // Only image uploads with a compressor set are compressed; other types, or no
            // compressor, upload the original paths.
            if (uploadType.equals("IMAGE") && imageCompressListener != null) {
                imageCompressListener.compress(list, new ImageCompressResultListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> paths) {
                        publishModel.setPicturePaths(paths); // 使用压缩后的图片
                        if (publishModel.getLink() != null) {
                            // The link cover is replaced with the first compressed path.
                            publishModel.getLink().linkCoverPath = paths.get(0); // 链接封面同样用压缩后的图片
                        }
                        uploadMedia(publishModel, paths);
                    }

                    @Override
                    public void onSuccess(Map<String, String> configs) {
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // Compression failure is not fatal: the original, uncompressed list is
                        // uploaded instead.
                        uploadMedia(publishModel, list); // 压缩失败，使用源文件
                    }
                });
            } else {
                uploadMedia(publishModel, list);
            }
        } else {
            // 不存在本地文件
            uploadingDialog.show(publishFragment.getChildFragmentManager(), UploadingDialog.UploadStatus.STATUS_UPLOADING);
            // With no local files nothing is uploaded, the dialog uses the plain uploading status
            // instead of the progress one, and the request is built with null file ids.
            publish(null, publishModel);
        }
    }

    public final void uploadMedia(PublishModel publishModel, List<String> list) {
        List<FileBatchUploadManager.UploadObject> uploadObjects = new ArrayList<>();
        for (String path : list) {
            // Every path gets the same upload type, taken from the model, and the LOCAL source
            // marker.
            uploadObjects.add(new FileBatchUploadManager.UploadObject(path, "LOCAL", PublishUtil.getUploadType(publishModel)));
        }
        FileBatchUploadManager.uploadFiles(mActivity, "HIGHLIGHT", uploadObjects, new FileBatchUploadManager.UploadMediaListener() {
            @Override
            public void onError(Throwable throwable) {
                uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_FAILED);
                PublishReportManager.infoPublishError(throwable.getMessage());
            }

            @Override
            public void onProgress(float progress) {
                // The dialog update is posted to the main thread, so this callback can be
                // delivered on any thread.
                QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> setUploadProgress(progress), "setProgress"));
            }

            private void setUploadProgress(float progress) {
                // Scales upload progress into the first 95 percent of the bar; for example 0.5
                // becomes 0.475.
                uploadingDialog.setProgress(progress * 0.95f);
            }

            @Override
            public void onSuccess(Map<String, String> fileTransIds) {
                // An empty id map counts as a failed upload, and no publish request is sent.
                if (!FP.empty(fileTransIds)) {
                    uploadingDialog.setProgress(0.96f);
                    publish(fileTransIds, publishModel);
                } else {
                    uploadingDialog.changeStatus(UploadingDialog.UploadStatus.STATUS_FAILED);
                }
                // Runs after either branch of a successful batch, but not from onError.
                FileUploadManager.recycle();
            }
        });
    }

    public void setImageCompress(@NonNull ImageCompressListener listener) {
        // Must be set before onPublish for image compression to take effect.
        imageCompressListener = listener;
    }
}
