/*
 * Lets the user draw over a decoded image on a SurfaceView, with pan and pinch-zoom.
 * setImageResourcePath sets state 1, and redrawCanvas then builds canvasBitmap: the image on top,
 * padded downward and filled with a color sampled near its top-left corner. The int state selects
 * what redrawCanvas does: 1 rebuilds the bitmap, 2 recomputes the pan/zoom offsets before drawing,
 * 3 only draws, and 0 makes touches ignored. In a drawing mode, one finger extends currentPath in
 * bitmap coordinates, and the path moves into paths on ACTION_UP; MODE_NONE or two fingers pan and
 * zoom instead. Undo and redo move paths between paths and redoStack, and the listener gets both
 * counts after every redraw.
 */
package com.lorbefen.android.business.interview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description SurfaceView实现涂鸦效果
 */

@SuppressLint("ViewConstructor")
public class GraffitiView extends SurfaceView
        implements SurfaceHolder.Callback, ScaleGestureDetector.OnScaleGestureListener {

    public interface InitListener {
        void onInitBitmap(@ColorInt int bitColor);
    }

    public interface PathListChangeCallback {
        void onPathListChange(int pathSize, int redoSize);
    }

    /**
     * Extra space below the image, in view pixels; initBitmap divides it by baseScale to get
     * bitmap pixels.
     */
    public static final int EXTRA_HEIGHT_PX = DisplayUtil.dp2px(100);

    @IntDef({DrawMode.MODE_NONE, DrawMode.MODE_FREE, DrawMode.MODE_OVAL, DrawMode.MODE_RECT, DrawMode.MODE_LINE})
    public @interface DrawMode {
        int MODE_NONE = 0;   // 默认模式，非涂抹状态
        int MODE_FREE = 1;   // 自由线条模式
        int MODE_OVAL = 2;   // 椭圆形
        int MODE_RECT = 3;   // 矩形
        int MODE_LINE = 4;   // 直线
    }

    /**
     * 0 until an image loads, 1 when the bitmap must be rebuilt, 2 while panning or zooming, 3
     * while drawing or after path edits.
     */
    public int state;

    public int drawMode = DrawMode.MODE_NONE;

    public InitListener initListener;
    public PathListChangeCallback pathListChangeCallback;

    public Bitmap sourceBitmap;
    public Bitmap canvasBitmap;
    public int bitmapWidth;
    public int bitmapHeight;

    public Paint paint;
    public final ScaleGestureDetector scaleDetector;
    /**
     * startPoint is the touch-down point in view coordinates and anchors shapes; lastPoint is the
     * previous move point.
     */
    public final PointF startPoint;
    public final PointF lastPoint;
    /**
     * lastCenter is the pointer centroid from the previous event and drives panning; center is the
     * midpoint of two pointers and is the zoom focus.
     */
    public final PointF lastCenter;
    public final PointF center;

    public int viewWidth;
    public int viewHeight;

    public float translateDx = 0;
    public float translateDy = 0;
    /**
     * Screen position of the bitmap's top-left corner; after clamping it is 0 or negative.
     */
    public float offsetX;
    public float offsetY;
    /**
     * baseScale fits the bitmap width to the view and is the minimum zoom. scaleFactor is the last
     * pinch factor, and lastScale is the scale seen by the previous applyMatrix.
     */
    public float scale;
    public float baseScale;
    public float scaleFactor;
    public float lastScale = 0;
    public int pointerCount;

    public final Matrix matrix = new Matrix();
    /**
     * A copy-on-write list, so a drawing loop iterates a snapshot even if a path is added during
     * the loop.
     */
    public final List<Path> paths = new CopyOnWriteArrayList<>();
    public final Stack<Path> redoStack = new Stack<>();
    /**
     * The stroke in progress, in bitmap coordinates; it is not in paths until ACTION_UP.
     */
    public Path currentPath;

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
        startPoint = new PointF();
        lastPoint = new PointF();
        lastCenter = new PointF();
        center = new PointF();
        initPaint();
        // Drawing before the surface exists returns early, because lockCanvas gives null;
        // surfaceChanged triggers the first real draw.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // viewWidth must be set before initBitmap runs, since baseScale is derived from it.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        redrawCanvas();
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    /**
     * 设置图片路径（对外）
     */
    public void setImageResourcePath(String path) {
        sourceBitmap = BitmapFactory.decodeFile(path);
        // decodeFile returns null for an unreadable file; state stays unchanged, so an earlier
        // image remains.
        if (sourceBitmap == null) {
            Toast.makeText(getContext(), "图片加载失败", Toast.LENGTH_LONG).show();
            return;
        }
        // State 1 makes the next redraw reset paths and redo history and rebuild canvasBitmap.
        state = 1;
        drawMode = DrawMode.MODE_NONE;
        redrawCanvas();
    }

    /**
     * 撤销操作
     */
    public void undo() {
        if (paths.size() > 0) {
            // State 3 redraws without rebuilding the bitmap or moving the view.
            state = 3;
            redoStack.push(paths.remove(paths.size() - 1));
            currentPath = null;
            redrawCanvas();
        }
    }

    /**
     * 恢复操作
     */
    public void redo() {
        if (redoStack.size() > 0) {
            state = 3;
            paths.add(redoStack.pop());
            currentPath = null;
            redrawCanvas();
        }
    }

    /**
     * 清空操作
     */
    public void clear() {
        // redoStack is kept, so redo can still restore paths undone before the clear.
        state = 3;
        currentPath = null;
        paths.clear();
        redrawCanvas();
    }

    public Bitmap saveBitmap() {
        // Paths are stored in bitmap coordinates, so they are drawn unscaled onto a copy at bitmap
        // size; the stroke in progress is left out. Requires canvasBitmap, which exists only after
        // initBitmap.
        Bitmap bitmap = canvasBitmap.copy(canvasBitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    public void setDrawMode(@DrawMode int mode) {
        drawMode = mode;
        // MODE_NONE leaves state as it is, so the next one-finger move pans instead.
        if (drawMode != DrawMode.MODE_NONE) {
            state = 3;
        }
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    public void setPathListChangeCallback(PathListChangeCallback callback) {
        this.pathListChangeCallback = callback;
    }

    /**
     * Inverts drawContent's scale-then-translate: with offsetX -50 and scale 2, a view x of 150
     * maps to a bitmap x of 100.
     */
    public final float toBitmapX(float viewX) {
        return (viewX - offsetX) / scale;
    }

    public final float toBitmapY(float viewY) {
        return (viewY - offsetY) / scale;
    }

    /**
     * 统计像素颜色占比，超过的颜色占比就是背景色，做统计的像素点为统计左上方5x5的像素点
     *
     * @param bitmap 图片
     * @return 背景色
     */
    @ColorInt
    public final int findDominantColor(Bitmap bitmap) {
        // Samples the 25 pixels at x and y 1 to 5, skipping row and column 0, so the bitmap must
        // be at least 6 pixels wide and tall. Because of the strict comparison, ties go to the
        // color that first reached the top count.
        Map<Integer, Integer> pixelCountMap = new HashMap<>();
        @ColorInt int dominantColor = Color.TRANSPARENT;
        int pixel5x5 = 5;
        int maxCount = 0;
        for (int i = 1; i < pixel5x5 + 1; i++) {
            for (int j = 1; j < pixel5x5 + 1; j++) {
                int pixel = bitmap.getPixel(i, j);
                pixelCountMap.put(pixel, pixelCountMap.getOrDefault(pixel, 0) + 1);
                if (pixelCountMap.get(pixel) > maxCount) {
                    maxCount = pixelCountMap.get(pixel);
                    dominantColor = pixel;
                }
            }
        }
        return dominantColor;
    }

    public final void initBitmap() {
        if (sourceBitmap == null) {
            return;
        }
        currentPath = null;
        paths.clear();
        redoStack.clear();
        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();
        // With viewWidth 1080 and a bitmap 540 wide, both scales become 2.0.
        scale = baseScale = viewWidth / (bitmapWidth * 1.0f);

        // If EXTRA_HEIGHT_PX is 300 and the view is 1920 high, a 600-pixel image (1200 on screen)
        // fits, so the canvas grows to 960 to fill the view. A 1000-pixel image (2000 on screen)
        // does not, so it grows to 1150.
        if (viewHeight - EXTRA_HEIGHT_PX > bitmapHeight * baseScale) {
            bitmapHeight = (int) (viewHeight / baseScale);
        } else {
            bitmapHeight += (int) (EXTRA_HEIGHT_PX / baseScale);
        }

        // The sampled color also goes to the listener, which lets the host match its UI to the
        // padding.
        @ColorInt int bit_color = findDominantColor(sourceBitmap);
        canvasBitmap = createCanvasBitmap(sourceBitmap, bitmapWidth, bitmapHeight, bit_color);

        if (initListener != null) {
            initListener.onInitBitmap(bit_color);
        }
        currentPath = null;
        offsetX = 0;
        offsetY = 0;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Width is in bitmap units: drawContent applies the zoom matrix to paths, so on screen it
        // appears as 8 times scale.
        paint.setStrokeWidth(8);
        paint.setColor(Color.RED);
    }

    public final Bitmap createCanvasBitmap(Bitmap src, int width, int height, @ColorInt int bit_color) {
        // RGB_565 has no alpha; eraseColor fills the whole bitmap, so the padding below the source
        // shows the sampled color.
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        dst.eraseColor(bit_color);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(src, 0, 0, null);
        return dst;
    }

    public final void redrawCanvas() {
        LogUtil.e("drawBitMap", "mWidth:" + getWidth() + " mHeight:" + getHeight());
        // lockCanvas returns null while no surface is available; the state is kept and only
        // applied on a later redraw.
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }

        switch (state) {
            case 1:
                initBitmap();
                drawContent(canvas);
                break;
            case 2:
                applyMatrix();
                drawContent(canvas);
                break;
            case 3:
                drawContent(canvas);
                break;
            default:
                break;
        }

        // callback
        if (pathListChangeCallback != null) {
            // Runs on every redraw with committed and undone counts; currentPath is not counted.
            pathListChangeCallback.onPathListChange(paths.size(), redoStack.size());
        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    public final void drawContent(Canvas canvas) {
        if (canvasBitmap == null) {
            return;
        }
        // Scaling before translating maps bitmap coordinates to view coordinates; setMatrix makes
        // the bitmap-space paths line up with the image.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(canvasBitmap, matrix, null);
        canvas.setMatrix(matrix);
        for (Path p : paths) {
            canvas.drawPath(p, paint);
        }
        if (currentPath != null) {
            canvas.drawPath(currentPath, paint);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zoom changes only while panning/zooming and stays between baseScale and four times it.
        // With baseScale 2, scale 7.5 and factor 1.2, 9 clamps to 8, and scaleFactor becomes 1 so
        // clampOffset does not shift around the focus.
        if (state == 2) {
            scaleFactor = detector.getScaleFactor();
            scale *= scaleFactor;
            scale = Math.max(baseScale, Math.min(scale, baseScale * 4));
            if (scale == baseScale * 4) {
                scaleFactor = 1;
            }
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before any image loads, touches are consumed and ignored.
        if (state == 0) {
            return true;
        }

        // The detector gets every event so it can track pointers across the gesture.
        scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // Centroid of all pointers: (100,200) and (300,400) give (200,300).
        PointF newCenter = new PointF(0, 0);
        int pointerCount = event.getPointerCount();
        for (int n = 0; n < pointerCount; n++) {
            newCenter.offset(event.getX(n), event.getY(n));
        }
        newCenter.set(newCenter.x / pointerCount, newCenter.y / pointerCount);
        // When fingers are added or lifted the centroid jumps, so it is re-based to avoid a sudden
        // pan.
        if (pointerCount != this.pointerCount) {
            lastCenter.set(newCenter);
        }
        this.pointerCount = pointerCount;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (drawMode == DrawMode.MODE_NONE) {
                    break;
                }
                startPoint.set(x, y);
                lastPoint.set(x, y);
                currentPath = new Path();
                // The path starts in bitmap coordinates, so it stays fixed to the image under
                // later pan or zoom.
                currentPath.moveTo(toBitmapX(x), toBitmapY(y));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    if (drawMode == DrawMode.MODE_NONE) {
                        state = 2;
                    } else {
                        state = 3;
                        if (currentPath != null) {
                            PointF prevStart = new PointF(lastPoint.x, lastPoint.y);
                            lastPoint.set(x, y);
                            switch (drawMode) {
                                case DrawMode.MODE_FREE:
                                    addQuadPath(prevStart, lastPoint);
                                    break;
                                case DrawMode.MODE_OVAL:
                                    addOvalPath(prevStart, lastPoint, startPoint);
                                    break;
                                case DrawMode.MODE_RECT:
                                    addRectPath(prevStart, lastPoint, startPoint);
                                    break;
                                case DrawMode.MODE_LINE:
                                    addLinePath(prevStart, lastPoint, startPoint);
                                    break;
                            }
                            // A new stroke invalidates redo history as soon as it starts moving.
                            redoStack.clear();
                        }
                    }
                } else if (event.getPointerCount() == 2) {
                    // A second finger drops the stroke in progress and switches to pan/zoom.
                    updateCenter(event);
                    state = 2;
                    currentPath = null;
                }
                if (state == 2) {
                    translateDx = newCenter.x - lastCenter.x;
                    translateDy = newCenter.y - lastCenter.y;
                    lastCenter.set(newCenter);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.pointerCount = 0;
                // A stroke dropped by a two-finger gesture is null here, so it is never committed.
                if (drawMode != DrawMode.MODE_NONE && state == 3 && currentPath != null) {
                    paths.add(currentPath);
                }
                break;
            default:
                break;
        }

        // Every event redraws, so the view follows the finger.
        redrawCanvas();
        return true;
    }

    public final void updateCenter(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        // Midpoint of the first two pointers, used as the zoom focus in clampOffset.
        center.set((x0 + x1) / 2, (y0 + y1) / 2);
    }

    public final void applyMatrix() {
        matrix.reset();
        matrix.postScale(scale, scale);
        float translatedWidth = bitmapWidth * scale;
        float translatedHeight = bitmapHeight * scale;
        offsetX = clampOffset(translatedWidth, viewWidth, offsetX, center.x, translateDx);
        offsetY = clampOffset(translatedHeight, viewHeight, offsetY, center.y, translateDy);
        matrix.postTranslate(offsetX, offsetY);
        // Recording the scale lets the next call tell a pure pan from a zoom.
        lastScale = scale;
    }

    /**
     * Content smaller than the view is pinned to 0. Otherwise offset*f + c*(1-f) keeps the point
     * under the focus c in place while zooming, and when the scale is unchanged only the pan delta
     * is added. The result is clamped to [viewSize - translatedSize, 0]. Example: offset -100,
     * focus 500, f 1.5 gives -400, which stays inside [-1320, 0] for content 2400 wide in a 1080
     * view.
     */
    public final float clampOffset(float translatedSize, int viewSize, float offset, float center, float dTrans) {
        float translation;
        if (translatedSize < viewSize) {
            translation = 0;
        } else {
            translation = offset * scaleFactor + center * (1 - scaleFactor) + dTrans;
            if (lastScale == scale) {
                translation = offset + dTrans;
            }
            if (translation > 0) {
                translation = 0;
            } else if (translatedSize - viewSize < Math.abs(translation)) {
                translation = viewSize - translatedSize;
            }
        }
        return translation;
    }

    public final void addLinePath(PointF start, PointF middle, PointF end) {
        // Rebuilt on each move as one segment from the touch-down point to the midpoint of the
        // previous and current points.
        currentPath.reset();
        currentPath.moveTo(toBitmapX(end.x), toBitmapY(end.y));
        currentPath.lineTo((toBitmapX(start.x) + toBitmapX(middle.x)) / 2,
                (toBitmapY(start.y) + toBitmapY(middle.y)) / 2);
    }

    public final void addQuadPath(PointF start, PointF middle) {
        // The previous point is the control point and the midpoint to the current point is the
        // end, so consecutive segments join smoothly.
        currentPath.quadTo(toBitmapX(start.x), toBitmapY(start.y),
                (toBitmapX(start.x) + toBitmapX(middle.x)) / 2,
                (toBitmapY(start.y) + toBitmapY(middle.y)) / 2);
    }

    public final void addOvalPath(PointF start, PointF middle, PointF end) {
        // Rebuilt on each move so only the latest drag shape remains.
        currentPath.reset();
        currentPath.addOval(computeShapeRect(start, middle, end), Path.Direction.CW);
    }

    public final void addRectPath(PointF start, PointF middle, PointF end) {
        currentPath.reset();
        currentPath.addRect(computeShapeRect(start, middle, end), Path.Direction.CW);
    }

    /**
     * Sorts the corners so the rectangle is valid for any drag direction: anchor (200,300) and
     * midpoint (100,100) give left 100, top 100, right 200, bottom 300.
     */
    public final RectF computeShapeRect(PointF start, PointF middle, PointF end) {
        float startX = toBitmapX(end.x);
        float startY = toBitmapY(end.y);
        float endX = (toBitmapX(start.x) + toBitmapX(middle.x)) / 2;
        float endY = (toBitmapY(start.y) + toBitmapY(middle.y)) / 2;
        float left;
        float top;
        float right;
        float bottom;
        if (startX > endX) {
            left = endX;
            right = startX;
        } else {
            left = startX;
            right = endX;
        }
        if (startY > endY) {
            top = endY;
            bottom = startY;
        } else {
            top = startY;
            bottom = endY;
        }
        return new RectF(left, top, right, bottom);
    }
}
