/*
 * Shows pictures or videos full screen in a PhotoBrowser and returns what the user changed to the
 * calling screen. loadArguments reads the JSON content, image models, selection cap and source
 * mode from the shared DataHolder singleton, and onDestroy clears that holder. The source mode
 * decides the title state, which bottom bar is added, and which extras finish packs into the
 * result. Title callbacks (delete, select, unselect), the video confirm button and page changes
 * update the shared fields deletedImages, imageModels, videoDeleted and videoSelected. Taps, the
 * exit gesture, the back button, an empty browser and a hide-avatar event all end in finish.
 */
package com.lorbefen.android.business.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseActivity;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.browser.overlay.BrowserBottomAvatarEdit;
import com.lorbefen.android.business.browser.overlay.BrowserTitle;
import com.lorbefen.android.business.browser.overlay.BrowserVideoBottom;
import com.lorbefen.android.business.browser.overlay.PhotoBrowserOverlay;
import com.lorbefen.android.business.browser.util.BrowserUtil;
import com.lorbefen.android.business.browser.video.VideoPlayerProxy;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.eventbus.BindEventBus;
import com.lorbefen.android.eventbus.Event;
import com.lorbefen.android.eventbus.EventBusHelper;
import com.lorbefen.android.eventbus.EventCode;
import com.lorbefen.android.player.QJVideoPlayer;
import com.lorbefen.android.player.core.impl.ScaleType;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DataHolder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.jalvavik.android.photobrowser.core.api.PhotoBrowser;
import com.jalvavik.android.photobrowser.core.api.bean.BrowserArticleItem;
import com.jalvavik.android.photobrowser.core.api.listener.OnGestureListener;
import com.jalvavik.android.photobrowser.core.api.listener.OnPhotoTapListener;
import com.jalvavik.android.photobrowser.core.api.listener.OnViewTapListener;
import com.jalvavik.android.photobrowser.core.api.listener.UICallback;
import com.jalvavik.android.photobrowser.core.model.listener.OnScrollListener;
import com.jalvavik.base.foundation.Foundation;
import com.jalvavik.base.foundation.utils.log.LogImpl;
import com.jalvavik.base.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@BindEventBus
public class BrowserActivity extends BaseActivity {

    private PhotoBrowser photoBrowser;
    private BrowserTitle browserTitle;
    /**
     * URLs of pictures removed in PUBLISH_IMAGE mode, created in initTitle and returned under
     * Argument.DELETE.
     */
    private ArrayList<String> deletedImages;
    private ArrayList<ImageViewModel> imageModels;
    /**
     * Upper bound on imageModels size enforced by onSelect; the default is 0 when no count was
     * stored.
     */
    private int maxCount;
    private int source;
    private String json;
    private boolean videoDeleted;

    public static final String RESULT_VIDEO_PATH = "result_video";
    public static final String RESULT_VIDEO_DEL = "result_video_del";
    public static final String RESULT_VIDEO_DURATION = "result_video_duration";
    /**
     * Set only by confirmVideoSelect once the duration check passes; finish adds the video path
     * and duration only when it is true.
     */
    private boolean videoSelected;

    public static final int REQUEST_CODE_BROWSER_VIDEO = 1001;

    public static final int REQUEST_CODE_PUBLISH = 1000;

    /**
     * Mode codes read from Argument.SOURCE; the same value drives BrowserTitle.changeStatus, the
     * bottom bar choice and the result extras in finish.
     */
    public @interface Source {
        int NORMAL = 0;
        int GALLERY_IMAGE = 1;
        int PUBLISH_IMAGE = 2;
        int PUBLISH_VIDEO = 3;
        int GALLERY_VIDEO = 4;
        int AVATAR_EDIT = 5;
    }

    /**
     * Keys into DataHolder for the inputs; IMAGE and DELETE are also reused as extra keys in the
     * result intent.
     */
    public @interface Argument {
        String JSON = "images";
        String IMAGE = "imageAll";
        String DELETE = "imageDeleted";
        String SOURCE = "source";
        String COUNT = "maxCount";
    }

    /**
     * A tap on a photo or on the surrounding view closes the browser, so results are delivered at
     * once.
     */
    private final OnPhotoTapListener photoTapListener = (view, x, y) -> onPhotoTap(view, x, y);

    private final OnViewTapListener viewTapListener = (view, x, y) -> onViewTap(view, x, y);

