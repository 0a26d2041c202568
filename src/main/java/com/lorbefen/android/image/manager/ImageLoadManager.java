/*
 * Downloads images by URL and caches them at two levels: an in-memory LruCache of finished tasks,
 * checked on the caller's thread, and a disk cache (or a file the caller names), checked on one
 * background message thread. The public methods load, cancel and cancelPreload only post messages.
 * onMessage handles them, so the queue, the disk helper and the retry counts change only on that
 * thread. Queued tasks stay sorted by ascending priority value. A MSG_PEEK message, re-posted
 * every 100 ms while tasks remain, starts at most one waiting task per pass. Download results
 * return as messages; observers are notified on ImageBinder.mHandler and then cleared, and
 * IdleObserver hears when the queue empties.
 */
package com.lorbefen.android.image.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.image.QJHttpImage;
import com.lorbefen.android.image.disklrucache.ImageDiskLruHelper;
import com.lorbefen.android.image.util.ImageUtils;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.MD5Util;
import com.lorbefen.android.utils.PathUtil;
import com.lorbefen.android.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

/**
 * 用来管理图片下载、缓存等。
 * 缓存分两级，内存缓存和磁盘缓存。
 */
public class ImageLoadManager {

    /**
     * Largest priority value, so preload tasks sort after P0 and P1, get no retries from
     * getRetryCount, and are the ones cancelPreload removes.
     */
    public static final int PRELOAD = 10;
    /**
     * Retries after the first attempt: a P1 task gets two attempts in all and a P0 task three.
     */
    private static final int P1_RETRY = 1;
    private static final int P0_RETRY = 2;

    /**
     * Lower values sort first in the queue, so P0 tasks start ahead of P1 tasks.
     */
    public static final int P0 = 0;
    public static final int P1 = 1;
    /**
     * peekTask compares against this the number of non-waiting tasks that sit before the first
     * waiting one.
     */
    private static final int MAX_RUNNING_TASK = 4;

    /**
     * Message codes dispatched by onMessage on the background handler thread.
     */
    private static final int MSG_INIT = 1;
    private static final int MSG_ADD = 2;
    private static final int MSG_REMOVE = 3;
    private static final int MSG_PEEK = 4;
    private static final int MSG_DL_SUCCESS = 5;
    private static final int MSG_DL_FAILED = 6;
    private static final int MSG_CANCEL_PRELOAD = 8;

    /**
     * peekTask, DPTask and dumpImgLog treat any state other than STATE_WAITING as running.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_RUNNING = 2;

    private static final String TAG = "ImageLoadManag";

    private static ImageLoadManager instance;

    /**
     * Queue of waiting and running tasks, one per URL, because onAdd merges a repeat URL into the
     * task already queued.
     */
    private List<Task> tasks = new ArrayList<>();
    /**
     * Set false when a new task is queued and true when checkIdle finds the queue empty; read from
     * any thread through isIdle.
     */
    private boolean idle = true;

    /**
     * Keyed by buildKey. With the default size of one per entry it holds up to 100 finished tasks,
     * whose buffers load and getCached return.
     */
    private LruCache<String, Task> lruCache = new LruCache<>(100);

    private IdleObserver idleObserver;
    private ImageDiskLruHelper imageDiskLruHelper;
    private String cachePath;

