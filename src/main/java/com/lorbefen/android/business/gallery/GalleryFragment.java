/*
 * Shows a three-column grid of device images or videos, chosen by the type argument, and lets the
 * user select images or preview one video, then returns the choice to the hosting activity as a
 * result. Arguments are read and both adapters are built in onCreate, before any view exists;
 * initViews later finds the views and attaches the adapter that matches mediaType. The public
 * bind, add and load-more methods are how loaded pages and paging state reach the grid. Image
 * selections are kept in step between the grid adapter and a draggable bottom strip through
 * refreshChooseState. Selections made in the browser or the system picker are merged back in
 * onActivityResult.
 */
package com.lorbefen.android.business.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.recyclerview.HorizontalRecyclerView;
import com.lorbefen.android.business.browser.BrowserActivity;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.gallery.adapter.GalleryImageAdapter;
import com.lorbefen.android.business.gallery.adapter.GalleryVideoAdapter;
import com.lorbefen.android.business.gallery.adapter.SelectedImageAdapter;
import com.lorbefen.android.business.gallery.decoration.SelectedItemDecoration;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.gallery.model.VideoModel;
import com.lorbefen.android.business.gallery.presenter.GalleryPresenter;
import com.lorbefen.android.business.interview.dialog.LoadingDialog;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.interview.widget.RecyclerItemDecoration;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchHelperCallback;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchListener;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.FileManagerUtil;
import com.lorbefen.android.utils.MediaUtils;
import com.lorbefen.android.utils.ViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends BaseFragment {
    /**
     * Holds Type.IMAGE or Type.VIDEO from the arguments; initViews compares it with equals, so
     * readArguments must set it before the view is created.
     */
    public String mediaType;
    public String pageTitle;
    /**
     * Defaults to 9 when the bundle lacks maxCount; it caps selections in pickMedia and is passed
     * to the image adapter and the browser.
     */
    public int maxSelectCount;
    /**
     * Date of the last previewed video, set in previewVideo and returned with the browser's video
     * path; it stays 0 when the model's date string is empty.
     */
    public long videoDate;
    public TextView moveTips;
    public DisableAlphaButton chooseButton;
    public HorizontalRecyclerView bottomRecyclerView;
    public SelectedImageAdapter selectedAdapter;
    public GalleryImageAdapter imageAdapter;
    public GalleryVideoAdapter videoAdapter;
    public SmartRefreshLayout refreshLayout;
    /**
     * Device images loaded once in onCreate; addPickedImage checks picked paths against it and
     * appends any model it creates.
     */
    public List<ImageViewModel> imageModels;
    /**
     * Kept so that a listener set before the view exists is attached later in initRefreshLayout.
     */
    public OnRefreshLoadMoreListener refreshListener;

    public static final String ARGUMENT_TITLE = "title";
    public static final String ARGUMENT_TYPE = "type";
    public static final String ARGUMENT_COUNT = "maxCount";
    public static final String ARGUMENT_IMAGE = "images";
    public static final String ARGUMENT_VIDEO_DATE = "videoDate";
    public static final String ARGUMENT_VIDEO_PATH = "videoPath";
    public static final String ARGUMENT_VIDEO_DURATION = "videoDuration";

    /**
     * String constants for mediaType. A value matching neither leaves the grid without an adapter
     * and leaves the pick button's visibility as laid out.
     */
    public @interface Type {
        String IMAGE = "image";
        String VIDEO = "video";
    }

    /**
     * Order matters here: readArguments sets maxSelectCount before initAdapters passes it to
     * GalleryImageAdapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        initAdapters();
        addPresenter(new GalleryPresenter(this));
    }

    @NonNull
    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("gallery");
        return pvInfo;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        initViews();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Dispatches on request code, and any result without data is ignored. 104 is the code onShow
     * uses to launch the image browser, REQUEST_CODE_BROWSER_VIDEO is the one previewVideo uses,
     * and 200 and 201 are the codes pickMedia passes to the system picker for images and videos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 104) {
                // The browser returns the whole selection under imageAll, which replaces the
                // adapter's selection and then updates the button and bottom strip.
                imageAdapter.setSelectedImages(data.getParcelableArrayListExtra("imageAll"));
                refreshChooseState(data.getParcelableArrayListExtra("imageAll"));
            } else if (requestCode == BrowserActivity.REQUEST_CODE_BROWSER_VIDEO) {
                String videoPath = data.getStringExtra("result_video");
                long duration = data.getLongExtra("result_video_duration", 0);
                // An empty path leaves the gallery open so the user can keep choosing.
                if (!FP.empty(videoPath)) {
                    Intent intent = new Intent();
                    intent.putExtra(ARGUMENT_VIDEO_PATH, videoPath);
                    intent.putExtra(ARGUMENT_VIDEO_DATE, videoDate);
                    intent.putExtra(ARGUMENT_VIDEO_DURATION, duration);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            } else if (requestCode == 200) {
                if (data.getData() != null) {
                    // The picked URI is resolved to a file path asynchronously, and addPickedImage
                    // then receives that path.
                    FileManagerUtil.getPathWithoutSizeLimit(mActivity, data.getData(), this::addPickedImage);
                }
            } else if (requestCode == 201) {
                // A non-cancelable dialog blocks input while the video URI is resolved; the
                // callback dismisses it and finishes with the path only, without the date or
                // duration the browser branch adds.
                LoadingDialog loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                FileManagerUtil.getPathWithoutSizeLimit(mActivity, data.getData(), path -> {
                    loadingDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra(ARGUMENT_VIDEO_PATH, path);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                });
            }
        }
    }

    /**
     * Works before or after onViewCreated: the listener is stored, and it is also attached at once
     * if the refresh layout already exists.
     */
    public void setOnRefreshLoadMoreListener(@NonNull OnRefreshLoadMoreListener listener) {
        this.refreshListener = listener;
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshLoadMoreListener(listener);
        }
    }

    /**
     * Needs the view: refreshLayout stays null until initRefreshLayout runs.
     */
    public void setEnableLoadMore(boolean enableLoadMore) {
        refreshLayout.setEnableLoadMore(enableLoadMore);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    public void bindImageData(@NonNull List<ImageViewModel> images) {
        imageAdapter.bindData(images);
    }

    public void bindVideoData(@NonNull List<VideoModel> videos) {
        videoAdapter.bindData(videos);
    }

    public void addImageData(@NonNull List<ImageViewModel> images) {
        imageAdapter.addData(images);
    }

    public void addVideoData(@NonNull List<VideoModel> videos) {
        videoAdapter.addData(videos);
    }

    /**
     * The default of 9 applies only when a bundle exists without maxCount; with no bundle at all,
     * every field keeps its Java default.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            mediaType = arguments.getString(ARGUMENT_TYPE);
            pageTitle = arguments.getString(ARGUMENT_TITLE);
            maxSelectCount = arguments.getInt(ARGUMENT_COUNT, 9);
        }
    }

    /**
     * refreshChooseState relies on chooseButton, moveTips, bottomRecyclerView and selectedAdapter,
     * which exist only after this runs.
     */
    public final void initViews() {
        initTitleBar();
        initCloseButton();
        initRefreshLayout();
        initRecyclerView();
        initChooseButton();
        initBottomBar();
    }

    public final void initBottomBar() {
        RelativeLayout bottomBar = mRootView.findViewById(R.id.bottomBar);
        // Hidden in video mode, where a video is returned from onActivityResult rather than
        // through the choose button.
        bottomBar.setVisibility(mediaType.equals(Type.IMAGE) ? View.VISIBLE : View.GONE);
    }

    public final void initChooseButton() {
        chooseButton = mRootView.findViewById(R.id.chooseButton);
        // Stays disabled until refreshChooseState sees at least one selected image.
        chooseButton.setEnabled(false);
        chooseButton.setOnClickListener(this::confirmSelection);
    }

    public final void initTitleBar() {
        TextView title = mRootView.findViewById(R.id.galleryTitle);
        title.setText(pageTitle);
        TextView pickMedia = mRootView.findViewById(R.id.galleryButton);
        if (mediaType.equals(Type.IMAGE)) {
            pickMedia.setVisibility(View.VISIBLE);
        } else if (mediaType.equals(Type.VIDEO)) {
            pickMedia.setVisibility(View.GONE);
        }
        // The 10dp expansion makes the small text button easier to tap.
        ViewUtil.expandTouchZone(pickMedia, DisplayUtil.dp2px(10));
        ViewUtil.onClick(pickMedia, mArg -> pickMedia(pickMedia, mArg));
    }

    public final void initCloseButton() {
        ImageView closeButton = mRootView.findViewById(R.id.closeButton);
        ViewUtil.expandTouchZone(closeButton, DisplayUtil.dp2px(10));
        ViewUtil.onClick(closeButton, this::closePage);
    }

    public final void initRefreshLayout() {
        refreshLayout = mRootView.findViewById(R.id.smartRefresh);
        // Pull-to-refresh is off, so the listener serves only load-more paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(refreshListener);
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = mRootView.findViewById(R.id.recyclerView);
        // Three columns here match the divisor used for imageWidth in initAdapters.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerItemDecoration(3, new Rect(0, 0, 0, DisplayUtil.dp2px(8))));
        if (mediaType.equals(Type.IMAGE)) {
            recyclerView.setAdapter(imageAdapter);
        } else if (mediaType.equals(Type.VIDEO)) {
            recyclerView.setAdapter(videoAdapter);
        }
        moveTips = mRootView.findViewById(R.id.moveTips);
        bottomRecyclerView = mRootView.findViewById(R.id.bottomRecyclerView);
        bottomRecyclerView.setHasFixedSize(true);
        SelectedItemDecoration selectedItemDecoration = new SelectedItemDecoration();
        bottomRecyclerView.addItemDecoration(selectedItemDecoration);
        selectedAdapter = new SelectedImageAdapter();
        selectedAdapter.setDeleteListener(this::removeSelectedImage);
        bottomRecyclerView.setAdapter(selectedAdapter);
        // Dragging in the bottom strip reorders the selection. A lifted item is raised 5dp and
        // slightly faded, and each move is applied to both the strip and the image adapter so the
        // two orders stay the same.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(new ItemTouchListener() {
            @Override
            public void onItemSelected(@NonNull View itemView) {
                itemView.setAlpha(0.9f);
                itemView.setTranslationZ(DisplayUtil.dp2px(5));
            }

            @Override
            public void onItemReleased(@NonNull View itemView) {
                itemView.setAlpha(1f);
                itemView.setTranslationZ(0);
            }

            // Swipe delete and drop completion need no handling here; removal goes through the
            // strip's delete listener.
            @Override
            public void onItemDelete(int viewHolderPosition) {
            }

            @Override
            public void onItemDone(int viewHolderPosition) {
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                selectedAdapter.moveData(fromPosition, toPosition);
                imageAdapter.swapIndex(fromPosition, toPosition);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(bottomRecyclerView);
    }

    private void readImageModels() {
        imageModels = MediaUtils.getAllImages(mActivity, MediaStore.Images.ImageColumns.DATE_ADDED, 1);
    }

    public final void initAdapters() {
        readImageModels();
        // Cell width is the screen width minus 12dp margins on both sides and two 8dp gaps, split
        // across three columns. For example, a 1080px screen at density 3 gives (1080 - 72 - 48) /
        // 3 = 320px.
        int imageWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(12) * 2 - DisplayUtil.dp2px(8) * 2) / 3;
        imageAdapter = new GalleryImageAdapter(imageWidth, maxSelectCount);
        imageAdapter.setSelectListener(new GalleryImageAdapter.OnSelectListener() {
            @Override
            public void onSelected(List<ImageViewModel> selects) {
                refreshChooseState(selects);
            }

            @Override
            public void onShow(int position, List<ImageViewModel> pageImages, ArrayList<ImageViewModel> allImages) {
                DataHolder.getInstance().setString(ARGUMENT_IMAGE, BrowserUtil.createImageDataForGallery(pageImages, position));
                DataHolder.getInstance().setInt("source", BrowserActivity.Source.GALLERY_IMAGE);
                DataHolder.getInstance().setInt("maxCount", maxSelectCount);
                DataHolder.getInstance().setArrayList("imageAll", allImages);
                QJLauncher.launchBrowser(mActivity, 104);
            }
        });
        videoAdapter = new GalleryVideoAdapter(imageWidth);
        videoAdapter.setSelectListener(this::previewVideo);
    }

    /**
     * Records the video's date before launching the browser so onActivityResult can return it with
     * the chosen path. Long.parseLong throws if the date string is non-empty but not numeric.
     */
    private void previewVideo(int position, List<VideoModel> videos, VideoModel selected) {
        if (!FP.empty(selected.getDateAdd())) {
            videoDate = Long.parseLong(selected.getDateAdd());
        }
        DataHolder.getInstance().setString(ARGUMENT_IMAGE, BrowserUtil.createVideoDataForGallery(videos, position));
        DataHolder.getInstance().setInt("source", BrowserActivity.Source.GALLERY_VIDEO);
        QJLauncher.launchBrowser(mActivity, BrowserActivity.REQUEST_CODE_BROWSER_VIDEO);
    }

    /**
     * With 2 images, the button shows button_add_image formatted with 2, is enabled, and shows the
     * strip. With 0 images, the button shows plain button_add, is disabled, and the strip and tip
     * are hidden. The tip is also hidden when maxSelectCount is 1, since a single image cannot be
     * reordered.
     */
    public final void refreshChooseState(List<ImageViewModel> images) {
        chooseButton.setText(images.size() > 0 ?
                DisplayUtil.getString(R.string.button_add_image, images.size()) :
                DisplayUtil.getString(R.string.button_add));
        chooseButton.setEnabled(images.size() > 0);
        bottomRecyclerView.setVisibility(images.size() > 0 ? View.VISIBLE : View.GONE);
        moveTips.setVisibility(images.size() > 0 && maxSelectCount > 1 ? View.VISIBLE : View.GONE);
        selectedAdapter.bindData(images);
    }

    /**
     * Clearing the selection by path in the grid keeps its selection state in step with the strip.
     */
    private void removeSelectedImage(ImageViewModel selectedImage) {
        selectedAdapter.deleteData(selectedImage);
        imageAdapter.setSelected(selectedImage.getModel().getPath(), false);
    }

    private void closePage(Object object) {
        mActivity.finish();
    }

    /**
     * Unwraps each selected view model to its ImageModel and returns them under the images key, in
     * the adapter's selection order. The tracking call runs after finish.
     */
    @SensorsDataInstrumented
    private void confirmSelection(View view) {
        Intent result = new Intent();
        ArrayList<ImageModel> images = new ArrayList<>();
        for (int i = 0; i < imageAdapter.getSelectImages().size(); i++) {
            images.add(imageAdapter.getSelectImages().get(i).getModel());
        }
        result.putParcelableArrayListExtra(ARGUMENT_IMAGE, images);
        mActivity.setResult(Activity.RESULT_OK, result);
        mActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void pickMedia(TextView btnPickMedia, Object arg) {
        // Counts the current image selections: with maxSelectCount 9 and 9 already chosen, a toast
        // is shown instead of opening the picker.
        if (imageAdapter.getSelectImages().size() < maxSelectCount) {
            if (mediaType.equals(Type.IMAGE)) {
                // Only JPEG, GIF and PNG are offered, and the result returns under code 200.
                FileManagerUtil.startGalleryForPicture(mActivity, 200,
                        new String[]{"image/jpeg", "image/gif", "image/png"});
                btnPickMedia.setVisibility(View.VISIBLE);
            } else if (mediaType.equals(Type.VIDEO)) {
                FileManagerUtil.startGalleryForVideo(mActivity, 201);
            }
        } else {
            new QJToast(mActivity).setNoImageMode().setText(R.string.publish_upload_image_size_limit);
        }
    }

    /**
     * Handles a path resolved from the system picker in three cases. An already selected path
     * gives a duplicate toast, and an oversized file gives a size-limit toast. Otherwise the image
     * becomes selected, either by marking the existing grid item or by creating a model that is
     * added to the grid, the selection and imageModels.
     */
    private void addPickedImage(String path) {
        if (PublishUtil.includeViewModel(imageAdapter.getSelectImages(), path)) { // 判断是否已经存在相同图片
            new QJToast(mActivity).setNoImageMode().setText(R.string.publish_image_same);

        } else if (FileUtils.getFileLength(path) <= 12582912L) { // 判断图片大小是否小于12M
            if (!PublishUtil.includeViewModel(imageModels, path)) {
                // The first argument is the selection count plus one, for example 3 when two
                // images are already selected.
                ImageViewModel imageViewModel = PublishUtil.createImageViewModel(imageAdapter.getSelectImages().size() + 1, true, path);
                imageAdapter.addData(imageViewModel);
                imageAdapter.getSelectImages().add(imageViewModel);
                imageModels.add(imageViewModel);
            } else {
                imageAdapter.setSelected(path, true);
            }
            refreshChooseState(imageAdapter.getSelectImages());
        } else {
            new QJToast(mActivity).setNoImageMode().setText(R.string.publish_image_size_limit);
        }
    }

    @Override
    public boolean isStatusBarTextDark() {
        return false;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_gallery;
    }
}