    /**
     * Only onExit and the alpha callbacks act; drag, release, fling and scale events are ignored
     * here.
     */
    private final OnGestureListener gestureListener = new OnGestureListener() {
        @Override
        public void onDrag(float x, float y, float scale) {
        }

        @Override
        public void onDragRelease(boolean mSharePageOut, float dx, float dy) {
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
        }

        @Override
        public void onExit() {
            finish();
        }

        @Override
        public int getBackgroundAlphaByGesture() {
            // Starting alpha for the gesture fade is 255, fully opaque.
            return 255;
        }

        @Override
        public void onBackgroundAlphaChangingByGesture(int alpha) {
            // Maps the 0 to 255 alpha to the view's 0 to 1 range, e.g. 128 becomes about 0.502.
            photoBrowser.setAlpha(alpha * 1.0f / 255);
        }
    };

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollExit() {
        }

        @Override
        public void onFlingDown(float startX, float startY) {
        }

        @Override
        public void onFlingUp(float startX, float startY) {
        }

        @Override
        public int getBackgroundAlphaByScroll() {
            return 255;
        }

        @Override
        public void onBackgroundAlphaChangingByScroll(int alpha) {
            photoBrowser.setAlpha(alpha * 1.0f / 255);
        }
    };

    private void onPhotoTap(View view, float x, float y) {
        finish();
    }

    private void onViewTap(View view, float x, float y) {
        finish();
    }

    @Override
    public PVInfo getPageInfo() {
        // No page-view info is reported for this screen.
        return null;
    }

    @Override
    public boolean isStatusBarTextDark() {
        // Light status bar text over the dark browser background.
        return false;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Each mode returns only the data it changed; NORMAL and AVATAR_EDIT return an empty
        // intent.
        switch (source) {
            case Source.NORMAL:
                break;
            case Source.GALLERY_IMAGE:
                intent.putParcelableArrayListExtra(Argument.IMAGE, imageModels);
                break;
            case Source.PUBLISH_IMAGE:
                intent.putStringArrayListExtra(Argument.DELETE, deletedImages);
                break;
            case Source.PUBLISH_VIDEO:
                intent.putExtra(RESULT_VIDEO_DEL, videoDeleted);
                break;
            case Source.GALLERY_VIDEO:
                if (videoSelected) {
                    intent.putExtra(RESULT_VIDEO_PATH, photoBrowser.getCurrentPhotoUrl());
                    intent.putExtra(RESULT_VIDEO_DURATION, photoBrowser.getCurrentVideoDuration());
                }
            default:
                break;
        }
        // The result is RESULT_OK in every mode, so callers tell outcomes apart by the extras.
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //photobrowser 初始化
        int currentSDK_INT = Build.VERSION.SDK_INT;
        // API 26 and 27 leave orientation unspecified; all other versions lock the screen to
        // portrait.
        if (currentSDK_INT != Build.VERSION_CODES.O && currentSDK_INT != Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        Foundation.init(QJApp.getApplication());
        Logger.setLoggerImpl(new LogImpl("Browser-"));

        // Arguments must load before the views, since initTitle and initBrowser branch on source.
        loadArguments();
        setContentView(R.layout.fragment_browser);
        initViews();
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the holder drops the arguments so a later launch does not see stale data.
        DataHolder.getInstance().clearData();
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onHideAvatarPreview(Event<Boolean> event) {
        // Only hide-avatar events whose payload is true close the screen; other codes pass
        // through.
        if (event.getCode() == EventCode.EVENT_CODE_HIDE_AVATAR_PREVIEW) {
            if (event.getData()) {
                finish();
            }
        }
    }

    private QJVideoPlayer createVideoPlayer() {
        QJVideoPlayer player = new QJVideoPlayer(
                this, 5);
        player.setOnRenderingStartListener(null);
        player.setScaleType(ScaleType.SCALE_ASPECT_FIT);
        return player;
    }

    /**
     * Rejects a video longer than 300000 (five minutes if the duration is in milliseconds) and
     * keeps the screen open; otherwise marks it selected and finishes with its path and duration.
     */
    private void confirmVideoSelect() {
        if (photoBrowser.getCurrentVideoDuration() > 60 * 1000 * 5) {
            new QJToast(BrowserActivity.this).setNoImageMode().setText(R.string.publish_upload_video_length_limit);
            return;
        }
        videoSelected = true;
        finish();
    }

    private void loadArguments() {
        json = DataHolder.getInstance().getString(Argument.JSON, "");
        imageModels = DataHolder.getInstance().getParcelableArray(Argument.IMAGE);
        maxCount = DataHolder.getInstance().getInt(Argument.COUNT, 0);
        source = DataHolder.getInstance().getInt(Argument.SOURCE, 0);
    }

    private void initBrowser() {
        photoBrowser = findViewById(R.id.photoBrowser);

        try {
            LogUtil.d("BrowserActivity", "initBrowser-mJson:" + json);
            // Malformed JSON is only printed, leaving the browser without bound data while the
            // overlay is still set up.
            BrowserArticleItem browserArticleItem = BrowserArticleItem.parse(new JSONObject(json));
            photoBrowser.bindData(browserArticleItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // browserTitle must already exist here, which is why initViews calls initTitle before
        // initBrowser.
        PhotoBrowserOverlay overlay = new PhotoBrowserOverlay(BrowserActivity.this, browserTitle);
        // Only AVATAR_EDIT and GALLERY_VIDEO get a bottom bar; the video bar's button routes to
        // confirmVideoSelect.
        if (source == Source.AVATAR_EDIT) {
            overlay.setBottomView(new BrowserBottomAvatarEdit(BrowserActivity.this));
        } else if (source == Source.GALLERY_VIDEO) {
            BrowserVideoBottom bottomView = new BrowserVideoBottom(BrowserActivity.this);
            bottomView.setVideoSelectListener(() -> confirmVideoSelect());
            overlay.setBottomView(bottomView);
        }

        photoBrowser.bindView(overlay, new UICallback() {
            @Override
            public void onPageChanged(int total, int current) {
                // When the last item has been deleted the total drops to 0 and the screen closes.
                if (total == 0) {
                    finish();
                }
                browserTitle.setIndicator(current, total);
                if (source == Source.PUBLISH_IMAGE) {
                    // The indicator is 1-based, so page 3 of 5 gives index 2 to the title, which
                    // later hands it back to onDelete.
                    browserTitle.setIndex(current - 1);
                } else if (source == Source.GALLERY_IMAGE) {
                    // Marks the title with the current URL's position among the selected models,
                    // as computed by BrowserUtil.
                    browserTitle.setSelectIndex(BrowserUtil.getImageSelectedIndex(photoBrowser.getCurrentPhotoUrl(), imageModels));
                }
            }

            @Override
            public void onPhotoSelected(Drawable drawable) {

            }
        });
        // The player is wrapped in a proxy before being handed to the browser for video pages.
        VideoPlayerProxy playerProxy = new VideoPlayerProxy(createVideoPlayer());
        photoBrowser.setVideoPlayer(playerProxy);
    }

    /**
     * Requires photoBrowser to be assigned, so it runs after initBrowser.
     */
    private void bindListeners() {
        photoBrowser.setPhotoTapListener(photoTapListener);
        photoBrowser.setViewTapListener(viewTapListener);
        photoBrowser.setGestureListener(gestureListener);
        photoBrowser.setScrollListener(scrollListener);
    }

    private void initTitle() {
        browserTitle = new BrowserTitle(this);
        browserTitle.changeStatus(source);
        // Created here so onDelete always has a list to add to.
        deletedImages = new ArrayList<>();
        browserTitle.setUIListener(new BrowserTitle.UIListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onDelete(int currentIndex) {
                LogUtil.d("BrowserActivity", "onDelete-position:" + currentIndex);
                if (source == Source.PUBLISH_IMAGE) {
                    // The URL is read before deleteImage, since deletion moves the browser to
                    // another item.
                    deletedImages.add(photoBrowser.getCurrentPhotoUrl());
                } else if(source == Source.PUBLISH_VIDEO){
                    videoDeleted = true;
                }
                photoBrowser.deleteImage(currentIndex);
            }

            @Override
            public void onSelect() {
                // Only files up to 12582912 bytes (12 MB) can be selected.
                if (FileUtils.getFileLength(photoBrowser.getCurrentPhotoUrl()) <= 12 * 1024 * 1024) {
                    if (imageModels.size() < maxCount) {
                        // New models are numbered one past the current count, so with 2 selected
                        // the new one gets 3 and the title shows 3.
                        imageModels.add(PublishUtil.createImageViewModel(imageModels.size() + 1, true, Objects.requireNonNull(photoBrowser.getCurrentPhotoUrl())));
                        browserTitle.setSelectIndex(imageModels.size());
                    } else {
                        new QJToast(BrowserActivity.this).setNoImageMode().setText(DisplayUtil.getString(R.string.publish_upload_image_size_limit,maxCount)).show();
                    }
                } else {
                    new QJToast(BrowserActivity.this).setNoImageMode().setText(R.string.publish_image_size_limit);
                }

            }

            @Override
            public void onUnselect() {
                // Removes the current URL from imageModels through BrowserUtil; finish returns the
                // updated list in GALLERY_IMAGE mode.
                BrowserUtil.unSelectImage(photoBrowser.getCurrentPhotoUrl(), imageModels);
            }
        });
    }

    /**
     * Order matters: the title feeds the overlay built in initBrowser, and listeners need the
     * browser view.
     */
    private void initViews() {
        initTitle();
        initBrowser();
        bindListeners();
    }
}
