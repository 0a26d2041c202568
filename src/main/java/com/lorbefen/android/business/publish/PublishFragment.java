/*
 * Drives a post-composition screen where the user writes text, attaches images, a video or a link,
 * picks an event date and optionally ties a job identity, then hands the PublishModel to an
 * IPublish listener. Text edits, picker results from onActivityResult, cover-view close buttons
 * and the link dialog all funnel into refreshImages. That method copies view state into the shared
 * mModel through syncModelFromViews and then recomputes the publish button, media visibility and
 * the default date. PublishInteractionManager decides whether publishing is allowed and whether
 * leaving would drop content. Models are built in onCreate and views are bound in onViewCreated,
 * so refreshImages must not run before initViews.
 */
package com.lorbefen.android.business.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.manager.ActivityMgr;
import com.lorbefen.android.business.base.model.response.JobIdentity;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.publish.model.JobIdentityModel;
import com.lorbefen.android.business.publish.model.LinkModel;
import com.lorbefen.android.business.publish.model.PublishModel;
import com.lorbefen.android.business.publish.presenter.PublishPresenter;
import com.lorbefen.android.business.publish.presenter.SearchTagPresenter;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.util.PublishInteractionManager;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.business.publish.util.TimePickerCreator;
import com.lorbefen.android.business.publish.view.ImagePickerDialog;
import com.lorbefen.android.business.publish.view.LinkCoverView;
import com.lorbefen.android.business.publish.view.LinkInputDialog;
import com.lorbefen.android.business.publish.view.MoveItemTips;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.business.publish.view.VideoCoverView;
import com.lorbefen.android.business.publish.view.VideoPickerDialog;
import com.lorbefen.android.business.publish.view.extend.MaxLengthFilter;
import com.lorbefen.android.business.publish.view.extend.SingleToast;
import com.lorbefen.android.business.publish.view.square.SquareView;
import com.lorbefen.android.download.AdvanceDownloadException;
import com.lorbefen.android.download.AdvanceDownloadTool;
import com.lorbefen.android.image.compress.ImageCompressListener;
import com.lorbefen.android.image.compress.core.ImageCompressConfig;
import com.lorbefen.android.image.compress.engine.LuBanCompressEngine;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.TimeUtils;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PublishFragment extends BaseFragment {

    /**
     * Receives the finished model when publish is pressed; the fragment itself sends nothing.
     */
    public interface IPublish {
        void onPublish(PublishModel model);
    }

    public CheckBox resumeButton;
    /**
     * Single mutable model shared by every handler; refreshImages and syncModelFromViews overwrite
     * its text, picture paths and date from the views each time they run.
     */
    public PublishModel mModel;
    public VideoCoverView videoCoverView;
    public LinkCoverView linkCoverView;
    public SquareView squareView;
    public ImagePickerDialog imagePickerDialog;
    public VideoPickerDialog videoPickerDialog;
    /**
     * Full identity list supplied by the host through setJobIdentities; it stays null until set,
     * and each date change filters it through PublishUtil.queryJobIdentity.
     */
    @Nullable
    public List<JobIdentity> jobIdentities;
    public EditText editText;
    public TimePickerView timePicker;
    public TextView publishButton;
    public TextView timeContent;
    public LinearLayout mediaLayout;
    public ProgressBar progressBar;
    public TextView firstTab;
    public TextView secondTab;
    public TextView resumeInfoView;
    /**
     * Filtered identities currently shown as tabs; the tab click handlers index into it at 0 and
     * 1, so it must hold as many entries as there are visible tabs.
     */
    public List<JobIdentity> currentJobIdentities;
    public LinkInputDialog linkInputDialog;
    public MoveItemTips moveItemTips;
    public PublishInteractionManager interactionManager;

    /**
     * Stays null until setListener is called; onPublishClick checks it before each call.
     */
    @Nullable
    public IPublish listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The compressor is attached to the publish presenter, so images picked here are
        // compressed by the LuBan engine configured in createImageCompressListener.
        PublishPresenter publishPresenter = new PublishPresenter(this);
        ImageCompressListener imageCompressListener = createImageCompressListener();
        publishPresenter.setImageCompress(imageCompressListener);
        addPresenter(publishPresenter);
        addPresenter(new SearchTagPresenter(this));
        initModels();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_publish;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo PVInfo = new PVInfo();
        PVInfo.pageName("publish");
        return PVInfo;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the exit dialog decides; the exit event is
        // reported only on the plain-exit path, where its value is always "false".
        if (interactionManager.hasPublishContent(mModel)) {
            showExitDialog();
            return true;
        } else {
            PublishReportManager.clickExitEvent(String.valueOf(interactionManager.hasPublishContent(mModel)));
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SingleToast.getInstance().cancelToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                // This branch takes a single path kept by the picker dialog itself rather than
                // reading the intent, then broadcasts it through MediaUtils before adding it as
                // one image.
                String imagePath = imagePickerDialog.getImagePath();
                MediaUtils.broadcastImage(mActivity, imagePath);
                refreshImages(PublishUtil.createImageModelFromCamera(imagePath));
            } else if (requestCode == 103) {
                mModel.setVideoPath(videoPickerDialog.getVideoPath());
                long currentTime = System.currentTimeMillis();
                // Stored in seconds, because refreshImages multiplies the video time by 1000
                // again; a millisecond value here would push the default date far into the future.
                mModel.setVideoCreateTime(currentTime / 1000);
                refreshImages(null);
            } else if (requestCode == 100) {
                if (data != null) {
                    refreshImages(data.getParcelableArrayListExtra("images"));
                }
            } else if (requestCode == 101) {
                if (data != null) {
                    mModel.setVideoPath(data.getStringExtra("videoPath"));
                    // Missing extras leave the time at 0, and refreshImages only applies a default
                    // date when the derived timestamp is above 0.
                    mModel.setVideoCreateTime(data.getLongExtra("videoDate", 0));
                    refreshImages(null);
                }
            } else if (requestCode == BrowserActivity.REQUEST_CODE_PUBLISH) {
                if (data != null) {
                    boolean isVideoDel = data.getBooleanExtra("result_video_del", false);
                    if (isVideoDel) {
                        // An empty path counts as no video for the FP.empty checks in
                        // refreshImages, so the cover view is hidden.
                        mModel.setVideoPath("");
                        refreshImages(null);
                    }
                }
            } else if (requestCode == 104) {
                if (data != null) {
                    ArrayList<String> imageDeleted = data.getStringArrayListExtra("imageDeleted");
                    // Each path returned by the browser is removed from the grid before one
                    // refresh recomputes the model and visibility.
                    for (int i = 0; i < imageDeleted.size(); i++){
                        squareView.deleteItem(imageDeleted.get(i));
                    }
                    refreshImages(null);
                }
            }
        }
    }

    public void setListener(IPublish publish) {
        listener = publish;
    }

    public void setJobIdentities(@Nullable List<JobIdentity> jobIdentities) {
        this.jobIdentities = jobIdentities;
    }

    /**
     * Applies the resume switch and an identity list to the model and the tabs. Each branch stores
     * the same JobIdentityModel as both the current and the original identity, and it hides the
     * progress bar in every case. Off shows the off text; on with entries selects the first tab;
     * on with an empty or null list shows the empty text.
     */
    public void refreshResumeInfo(boolean isChecked, List<JobIdentity> list) {
        mModel.setJobIdentityMatch(isChecked);
        progressBar.setVisibility(View.GONE);
        currentJobIdentities = list;
        if (!isChecked) { // 关闭简历开关
            JobIdentityModel jobIdentityModel = new JobIdentityModel(null);
            mModel.setJobIdentity(jobIdentityModel);
            mModel.setOriginalJobIdentity(jobIdentityModel);
            resumeInfoView.setVisibility(View.VISIBLE);
            resumeInfoView.setText(DisplayUtil.getString(R.string.publish_resume_info_off));
            firstTab.setVisibility(View.GONE);
            secondTab.setVisibility(View.GONE);
        } else if (!FP.empty(list)) { // 打开简历开关
            resumeInfoView.setVisibility(View.GONE);
            // The first identity becomes the default choice, matching the first tab being styled
            // as selected just below.
            JobIdentityModel jobIdentityModel = new JobIdentityModel(list.get(0).id);
            mModel.setJobIdentity(jobIdentityModel);
            mModel.setOriginalJobIdentity(jobIdentityModel);
            updateTabStyle(firstTab, true);
            updateTabStyle(secondTab, false);
            // At most two identities are shown; with three entries only indices 0 and 1 get tabs.
            // With one entry the second tab is hidden, so onSecondTabClick cannot reach index 1.
            if (list.size() > 1) {
                firstTab.setVisibility(View.VISIBLE);
                firstTab.setText(list.get(0).companyName);
                secondTab.setVisibility(View.VISIBLE);
                secondTab.setText(list.get(1).companyName);
            } else {
                firstTab.setVisibility(View.VISIBLE);
                firstTab.setText(list.get(0).companyName);
                secondTab.setVisibility(View.GONE);
            }
        } else {
            JobIdentityModel jobIdentityModel = new JobIdentityModel(null);
            mModel.setJobIdentity(jobIdentityModel);
            mModel.setOriginalJobIdentity(jobIdentityModel);
            resumeInfoView.setVisibility(View.VISIBLE);
            resumeInfoView.setText(DisplayUtil.getString(R.string.publish_resume_info_empty));
            firstTab.setVisibility(View.GONE);
            secondTab.setVisibility(View.GONE);
        }
    }

    /**
     * Grid callbacks. Removing an image re-syncs the model; adding or opening one goes through a
     * dialog or the browser, whose results come back in onActivityResult.
     */
    public final SquareView.IImage imageListener = new SquareView.IImage() {

        @Override
        public void onDelImage(String path) {
            refreshImages(null);
            PublishReportManager.clickDelImgEvent();
        }

        @Override
        public void onAddImage() {
            // Keeps the grid at 10 items in total; with 3 images already in place the picker
            // allows 7 more.
            imagePickerDialog.setMaxCount(10 - squareView.getItems().size());
            imagePickerDialog.show();
            PublishReportManager.clickAddImgEvent();
        }

        @Override
        public void onClickImage(String path) {
            // The browser reads its input from DataHolder under the "images" and "source" keys, so
            // both must be set before launching. Its result under code 104 lists the deleted
            // paths.
            DataHolder.getInstance().setString("images", BrowserUtil.createImageDataForPublisher(squareView.getImageItems(), path));
            DataHolder.getInstance().setInt("source", BrowserActivity.Source.PUBLISH_IMAGE);
            QJLauncher.launchBrowser(mActivity, 104);
        }
    };

    /**
     * Builds the compressor handed to PublishPresenter; keepAlpha preserves transparency, and the
     * threshold of 1024 is passed to the builder unchanged.
     */
    public final ImageCompressListener createImageCompressListener() {
        LuBanCompressEngine compressEngine = new LuBanCompressEngine(mActivity);
        ImageCompressConfig config = ImageCompressConfig.builder()
                .keepAlpha(true)
                .threshold(1024)
                .build();
        compressEngine.setConfig(config);
        return compressEngine;
    }

    public final void initModels() {
        mModel = new PublishModel();
        interactionManager = new PublishInteractionManager();
        // Callback for a confirmed link. The link is applied at once, and the cover is fetched
        // ahead of time only when the model has no cover media id, so publishing can later check
        // that the file is ready.
        linkInputDialog = new LinkInputDialog((model -> {
            onLinkInputted(model);
            if (model.linkCoverMediaId == null) {
                // 链接提前下载封面
                downloadLinkCover(model.linkCover);
            }
        }));
        moveItemTips = new MoveItemTips(mActivity);
    }

    /**
     * Order matters: editText must exist before it is handed to PublishRelativeLayout, and the
     * picker dialogs must exist before onActivityResult or the grid listener can read them.
     */
    public final void initViews() {
        initCloseButton();
        initPublishButton();
        initEditText();
        initMediaViews();
        initTimePicker();
        initTimeView();
        initResumeViews();

        PublishRelativeLayout rootView = mRootView.findViewById(R.id.publishRoot);
        rootView.addEditView(editText);

        squareView = mRootView.findViewById(R.id.square);
        squareView.setImageListener(imageListener);

        imagePickerDialog = new ImagePickerDialog(mActivity, 102, 100);
        // Both dialogs are bound to this fragment, so their camera or gallery results arrive in
        // this onActivityResult under the codes given at construction.
        imagePickerDialog.bindAfterResume(this);
        videoPickerDialog = new VideoPickerDialog(mActivity, 103, 101);
        videoPickerDialog.bindAfterResume(this);
    }

    public final void initCloseButton() {
        ImageView closeButton = mRootView.findViewById(R.id.closeButton);
        // Enlarges the tap area by 10 dp on each side without changing the icon size.
        ViewUtil.expandTouchZone(closeButton, DisplayUtil.dp2px(10));
        ViewUtil.onClick(closeButton, this::onCloseClicked);
    }
    public final void initTimeView() {
        timeContent = mRootView.findViewById(R.id.timeContent);
        ViewUtil.onClick(mRootView.findViewById(R.id.timeLayout), this::onTimeClicked);
    }
    public final void initTimePicker(){
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 is January; the selectable range runs from
        // the start of the Unix epoch to now, and now is also the initial selection.
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        TimePickerBuilder builder = TimePickerCreator.create(mActivity, R.layout.pickerview_custom_time, this::onTimeSelected, this::setupTimePickerButtons);
        // In the picker library the flags stand for year, month, day, hour, minute and second, so
        // only the date columns are shown.
        boolean[] checkedRows = {true, true, true, false, false, false};
        builder.setType(checkedRows).setRangDate(startDate, endDate).setDate(endDate);
        timePicker = builder.build();
    }

    public final void initMediaViews() {
        mediaLayout = mRootView.findViewById(R.id.mediaLayout);
        ViewUtil.onClick(mRootView.findViewById(R.id.imageButton), this::onImageButtonClick);
        ViewUtil.onClick(mRootView.findViewById(R.id.videoButton), this::onVideoButtonClick);
        ViewUtil.onClick(mRootView.findViewById(R.id.linkButton), this::onLinkButtonClick);

        videoCoverView = mRootView.findViewById(R.id.videoCoverView);
        videoCoverView.setUIClickListener(new VideoCoverView.UIClickListener() {
            @Override
            public void onClosed() {
                mModel.setVideoPath(null);
                refreshImages(null);
            }

            @Override
            public void onPlay(String path) {
                DataHolder.getInstance().setString("images", BrowserUtil.createVideoDataForPublisher(path));
                DataHolder.getInstance().setInt("source", BrowserActivity.Source.PUBLISH_VIDEO);
                QJLauncher.launchBrowser(mActivity, BrowserActivity.REQUEST_CODE_PUBLISH);
            }
        });

        linkCoverView = mRootView.findViewById(R.id.linkCoverView);
        linkCoverView.setUIListener(new LinkCoverView.UIClickListener() {
            @Override
            public void onClicked(LinkModel model) {
                Bundle bundle = new Bundle();
                bundle.putString("web_title", PublishUtil.getLinkTitle(model));
                bundle.putString("web_url", model.linkUrl);
                bundle.putBoolean("web_host", false);
                QJLauncher.launchWebView(mActivity, bundle);
            }

            @Override
            public void onClosed() {
                mModel.setLink(null);
                refreshImages(null);
            }
        });
    }

    public final void initPublishButton() {
        publishButton = mRootView.findViewById(R.id.publishButton);
        // Starts disabled; only refreshImages enables it, through interactionManager.allowPublish.
        publishButton.setEnabled(false);
        ViewUtil.onClick(publishButton, this::onPublishClick);
    }

    public final void initEditText() {
        editText = mRootView.findViewById(R.id.edit);
        editText.setFilters(new InputFilter[] {
                new MaxLengthFilter(mActivity,1000)
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the full refresh, so the publish button state follows the
                // text as it is typed.
                refreshImages(null);
            }
        });
    }

    public final void initResumeViews() {
        resumeInfoView = mRootView.findViewById(R.id.resumeInfo);
        firstTab = mRootView.findViewById(R.id.firstTab);
        updateTabStyle(firstTab, true);
        ViewUtil.onClick(firstTab, this::onFirstTabClick);
        secondTab = mRootView.findViewById(R.id.secondTab);
        updateTabStyle(secondTab, false);
        ViewUtil.onClick(secondTab, this::onSecondTabClick);
        progressBar = mRootView.findViewById(R.id.progressBar);

        resumeButton = mRootView.findViewById(R.id.resumeButton);
        resumeButton.setChecked(true);
        resumeButton.setOnCheckedChangeListener(this::onResumeSwitchChanged);
    }

    /**
     * Central refresh. It optionally appends new images, syncs the model from the views, then
     * derives button state, grid, media icons, video and link covers from mModel. A null or empty
     * list only refreshes. Most handlers call it after changing mModel, so any new attachment type
     * needs its visibility logic here.
     */
    public final void refreshImages(@Nullable List<ImageModel> list) {
        //保存选中图片
        if (!FP.empty(list)) {
            // New images are appended through the grid, whose item list is what syncModelFromViews
            // reads back as picture paths.
            squareView.addItems(400, list);
        }
        syncModelFromViews();
        //发布按钮置灰
        publishButton.setEnabled(interactionManager.allowPublish(mModel));
        //展示选中图片
        squareView.setVisibility(FP.empty(mModel.getPicturePaths()) ? View.GONE : View.VISIBLE);

        squareView.requestLayoutByItems();

        //图片/视频/链接的icon展示或隐藏
        mediaLayout.setVisibility(interactionManager.hasMediaContent(mModel) ? View.GONE : View.VISIBLE);
        if(!FP.empty(mModel.getPicturePaths()) && mModel.getPicturePaths().size() > 1) {
            // With two or more pictures a tip is anchored below the edit box; with one picture
            // nothing is shown.
            moveItemTips.showAsDropDown(editText);
        }
        if (!FP.empty(mModel.getVideoPath())) {
            videoCoverView.bindData(mModel.getVideoPath());
        }
        videoCoverView.setVisibility(FP.empty(mModel.getVideoPath()) ? View.GONE : View.VISIBLE);

        if (mModel.getLink() != null) {
            linkCoverView.bindData(mModel.getLink());
        }
        linkCoverView.setVisibility(mModel.getLink() != null ? View.VISIBLE : View.GONE);

        //事件日期默认值
        if (!mModel.isChangedByUser() && resumeButton.isChecked()) {
            long timestamp = 0;
            // The first grid image wins over the video. Its dateAdd string is parsed as seconds
            // and scaled to milliseconds, so "120" becomes 120000; a non-numeric value throws
            // NumberFormatException.
            if (FP.length(squareView.getImageItems()) > 0) {
                timestamp = Long.parseLong(squareView.getImageItems().get(0).getDateAdd()) * 1000L;
            } else if (!FP.empty(mModel.getVideoPath())) {
                timestamp = mModel.getVideoCreateTime() * 1000L;
            }
            if (timestamp > 0) {
                // The derived date also re-filters the identity list, so the tabs follow the date
                // of the attached media.
                refreshResumeInfo(resumeButton.isChecked(), PublishUtil.queryJobIdentity(this.jobIdentities, timestamp));
                // The date is formatted and then read back from the label, so occurAt ends up at
                // the start of that day, as parsed by timeStr2Long, and not at the exact media
                // timestamp.
                timeContent.setText(TimeUtils.formatTime(timestamp, "yyyy.M.d"));
                mModel.setOccurStr(timeContent.getText().toString());
                if (timeContent.getText().toString().equals(DisplayUtil.getString(R.string.publish_time_content))) {
                    mModel.setOccurAt(System.currentTimeMillis());
                } else {
                    mModel.setOccurAt(TimeUtils.timeStr2Long("yyyy.M.d", timeContent.getText().toString()));
                }
            }
        }
    }

    /**
     * Copies the date label, text and grid paths into mModel. Everything that reads mModel for
     * publishing or filtering calls this first.
     */
    public final void syncModelFromViews() {
        mModel.setOccurStr(timeContent.getText().toString());
        // The label still holding the placeholder string means no date has been chosen, so the
        // current time is used in place of parsing it.
        if(timeContent.getText().toString().equals(DisplayUtil.getString(R.string.publish_time_content))){
            mModel.setOccurAt(System.currentTimeMillis());
        } else {
            mModel.setOccurAt(TimeUtils.timeStr2Long("yyyy.M.d", timeContent.getText().toString()));
        }
        mModel.setText(editText.getText().toString());
        // Picture paths come from the grid's items in their current order.
        mModel.setPicturePaths(PublishUtil.listPicturePaths(squareView.getItems()));
    }

    /**
     * Selected tabs use the red outline and text, unselected ones the gray; the two click handlers
     * always style both tabs so exactly one looks selected.
     */
    public final void updateTabStyle(TextView tab, boolean isSelected) {
        if (isSelected) {
            tab.setBackground(DisplayUtil.getDrawable(R.drawable.bg_red_light_empty));
            tab.setTextColor(DisplayUtil.getColor(R.color.red_f6));
        } else {
            tab.setBackground(DisplayUtil.getDrawable(R.drawable.bg_gray_second_empty));
            tab.setTextColor(DisplayUtil.getColor(R.color.gray_second_step));
        }
    }

    public final void showExitDialog() {
        QJDialog qjDialog = new QJDialog(requireContext());
        // Not cancelable, so the user must pick cancel or OK; only OK leaves the screen, through
        // onExitConfirmed.
        qjDialog.setCancelable(false);
        qjDialog.setTitle(DisplayUtil.getString(R.string.publish_exit_subtitle));
        qjDialog.setNegativeButton(DisplayUtil.getString(R.string.button_cancel));
        qjDialog.setPositiveButton(DisplayUtil.getString(R.string.button_ok), (v) -> onExitConfirmed(qjDialog, v));
        qjDialog.show();
    }

    /**
     * Downloads a link cover to the path given by PublishUtil.getLinkCoverPath, and returns at
     * once for a null or empty URL.
     */
    public final void downloadLinkCover(String linkCoverUrl) {
        if(FP.empty(linkCoverUrl)){
            return;
        }
        AdvanceDownloadTool.instance().submitDownloadTask(linkCoverUrl, PublishUtil.getLinkCoverPath(), new AdvanceDownloadTool.AdvanceDownloadListener() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String localFilePath) {
                // The link may have been removed or replaced while downloading; the path is
                // written only if some link is still set, and it goes to whichever link is
                // current.
                if (mModel.getLink() != null) {
                    mModel.getLink().linkCoverPath = localFilePath;
                }
            }

            @Override
            public void onFailed(String url, AdvanceDownloadException exception) {
                // Failures are only reported, so the cover never becomes ready and onPublishClick
                // keeps showing the downloading toast.
                PublishReportManager.infoDownloadLinkCoverError(exception.getErrorString());
            }

            @Override
            public void onProgress(String url, long curr, long total) {

            }

            @Override
            public void onQuit(String url) {

            }
        });
    }

    /**************************事件响应************************************/
    private void onCloseClicked(Object view) {
        // With content the dialog decides; without it the top activity is removed directly. The
        // exit event below is recorded on both paths.
        if(interactionManager.hasPublishContent(mModel)) {
            showExitDialog();
        } else {
            ActivityMgr.get().removeTopActivity();
        }
        PublishReportManager.clickExitEvent(String.valueOf(interactionManager.hasPublishContent(mModel)));
    }

    private void onTimeClicked(Object view) {
        timePicker.show();
        PublishReportManager.clickModifyTimeEvent();
    }

    private void onTimeSelected(Date date, View v) {
        // Marks the date as user-chosen, which stops refreshImages from replacing it with a media
        // date.
        mModel.setChangedByUser(true);
        timeContent.setText(TimeUtils.formatTime(date, "yyyy.M.d"));
        syncModelFromViews();
        // Re-filters identities by the chosen day; syncModelFromViews must run first so getOccurAt
        // reflects the new label.
        refreshResumeInfo(resumeButton.isChecked(), PublishUtil.queryJobIdentity(jobIdentities, mModel.getOccurAt()));
    }

    private void setupTimePickerButtons(View customView) {
        ((TextView) customView.findViewById(R.id.pickerTitle)).setText(DisplayUtil.getString(R.string.time_picker_title_publish));
        TextView finishButton = customView.findViewById(R.id.finishButton);
        ViewUtil.expandTouchZone(finishButton, DisplayUtil.dp2px(10));
        TextView cancelButton = customView.findViewById(R.id.cancelButton);
        finishButton.setOnClickListener(this::onTimePickerConfirm);
        cancelButton.setOnClickListener(this::onTimePickerCancel);
    }

    @SensorsDataInstrumented
    private void onTimePickerConfirm(View v) {
        // returnData makes the picker deliver the current wheel value to onTimeSelected, so it has
        // to come before dismiss.
        timePicker.returnData();
        timePicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onTimePickerCancel(View v) {
        timePicker.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onImageButtonClick(Object view) {
        // Same limit of 10 as the grid's add callback.
        imagePickerDialog.setMaxCount(10 - squareView.getItems().size());
        imagePickerDialog.show();
    }

    private void onVideoButtonClick(Object view) {
        videoPickerDialog.show();
        PublishReportManager.clickAddVideoButton();
    }

    private void onLinkButtonClick(Object view) {
        linkInputDialog.show(getChildFragmentManager(), "LinkInputDialog");
        PublishReportManager.clickAddLinkButton();
    }

    private void onLinkInputted(LinkModel model) {
        mModel.setLink(model);
        refreshImages(null);
    }

    /**
     * Syncs first so the listener gets the latest text and date. A post with a link is handed over
     * only when its cover is ready; otherwise a toast is shown. The publish event is reported
     * whether or not the listener ran.
     */
    private void onPublishClick(Object view) {
        syncModelFromViews();
        if (mModel.getLink() != null) {
            if (PublishUtil.isLinkCoverReady(mModel) && listener != null) {
                listener.onPublish(mModel);
            } else {
                new QJToast(mActivity).setText(R.string.link_cover_downloading);
            }
        } else if (listener != null) {
            listener.onPublish(mModel);
        }
        PublishReportManager.clickPublishEvent(mModel);
    }

    private void onFirstTabClick(Object view) {
        updateTabStyle(firstTab, true);
        updateTabStyle(secondTab, false);
        // Only the current identity changes here; the original identity set by refreshResumeInfo
        // stays as it was.
        JobIdentityModel jobIdentityModel = new JobIdentityModel(currentJobIdentities.get(0).id);
        mModel.setJobIdentity(jobIdentityModel);
    }

    private void onSecondTabClick(Object view) {
        updateTabStyle(firstTab, false);
        updateTabStyle(secondTab, true);
        // Reachable only while the second tab is visible, which refreshResumeInfo allows only when
        // the list has more than one entry.
        JobIdentityModel jobIdentityModel = new JobIdentityModel(currentJobIdentities.get(1).id);
        mModel.setJobIdentity(jobIdentityModel);
    }

    @SensorsDataInstrumented
    private void onResumeSwitchChanged(CompoundButton view, boolean isChecked) {
        mModel.setJobIdentityMatch(isChecked);
        refreshResumeInfo(isChecked, PublishUtil.queryJobIdentity(jobIdentities, mModel.getOccurAt()));
        PublishReportManager.clickLinkResumeButton(isChecked ? "on" : "off");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    public static void onExitConfirmed(QJDialog qjDialog, View v) {
        qjDialog.dismiss();
        ActivityMgr.get().removeTopActivity();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
