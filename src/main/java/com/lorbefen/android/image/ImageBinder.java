/*
 * Binds images into ImageView widgets from remote URLs, local files, byte buffers, drawable
 * resources or bitmaps, mostly through Glide. Entry points build a BindRequest and pass it to
 * bind(BindRequest), which chooses a path by type or infers one from the uri. Remote URLs are
 * fetched as bytes by ImageLoadManager, from its cache or a load, and then re-enter as a BUFFER
 * request, so display work for these types ends in bindLocal, which assembles Glide options and
 * transformations. A tag under R.id.image_bind_url records the URL last bound to a view, so bytes
 * that arrive after the view has been rebound or unbound are dropped. The two avoid-flash helpers
 * bypass Glide and decode on an RxJava io thread, then set the bitmap on the main thread.
 */
package com.lorbefen.android.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.lorbefen.android.R;
import com.lorbefen.android.image.manager.ImageLoadManager;
import com.lorbefen.android.image.ui.RoundImageTransformation;
import com.lorbefen.android.image.util.ImageUtils;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.GlobalEnv;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

public class ImageBinder {

    /**
     * Used by bindUrl2 to post its second bind instead of running it inside the first load's
     * callback.
     */
    public static Handler mHandler = GlobalEnv.getHandler();
    // 小图(头像等)的解码尺寸
    public static final int SMALL = 200;

    /**
     * URL图片绑定
     *
     * @param view 绑定目标视图
     * @param url  图片URL地址
     */
    public static void bind(final ImageView view, String url) {
        // Type is left at 0, so bind(BindRequest) infers URL or FILE from the uri prefix.
        bind(BindRequest.builder().view(view).uri(url).build());
    }

    /**
     * URL图片绑定
     *
     * @param view    绑定目标视图
     * @param url     图片URL地址
     * @param bgResId 默认背景资源
     */
    public static void bind(final ImageView view, String url, int bgResId) {
        bind(BindRequest.builder().view(view).uri(url).defaultResource(bgResId).build());
    }

    /**
     * URL图片绑定, 按指定尺寸解码
     */
    public static void bind(final ImageView view, String url, int size, int bgResId) {
        // Setting both width and height makes bindLocal override the decode size to size by size
        // instead of using the view's measured size.
        bind(BindRequest.builder().view(view).uri(url).width(size).height(size).defaultResource(bgResId).build());
    }

    /**
     * URL图片绑定
     *
     * @param view       绑定目标视图
     * @param url        图片URL地址
     * @param bgDrawable 默认背景Drawable
     */
    public static void bind(final ImageView view, String url, Drawable bgDrawable) {
        bind(BindRequest.builder().view(view).uri(url).defaultDrawable(bgDrawable).build());
    }