    /**
     * Handles every message on a background thread and logs any message that takes 300 ms or more.
     */
    private Handler handler = new Handler(QJExecutor.bgMsgThread(TAG).getLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long beg = System.currentTimeMillis();
            onMessage(msg);
            long end = System.currentTimeMillis();
            long sp = end - beg;
            if (sp >= 300) {
                Log.i(TAG, "handleMessage takes too long :" + sp + " ms");
            }
        }
    };

    /**
     * Posts MSG_INIT so disk-cache setup runs on the handler thread; messages posted later queue
     * behind it.
     */
    private ImageLoadManager() {
        sendMsg(MSG_INIT, null);
    }

    private void DPTask() {
        List<Integer> runningIndex = new ArrayList<>();
        List<Integer> waitingIndex = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).state == STATE_WAITING) {
                waitingIndex.add(i);
            } else {
                runningIndex.add(i);
            }
        }

        for (Integer i : runningIndex) {
            Task task = tasks.get(i);
        }
        for (Integer i : waitingIndex) {
            Task task = tasks.get(i);
        }
    }

    private static String buildKey(String url) {
        String name = "";
        int lastQ = url.indexOf("?");
        if (lastQ < 0) {
            lastQ = url.length();
        }
        if (lastQ > 0) {
            int lastS = url.lastIndexOf("/", lastQ);
            if (lastS > 0) {
                name = url.substring(lastS + 1, lastQ);
            }
        }
        return name + "_" + MD5Util.toMD5(url);
    }

    /**
     * Only ever sets idle to true. The observer field is read when the posted runnable runs, not
     * when it is posted.
     */
    private void checkIdle() {
        if (FP.empty(tasks)) {
            idle = true;
            ImageBinder.mHandler.post(() -> {
                if (idleObserver != null) {
                    idleObserver.onIdle();
                }
            });
        }
    }

    /**
     * Stores the returned Call so removeTask can cancel it. Both callbacks only fill task fields
     * and post a message, so the outcome is handled back on the handler thread. Bytes that fail
     * isValidImage count as a failure with the error "isValidImage".
     */
    private void download(final Task task) {
        task.beginTime = TimeUtils.getelapsedRealTime();
        Log.i(ImageLoadManager.class.getSimpleName(), "download - " + task.url + " -- priority == " + task.priority);
        task.call = QJHttpImage.getImage(task.url, stream -> {
            task.buffer = FileUtils.inputStream2Byte(stream);
            task.endTime = TimeUtils.getelapsedRealTime();
            if (ImageUtils.isValidImage(task.buffer)) {
                sendMsg(MSG_DL_SUCCESS, task);
            } else {
                task.error = "isValidImage";
                sendMsg(MSG_DL_FAILED, task);
            }
        }, e -> {
            task.error = e.toString();
            sendMsg(MSG_DL_FAILED, task);
        });
    }

    /**
     * Lists running tasks, then waiting ones, as HTML-style text; each index is the task's
     * position in priority order.
     */
    private String dumpImgLog() {
        StringBuilder downing = new StringBuilder();
        StringBuilder wait = new StringBuilder();
        downing.append("<b>").append("Downing -------  ").append("</b><br>");
        wait.append("<br><b>").append("Wait    -------  ").append("<br></b>");
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getState() == STATE_RUNNING) {
                downing.append(i).append(" : ").append(tasks.get(i).getUrl()).append("<br>");
            } else {
                wait.append(i).append(" : ").append(tasks.get(i).getUrl()).append("<br>");
            }
        }
        return downing.toString() + wait.toString();
    }

    /**
     * Linear search on the exact URL string; returns the first match or null.
     */
    private Task findTask(String urlToFind) {
        for (Task task : tasks) {
            if (task.url.equals(urlToFind)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Lazy double-checked singleton; the first call also posts MSG_INIT from the constructor.
     */
    public static ImageLoadManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoadManager.class) {
                if (instance == null) {
                    instance = new ImageLoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化磁盘缓存，在后台消息线程中执行
     */
    private void initDiskCacheHelper() {
        // Creates the helper only once, and fetches the cache path first if it is still empty.
        if (imageDiskLruHelper == null) {
            if (FP.empty(cachePath)) {
                initDiskCachePath();
            }
            imageDiskLruHelper = new ImageDiskLruHelper(cachePath);
        }
    }

    /**
     * 初始化磁盘缓存路径
     */
    private void initDiskCachePath() {
        cachePath = PathUtil.getImageCachePath();
    }

    /**
     * Notifies on ImageBinder.mHandler and then clears the list, so each registered observer gets
     * one callback for this task.
     */
    private void notifyCancel(final Task task) {
        ImageBinder.mHandler.post(() -> {
            if (!FP.empty(task.observers)) {
                for (LoadObserver observer : task.observers) {
                    if (observer != null) {
                        observer.onCancel(task.url);
                    }
                }
                task.observers.clear();
            }
        });
    }

    private void notifyFailed(final Task task) {
        ImageBinder.mHandler.post(() -> {
            if (!FP.empty(task.observers)) {
                for (LoadObserver observer : task.observers) {
                    if (observer != null) {
                        observer.onFailed(task.url);
                    }
                }
                task.observers.clear();
            }
        });
    }

    /**
     * Puts the task into the memory cache on the handler thread before observers run, so a load
     * for the same URL after this point returns the bytes at once.
     */
    private void notifyReady(final Task task) {
        lruCache.put(task.key, task);
        ImageBinder.mHandler.post(() -> {
            if (!FP.empty(task.observers)) {

                for (LoadObserver observer : task.observers) {
                    if (observer != null) {
                        observer.onReady(task.url, task.buffer);
                    }
                }
                task.observers.clear();
            }
        });
    }

    /**
     * Checks sources in this order: the caller's own file, then the disk LRU, then an already
     * queued task for the URL, and only then queues a new download. Retries pass through here
     * again, so a copy that reached disk in the meantime is still found.
     */
    private void onAdd(Task task) {
        if (task.customCache && FileUtils.isFileExist(task.path)) {
            task.buffer = FileUtils.file2Byte(task.path);
            notifyReady(task);
            return;
        }

        try {
            if (imageDiskLruHelper != null && imageDiskLruHelper.isDisCached(task.path)) {
                task.buffer = imageDiskLruHelper.getDisCacheBytes(task.path);
                if (ImageUtils.isValidImage(task.buffer)) {
                    notifyReady(task);
                    return;
                } else {
                    // Drops unreadable disk entries so the download below replaces them.
                    imageDiskLruHelper.removeCache(task.path);
                }
            }
        } catch (IOException e) {
            // A disk read error is only printed, and the request goes on to download.
            e.printStackTrace();
        }

        Task oldTask = findTask(task.url);
        if (oldTask != null) {// task for this url already queued
            // Merges rather than queuing twice. A queued PRELOAD (10) task hit by a new P0 (0)
            // load takes priority 0, and the re-sort moves it ahead. Collections.sort is stable,
            // so equal priorities keep their arrival order.
            oldTask.observers.addAll(task.observers);
            if (oldTask.priority > task.priority) {
                oldTask.priority = task.priority;
                Collections.sort(tasks, (lhs, rhs) -> Integer.compare(lhs.priority, rhs.priority));
            }
        } else {// new task
            // New tasks enter as waiting; onPeek later marks them running.
            task.state = STATE_WAITING;
            tasks.add(task);
            Collections.sort(tasks, (lhs, rhs) -> Integer.compare(lhs.priority, rhs.priority));
            idle = false;
        }
    }

    private void onCancelPreload() {
        // Collects matches first because removing from tasks while iterating it would throw
        // ConcurrentModificationException.
        List<Task> removeTask = new ArrayList<>();
        for (Task task : tasks) {
            if (task.priority == PRELOAD) {
                removeTask.add(task);
            }
        }
        for (Task task : removeTask) {
            // Tasks whose call is null are dropped without any observer callback; the rest have
            // their call cancelled and get onCancel.
            removeTask(task, true);
        }
        checkIdle();
    }

    private void onDownloadFailed(Task task) {
        removeTask(task, false);
        // The task is already out of the queue, so onAdd re-queues it as waiting at the end of its
        // priority group. For P0, retry goes 0→1→2, and at 2 the check fails and observers get
        // onFailed.
        if (task.retry < getRetryCount(task.priority)) {
            task.retry++;
            onAdd(task);
        } else {
            notifyFailed(task);
            checkIdle();
        }
    }

    /**
     * Observers are notified before the bytes are written to the custom file or the disk LRU.
     */
    private void onDownloadSuccess(Task task) {
        removeTask(task, false);
        notifyReady(task);
        if (task.customCache) {
            FileUtils.byte2File(task.buffer, task.path);
        } else if (imageDiskLruHelper != null) {
            imageDiskLruHelper.save2DisLru(task.path, task.buffer);
        }
        checkIdle();
    }

    /**
     * Names the handler thread and sets up the disk cache once the handler processes MSG_INIT.
     */
    private void onInit() {
        Thread.currentThread().setName(TAG);
        initDiskCachePath();
        initDiskCacheHelper();
    }

    private void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_INIT:
                onInit();
                break;
            case MSG_ADD:
                onAdd((Task) msg.obj);
                break;
            case MSG_REMOVE:
                onRemove((String) msg.obj);
                break;
            case MSG_PEEK:
                onPeek();
                break;
            case MSG_DL_SUCCESS:
                onDownloadSuccess((Task) msg.obj);
                break;
            case MSG_DL_FAILED:
                onDownloadFailed((Task) msg.obj);
                break;
            case MSG_CANCEL_PRELOAD:
                onCancelPreload();
                break;
            default:
                break;
        }

        // This is the loop that drives downloads: at most one peek is pending, and it stops when
        // the queue is empty. The next add restarts it, because tasks is then non-empty.
        if (!handler.hasMessages(MSG_PEEK) && !FP.empty(tasks)) {
            handler.sendEmptyMessageDelayed(MSG_PEEK, 100);
        }
    }

    /**
     * Starts at most one task per peek, so reaching four parallel downloads takes about four 100
     * ms peeks.
     */
    private void onPeek() {
        Task task = peekTask();
        if (task != null) {
            task.state = STATE_RUNNING;
            download(task);
        }

        DPTask();
    }

    /**
     * Affects only queued tasks; an unknown URL is ignored, and memory-cache entries remain.
     */
    private void onRemove(String url) {
        Task task = findTask(url);
        if (task != null) {
            removeTask(task, true);
            checkIdle();
        }
    }

    /**
     * Relies on the queue being sorted and looks only at the first waiting task. For [RUN, RUN,
     * WAIT] the count is 2 and it returns index 2; with four running tasks before it, it returns
     * null.
     */
    private Task peekTask() {
        int runningCount = 0;
        for (int i = 0; i < tasks.size(); ++i) {
            Task task = tasks.get(i);
            if (task.state != STATE_WAITING) {
                runningCount++;
                continue;
            }
            if (runningCount < MAX_RUNNING_TASK) {
                return tasks.get(i);
            }
            break;
        }
        return null;
    }

    /**
     * With cancel false, as after a finished download, the task is only dropped from the queue.
     * Removal uses Task's identity, since Task does not override equals.
     */
    private void removeTask(Task task, boolean cancel) {
        if (task == null) {
            return;
        }
        if (cancel) {
            if (task.call != null) {
                task.call.cancel();
                notifyCancel(task);
            }
        }
        tasks.remove(task);
    }

    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Empty URLs are ignored; the actual removal happens later on the handler thread.
     */
    public void cancel(String url) {
        if (FP.empty(url)) {
            return;
        }
        sendMsg(MSG_REMOVE, url);
    }

    public void cancelPreload() {
        handler.sendEmptyMessage(MSG_CANCEL_PRELOAD);
    }

    /**
     * Reads memory only, with no disk lookup; returns null on a miss.
     */
    public byte[] getCached(String url) {
        if (FP.empty(url)) {
            return null;
        }

        String key = buildKey(url);
        Task outTask = lruCache.get(key);
        return outTask != null ? outTask.buffer : null;
    }

    public boolean isIdle() {
        return idle;
    }

    /**
     * On a memory hit the observer's onReady runs synchronously on the caller's thread and no
     * message is posted. Otherwise it builds a Task whose path is cachePath plus the key, or the
     * request's storage file when one is given, and hands it to the handler thread.
     */
    public void load(Request request) {
        if (FP.empty(request.url)) {
            return;
        }

        String key = buildKey(request.url);
        Task outTask = lruCache.get(key);
        if (outTask != null) {
            if (request.getObserver() != null) {
                request.getObserver().onReady(request.url, outTask.buffer);
            }
            return;
        }

        // MSG_INIT may not have run yet, so the path is fetched here on the caller's thread if
        // still empty.
        if (FP.empty(cachePath)) {
            initDiskCachePath();
        }

        Task task = new Task();
        task.key = key;
        task.url = request.url;
        task.tag = request.tag;
        if (FP.empty(request.storage)) {
            task.path = cachePath + task.key;
        } else {
            task.customCache = true;
            task.path = request.storage;
        }

        task.priority = request.getPriority();
        task.observers = new ArrayList<>();
        task.retry = 0;

        if (request.getObserver() != null) {
            task.observers.add(request.getObserver());
        }

        sendMsg(MSG_ADD, task);

    }

    /**
     * Queues a fetch at PRELOAD priority with no observer, so the bytes only land in the caches.
     */
    public void preload(String url) {
        load(Request.builder().url(url).priority(PRELOAD).build());
    }

    public void setIdleObserver(IdleObserver idleObserver) {
        this.idleObserver = idleObserver;
    }

    public void preload(String url, LoadObserver observer) {
        load(Request.builder().url(url).priority(PRELOAD).observer(observer).build());
    }

    /**
     * Any priority other than P0 or P1, PRELOAD included, gets no retries.
     */
    private int getRetryCount(int priority) {
        switch (priority) {
            case P0:
                return P0_RETRY;
            case P1:
                return P1_RETRY;
            default:
                return 0;
        }
    }

    /**
     * Runs on ImageBinder.mHandler each time checkIdle finds the queue empty.
     */
    public interface IdleObserver {
        void onIdle();
    }

    /**
     * A non-empty storage path makes the image read from and written to that file instead of the
     * disk LRU.
     */
    public static class Request {
        private String url;
        private String tag;
        private int priority;
        private LoadObserver observer;
        private String storage;

        public Request(String url, String tag, int priority, LoadObserver observer, String storage) {
            this.url = url;
            this.tag = tag;
            this.priority = priority;
            this.observer = observer;
            this.storage = storage;
        }

        public static RequestBuilder builder() {
            return new RequestBuilder();
        }

        public LoadObserver getObserver() {
            return observer;
        }

        public int getPriority() {
            return priority;
        }

        public String getStorage() {
            return storage;
        }

        public String getTag() {
            return tag;
        }

        public String getUrl() {
            return url;
        }

        public void setObserver(LoadObserver observer) {
            this.observer = observer;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Used by RequestBuilder.build when priority was never set.
         */
        private static int defaultPriority() {
            return P1;
        }

        public static class RequestBuilder {
            private String url;
            private String tag;
            private int priority;
            /**
             * Needed because an unset int is 0, which equals P0. The flag separates an explicit P0
             * from "use the default P1".
             */
            private boolean prioritySet;
            private LoadObserver observer;
            private String storage;

            public Request build() {
                int priority = this.priority;
                if (!this.prioritySet) {
                    priority = Request.defaultPriority();
                }
                return new Request(this.url, this.tag, priority, this.observer, this.storage);
            }

            public ImageLoadManager.Request.RequestBuilder observer(LoadObserver observer) {
                this.observer = observer;
                return this;
            }

            public ImageLoadManager.Request.RequestBuilder priority(int priority) {
                this.priority = priority;
                this.prioritySet = true;
                return this;
            }

            public ImageLoadManager.Request.RequestBuilder storage(String storage) {
                this.storage = storage;
                return this;
            }

            public ImageLoadManager.Request.RequestBuilder tag(String tag) {
                this.tag = tag;
                return this;
            }

            public String toString() {
                return "ImageLoadManager.Request.RequestBuilder(url=" + this.url + ", tag=" + this.tag + ", priority=" + this.priority + ", observer=" + this.observer + ", storage=" + this.storage + ")";
            }

            public ImageLoadManager.Request.RequestBuilder url(String url) {
                this.url = url;
                return this;
            }
        }
    }

    /**
     * Callbacks run on ImageBinder.mHandler, except the onReady from a memory hit in load, which
     * runs on the caller's thread.
     */
    public interface LoadObserver {
        void onCancel(String url);

        void onFailed(String url);

        void onReady(String url, byte[] bytes);
    }

    /**
     * Shared between the caller, the handler thread and the HTTP callbacks, which each fill
     * different fields.
     */
    public static class Task {

        public String key;
        public String url;
        public String tag;
        /**
         * Stays 0 until onAdd sets STATE_WAITING.
         */
        public int state;
        public String path;
        public boolean customCache;
        public int priority;
        public List<LoadObserver> observers;
        /**
         * Attempts made after the first; compared with getRetryCount.
         */
        public int retry;
        public byte[] buffer;
        public String error;
        /**
         * Null until download starts; removeTask cancels it.
         */
        public Call call;
        public long beginTime;
        public long endTime;

        public long getBeginTime() {
            return this.beginTime;
        }

        public byte[] getBuffer() {
            return this.buffer;
        }

        public Call getCall() {
            return this.call;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public String getError() {
            return this.error;
        }

        public String getKey() {
            return this.key;
        }

        public List<LoadObserver> getObservers() {
            return this.observers;
        }

        public String getPath() {
            return this.path;
        }

        public int getPriority() {
            return this.priority;
        }

        public int getRetry() {
            return this.retry;
        }

        public int getState() {
            return this.state;
        }

        public String getTag() {
            return this.tag;
        }

        public String getUrl() {
            return this.url;
        }

        public boolean isCustomCache() {
            return this.customCache;
        }
    }
}