    /**
     * 仅 decode 图片数据，上屏时不切换
     */
    @SuppressLint("CheckResult")
    public static void bindAvoidFlash(final ImageView view, final byte[] buffer) {
        // Decoding runs on the io scheduler and the result is applied on the main thread; errors
        // are swallowed, so a failed decode leaves the view's current image in place.
        Single.just(buffer)
                .map(sourceBuffer -> decodedBuffer(sourceBuffer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The view is touched only if its activity is still alive, since the decode
                    // may finish after it is destroyed.
                    if (!ImageUtils.isActivityDestroy(view.getContext())) {
                        view.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                    //do nothing
                });
    }

    /**
     * 加载 gif 图
     *
     * @param view              目标图片控件
     * @param defaultResourceId 默认背景资源
     * @param gifUrl            图片地址
     * @param loopCount         设置循环播放次数 1 ～ n 次
     */
    public static void bindGif(final ImageView view, @DrawableRes int defaultResourceId,
                               String gifUrl, int loopCount) {
        // The placeholder shows while loading; both listener methods return false, so Glide still
        // handles failure and display itself.
        Glide.with(view)
                .asGif()
                .load(gifUrl)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // A loopCount of zero or less leaves the drawable's own loop setting
                        // unchanged.
                        if (resource != null && loopCount > 0) {
                            resource.setLoopCount(loopCount);
                        }
                        return false;
                    }
                })
                .placeholder(defaultResourceId)
                .into(view);
    }

    /**
     * 带边框的圆形图片绑定
     *
     * @param view      绑定目标视图
     * @param roundInfo 边框信息
     * @param url       图片地址
     * @param bgResId   默认背景资源
     */
    public static void bindRound(final ImageView view, RoundInfo roundInfo, String url, int bgResId) {
        // A non-null roundInfo makes bindLocal add a RoundImageTransformation after any scale
        // transformation.
        bind(BindRequest.builder().roundInfo(roundInfo).view(view).uri(url).defaultResource(bgResId).build());
    }

    /**
     * 本地图片绑定
     * 避免解码后上屏闪烁
     *
     * @param view 目标视图
     * @param file 本地文件
     */
    @SuppressLint("CheckResult")
    public static void bindLocalAvoidFlash(final ImageView view, final String file) {
        Single.just(file)
                .map(filePath -> {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the image bounds, so outWidth is known without
                    // allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file, options);
                    int width = options.outWidth;
                    // The ratio of image width to screen width becomes the sample size after
                    // truncation: a 3000 px image on a 1080 px screen gives 2.78, so inSampleSize
                    // is 2; anything narrower than the screen is clamped to 1, which is full size.
                    float widthRatio = (float) width / DisplayUtil.getScreenWidth();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (int) Math.max(widthRatio, 1);
                    return BitmapFactory.decodeFile(file, options);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    if (!ImageUtils.isActivityDestroy(view.getContext())) {
                        view.setImageBitmap(bitmap);
                    }
                }, throwable -> {
                    //do nothing
                });
    }

    /**
     * 显示圆角图片
     *
     * @param view         绑定目标视图
     * @param cornerCorner 圆角的角度
     * @param uri          图片地址
     */
    public static void bindRoundCorner(final ImageView view, int cornerCorner, String uri, int bgResId) {
        // A non-zero roundedCorner makes bindLocal append a RoundedCorners transformation.
        bind(BindRequest.builder().roundedCorner(cornerCorner).view(view).uri(uri).defaultResource(bgResId).build());
    }

    /**
     * 显示圆角图片
     *
     * @param view     绑定目标视图
     * @param uri      图片地址
     * @param bgDrawable 默认背景资源
     */
    public static void bindRoundCorner(final ImageView view, int cornerCorner, String uri, Drawable bgDrawable) {
        bind(BindRequest.builder().roundedCorner(cornerCorner).view(view).uri(uri).defaultDrawable(bgDrawable).build());
    }

    /**
     * 取消URL图片绑定
     *
     * @param uri URL地址
     */
    public static void cancel(String uri) {
        ImageLoadManager.getInstance().cancel(uri);
    }

    /**
     * 清除图片绑定
     *
     * @param view complete bind view
     * @param uri  complete bind url
     */
    public static void unbind(View view, String uri) {
        if (view == null) {
            return;
        }
        // The tag is cleared before the destroyed-activity check, so a pending download for the
        // old URL fails hasImageTag and is not bound even if the rest is skipped.
        ImageBinder.setImageTag(view, "");
        if(ImageUtils.isActivityDestroy(view.getContext())) {
            return;
        }
        // The Glide request on the view is cleared and the ImageLoadManager download for the uri
        // is cancelled; both are skipped when the activity is gone.
        Glide.with(view).clear(view);
        ImageBinder.cancel(uri);
    }

    /**
     * 按请求类型绑定图片，未指定类型时根据 uri 推断
     *
     * @param bindRequest 绑定请求
     */
    public static void bind(BindRequest bindRequest) {
        // Each explicit type goes straight to its path; RESID, BITMAP, BUFFER and FILE all end in
        // bindLocal.
        if(bindRequest.type == ImageType.URL) {
            bindUrl(bindRequest);
        } else if(bindRequest.type == ImageType.URL2) {
            bindUrl2(bindRequest);
        } else if (bindRequest.type == ImageType.RESID || bindRequest.type == ImageType.BITMAP) {
            bindLocal(bindRequest);
        } else if (bindRequest.type == ImageType.BUFFER || bindRequest.type == ImageType.FILE){
            bindLocal(bindRequest);
        } else {
            // Inference when type is 0 and uri is non-empty: a uri starting with "http" (https
            // included) becomes URL with priority 1, anything else is treated as a file path. The
            // request object itself is rewritten. An empty uri or unknown type only shows the
            // default image.
            if(bindRequest.type == 0 && !FP.empty(bindRequest.uri) ) {
                if(bindRequest.uri.startsWith("http")) {
                    bindRequest.type = ImageType.URL;
                    bindRequest.priority = 1;
                    bindUrl(bindRequest);
                    return;
                } else {
                    bindRequest.type = ImageType.FILE;
                    bindLocal(bindRequest);
                    return;
                }
            }
            setImageDefault(bindRequest);
        }
    }

    private static void bindUrl(BindRequest bindRequest) {
        if(invalidCheck(bindRequest)) {
            return;
        }
        final ImageView imageView = getImageView(bindRequest);
        if(imageView == null) {
            return;
        }
        // The tag is set before the cache lookup so that the loader callback below can tell
        // whether the view still wants this uri.
        setImageTag(imageView, bindRequest.uri);
        // The default image is shown at once and stays until the fetched bytes are decoded.
        setImageDefault(bindRequest);

        // On a cache hit the observer's onReady runs synchronously, before the bytes are bound as
        // a BUFFER request.
        byte[] buffer = ImageLoadManager.getInstance().getCached(bindRequest.uri);
        if(buffer != null) {
            if(bindRequest.observer != null) {
                bindRequest.observer.onReady(bindRequest.uri);
            }
            bind(bindRequest, buffer);
            return;
        }

        // The loader callback captures this request, so the strong view field is swapped for a
        // weak reference; a pending download then does not keep the view alive, and getImageView
        // reads the reference from here on.
        bindRequest.imageViewWeakReference = new WeakReference<>(bindRequest.view);
        bindRequest.view = null;
        ImageLoadManager.Request request = ImageLoadManager.Request.builder()
                .url(bindRequest.uri)
                .tag(bindRequest.tag)
                .priority(bindRequest.priority)
                .storage(bindRequest.storage)
                .observer(new ImageLoadManager.LoadObserver() {
                    @Override
                    public void onCancel(String url) {
                        if(bindRequest.observer != null) {
                            bindRequest.observer.onCancel(url);
                        }
                    }

                    @Override
                    public void onFailed(String url) {
                        if(bindRequest.observer != null) {
                            bindRequest.observer.onFailed();
                        }
                    }

                    @Override
                    public void onReady(String uri, byte[] buffer) {
                        // If the view has been collected the result is dropped and the caller's
                        // observer is not notified.
                        ImageView bindView = getImageView(bindRequest);
                        if(bindView == null) {
                            return;
                        }
                        if(bindRequest.observer != null) {
                            bindRequest.observer.onReady(uri);
                        }
                        // The observer is told the load is ready even when the view has since been
                        // rebound to another uri; only the bind is skipped in that case.
                        if(hasImageTag(bindView, uri)) {
                            bind(bindRequest, buffer);
                        }
                    }
                })
                .build();
        ImageLoadManager.getInstance().load(request);
    }

    /**
     * Loads uri first and, once its bytes are ready, binds uri2 into the same view as a plain URL
     * request. Any observer the caller set is replaced.
     */
    private static void bindUrl2(BindRequest bindRequest) {
        bindRequest.observer = new Observer() {
            @Override
            public void onReady(String url) {
                // Posting defers the rewrite until the current bind of the first image has
                // finished with this same request object. The defaults are cleared so
                // setImageDefault leaves the first image visible during the second load, and the
                // observer is nulled so the second load does not trigger another round. If the
                // weak reference is already empty, view is null and invalidCheck stops the bind.
                mHandler.post(() ->{
                        bindRequest.uri = bindRequest.uri2;
                        bindRequest.priority = 1;
                        bindRequest.type = ImageType.URL;
                        bindRequest.observer = null;
                        bindRequest.defaultDrawable = null;
                        bindRequest.defaultResource = 0;
                        bindRequest.view = getImageView(bindRequest);
                        bind(bindRequest);
                });
            }
        };

        bindUrl(bindRequest);
    }

    private static void bindLocal(BindRequest bindRequest) {
        if(invalidCheck(bindRequest)) {
            return;
        }
        ImageView bindView = getImageView(bindRequest);
        if(bindView == null) {
            return;
        }

        // A zero width or height falls back to the view's current size, e.g. width 0 on a 300 px
        // wide view gives 300.
        int targetWidth = bindRequest.width == 0 ? bindView.getWidth() : bindRequest.width;
        int targetHeight = bindRequest.height == 0 ? bindView.getHeight() : bindRequest.height;

        RequestOptions options = getRequestOptions();
        options.override(targetWidth, targetHeight);

        List<Transformation> transformations = new ArrayList<>();

        // The scale transformation goes first in the list, so corner rounding and borders added
        // later are drawn on the already cropped or fitted image.
        BitmapTransformation bitmapTransformation = getImageScaleType(bindView);
        if (bitmapTransformation != null) {
            transformations.add(bitmapTransformation);
        }

        // A resource id takes precedence over a drawable, and the same choice is used for both
        // placeholder and error.
        if (bindRequest.defaultResource != 0) {
            options.placeholder(bindRequest.defaultResource)
                    .error(bindRequest.defaultResource);
        } else if (bindRequest.defaultDrawable != null) {
            options.placeholder(bindRequest.defaultDrawable)
                    .error(bindRequest.defaultDrawable);
        }

        // The time-based signature gives each call a distinct cache key, so neither a memory nor a
        // disk cache entry from an earlier call is reused.
        if (bindRequest.noCache) {
            options.skipMemoryCache(true)
                    .signature(new ObjectKey("" + System.currentTimeMillis()));
        } else {
            options.skipMemoryCache(false);
        }

        if (bindRequest.unableTransform) {
            options.dontTransform();
        }

        if (bindRequest.decodeFormat != null) {
            options.format(bindRequest.decodeFormat);
        }

        if (bindRequest.roundedCorner != 0) {
            transformations.add(new RoundedCorners(bindRequest.roundedCorner));
        }

        // borderColor is read as a color resource id; 0 falls back to R.color.white.
        if (bindRequest.roundInfo != null) {
            transformations.add(new RoundImageTransformation(bindRequest.roundInfo.borderWidth,
                    bindView.getContext().getResources().getColor(bindRequest.roundInfo.borderColor == 0 ?
                    R.color.white : bindRequest.roundInfo.borderColor)));
        }

        // For animated WebP the transformations are wrapped so each frame gets them; with none
        // collected, CenterCrop is used so the frames are still fitted.
        if (bindRequest.isDynamic()) {
            if (FP.empty(transformations)) {
                transformations.add(new CenterCrop());
            }
            options.transform(WebpDrawable.class, new WebpDrawableTransformation(new MultiTransformation(transformations)));
        } else {
            if (!FP.empty(transformations)) {
                options.transform(new MultiTransformation(transformations));
            }
        }

        // FILE re-tags the view with its path; BUFFER skips the disk cache because the bytes are
        // already in memory, and may cross-fade over 200 ms.
        switch (bindRequest.type) {
            case ImageType.FILE:
                setImageTag(bindView, bindRequest.uri);
                Glide.with(bindView).load(bindRequest.uri).apply(options).into(bindView);
                break;
            case ImageType.BUFFER:
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                RequestBuilder<Drawable> requestBuilder = Glide.with(bindView).load(bindRequest.buffer).apply(options);
                if(bindRequest.transition) {
                    requestBuilder.transition(DrawableTransitionOptions.withCrossFade(200));
                }
                requestBuilder.into(bindView);
                break;
            case ImageType.RESID:
                Glide.with(bindView).load(bindRequest.resId).apply(options).into(bindView);
                break;
            case ImageType.BITMAP:
                Glide.with(bindView).load(bindRequest.bitmap).apply(options).into(bindView);
                break;
        }
    }

    /**
     * 图片绑定
     *
     * @param bindRequest 绑定请求
     * @param buffer      图片二进制数据
     */
    private static void bind(BindRequest bindRequest, byte[] buffer) {
        // Fetched bytes are turned into a BUFFER request on the same object, so the caller's
        // options such as size, corners and defaults still apply.
        bindRequest.buffer = buffer;
        bindRequest.type = ImageType.BUFFER;
        bindLocal(bindRequest);
    }

    @SuppressLint("CheckResult")
    private static RequestOptions getRequestOptions() {
        RequestOptions requestOptions = new RequestOptions();
        if (Build.VERSION.SDK_INT >= 28) {
            requestOptions.downsample(DownsampleStrategy.NONE);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            requestOptions.disallowHardwareConfig();
        }
        return requestOptions;
    }

    /**
     * Same two-pass sampling as bindLocalAvoidFlash, applied to an in-memory buffer; the sample
     * size comes from width only.
     */
    private static Bitmap decodedBuffer(byte[] buffer) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        int width = options.outWidth;
        float widthRatio = (float) width / DisplayUtil.getScreenWidth();
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.max(widthRatio, 1);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
    }

    /**
     * Only CENTER_CROP, FIT_CENTER and CENTER_INSIDE map to a transformation; other scale types
     * add none.
     */
    private static BitmapTransformation getImageScaleType(ImageView v) {
        switch(v.getScaleType()) {
            case CENTER_CROP:
                return new CenterCrop();
            case FIT_CENTER:
                return new FitCenter();
            case CENTER_INSIDE:
                return new CenterInside();
            default:
                return null;
        }
    }

    /**
     * Does nothing when neither default is set, so the view keeps whatever it was showing.
     */
    private static void setImageDefault(BindRequest bindRequest) {
        ImageView imageView = getImageView(bindRequest);
        if(imageView != null) {
            if(bindRequest.defaultResource != 0) {
                imageView.setImageResource(bindRequest.defaultResource);
            } else if(bindRequest.defaultDrawable != null){
                imageView.setImageDrawable(bindRequest.defaultDrawable);
            }
        }
    }

    /**
     * The strong view field is preferred; once bindUrl has moved it to the weak reference, the
     * result is null after the view is collected.
     */
    private static ImageView getImageView(BindRequest bindRequest) {
        if(bindRequest.view != null) {
            return bindRequest.view;
        }
        if(bindRequest.imageViewWeakReference != null) {
            return bindRequest.imageViewWeakReference.get();
        }
        return null;
    }

    /**
     * Returns true to abort the bind. RESID and BITMAP pass without a uri; other types need a uri
     * or a buffer, and with neither the default image is shown before aborting.
     */
    private static boolean invalidCheck(BindRequest bindRequest) {
        if(bindRequest == null) {
            return true;
        }
        ImageView imageView = getImageView(bindRequest);
        if(imageView == null || ImageUtils.isActivityDestroy(imageView.getContext())) {
            return true;
        }
        if((bindRequest.type == ImageType.RESID || bindRequest.type == ImageType.BITMAP)) {
            return false;
        }
        if(!FP.empty(bindRequest.uri) || !FP.empty(bindRequest.buffer)) {
            return false;
        }
        setImageDefault(bindRequest);
        return true;
    }

    private static void setImageTag(View view, String uri) {
        if(view != null) {
            view.setTag(R.id.image_bind_url, uri);
        }
    }

    /**
     * An empty uri never matches, so the "" tag written by unbind matches no download.
     */
    private static boolean hasImageTag(View view, String uri) {
        if(FP.empty(uri)) {
            return false;
        }
        return uri.equals(view.getTag(R.id.image_bind_url));
    }

    /**
     * Source-only constants; a type of 0 means unset and is inferred from the uri in
     * bind(BindRequest).
     */
    @IntDef({
            ImageType.URL,
            ImageType.FILE,
            ImageType.BUFFER,
            ImageType.URL2,
            ImageType.RESID,
            ImageType.BITMAP,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
        int URL = 1;
        int FILE = 2;
        int BUFFER = 3;
        int URL2 = 5;
        int RESID = 6;
        int BITMAP = 7;
    }

    /**
     * borderWidth is passed as is to RoundImageTransformation; borderColor is a color resource id.
     */
    @Builder
    @AllArgsConstructor
    public static class RoundInfo {
        private int borderWidth;
        private int borderColor;
    }

    /**
     * Binding rewrites fields in place (type, priority, view, buffer, observer, defaults), so
     * after a call an instance may hold BUFFER type and a null view.
     */
    @Getter
    @Builder
    @AllArgsConstructor
    public static class BindRequest {
        @ImageType
        private int type;
        private ImageView view;
        private String uri;
        private int resId;
        private Bitmap bitmap;
        private byte[] buffer;
        private String uri2;
        private int defaultResource;
        private Drawable defaultDrawable;
        private String tag;
        private int priority;
        private Observer observer;
        private String storage;
        private int width;
        private int height;
        private boolean noCache;
        private boolean transition;
        private boolean unableTransform;
        private int roundedCorner;
        private boolean isDynamic;
        private DecodeFormat decodeFormat;
        /**
         * Set by bindUrl when it drops the strong view reference; read through getImageView.
         */
        private WeakReference<ImageView> imageViewWeakReference;
        private RoundInfo roundInfo;
    }

    /**
     * Callbacks for URL binds, all empty by default. onReady runs synchronously on a cache hit or
     * from the loader callback otherwise; onCancel and onFailed are passed on from
     * ImageLoadManager.
     */
    public abstract static class Observer {
        public void onReady(String uri) {
        }
        public void onCancel(String uri) {
        }
        public void onFailed() {
        }
    }
}
