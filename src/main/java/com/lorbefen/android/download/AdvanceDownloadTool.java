/*
 * Keeps one process-wide download manager that runs one master task per target path on a shared
 * executor. It saves each path's metadata (path, parts, length) as a JSON list in one file so that
 * unfinished downloads can resume. submitDownloadTask reuses or creates metadata, wraps the
 * caller's listener in an AdvanceDownloadCallback and runs the master. That callback then does the
 * bookkeeping: onStart records and saves metadata, onSuccess drops the master and its metadata and
 * saves again, onFailed asks the path's retry strategy whether to rerun or drop the master, and
 * onQuit drops it. masterMap and retryStrategyMap are guarded by the tool's monitor and
 * metaDataMap by its own; where both are held, the tool monitor is taken first.
 */
package com.lorbefen.android.download;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.network.utils.GsonUtil;
import com.lorbefen.android.thread.QJExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 多线程下载器，支持断点续传
 */
public class AdvanceDownloadTool {

    public static final String TAG = "AdvanceDownloadT";

    /**
     * Volatile so the double-checked locking in instance() never hands out a partly built object
     * to another thread.
     */
    public static volatile AdvanceDownloadTool sInstance;

    /**
     * JSON file holding the list of metadata for downloads that have started but not yet
     * succeeded.
     */
    public File storageFile;

    /**
     * Keyed by masterKey(path) and guarded by its own monitor, separate from the tool's monitor.
     */
    public Map<String, AdvanceDownloadMetaData> metaDataMap;

    public ExecutorService executor;

    /**
     * Holds one running master per key; while an entry is present, the path counts as downloading
     * and a second submit does not start another master.
     */
    public Map<String, AdvanceDownloadMaster> masterMap;

    /**
     * Filled at submit time and read in onFailed to decide whether the same master is run again.
     */
    public Map<String, IMasterRetryStrategy> retryStrategyMap;

    public AdvanceDownloadTool() {
        this.storageFile = new File(PathUtil.getAdvanceDownloadPath());

        this.metaDataMap = new HashMap<>();
        this.executor = QJExecutor.downloadThreadExecutor("AdvanceDownloadTool");
        this.masterMap = new HashMap<>();
        this.retryStrategyMap = new HashMap<>();
        // The stored metadata is loaded on the executor, so the constructor does no disk reads,
        // and metaDataMap may still be empty just after instance() returns.
        executor.execute(new QJRunnable(AdvanceDownloadTool.this::initFromStorage, "AdvanceDownloadT:AdvanceDownloadTool()"));
    }

    private void initFromStorage() {
        readFromStorage();
    }

    /**
     * The first check avoids locking once the instance exists; the second, under the class lock,
     * stops two threads from each building one.
     */
    public static AdvanceDownloadTool instance() {
        if (sInstance == null) {
            synchronized (AdvanceDownloadTool.class) {
                if (sInstance == null) {
                    sInstance = new AdvanceDownloadTool();
                }
            }
        }
        return sInstance;
    }

    /**
     * The key comes from the string's hashCode, so distinct strings with equal hash codes share a
     * key; a null path gets one fixed key of its own.
     */
    public final String masterKey(String path) {
        if (path == null) {
            return "Master_" + "null";
        } else {
            return "master_" + path.hashCode();
        }
    }

    /**
     * Checks the key built from the argument; entries leave masterMap on success, on final failure
     * and on quit.
     */
    public synchronized boolean isDownloading(String url){
        AdvanceDownloadMaster master = masterMap.get(masterKey(url));
        return master != null;
    }

    /**
     * 从硬盘加载数据
     */
    public final void readFromStorage() {
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(storageFile);
            // The whole file is read into one buffer sized by available(). A missing file throws,
            // is logged, and leaves the map unchanged.
            byte[] b = new byte[fileInputStream.available()];
            fileInputStream.read(b);
            Type type = new TypeToken<ArrayList<AdvanceDownloadMetaData>>() {
            }.getType();
            List<AdvanceDownloadMetaData> localDownloadMetaData = GsonUtil.StringToType(new String(b), type);
            // An empty or null parse result keeps the current entries; a non-empty one replaces
            // every entry in the map.
            if (!FP.empty(localDownloadMetaData)) {
                synchronized (metaDataMap) {
                    metaDataMap.clear();
                    for (AdvanceDownloadMetaData metaData : localDownloadMetaData) {
                        metaDataMap.put(masterKey(metaData.path), metaData);
                    }
                }

                Log.i(TAG, "readFromStorage localDownloadMetaData.filesize" + "=" + localDownloadMetaData.size());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ie) {

                }
            }

        }
    }

    /**
     * A new entry has only its path set, with parts and length at their default 0, and is put in
     * the map so later calls for the same path get the same object.
     */
    public final AdvanceDownloadMetaData getOrCreateMetaData(String url) {
        synchronized (metaDataMap) {
            AdvanceDownloadMetaData metaData = metaDataMap.get(masterKey(url));
            if (metaData == null) {
                metaData = new AdvanceDownloadMetaData();
                metaData.path = url;
                metaDataMap.put(masterKey(url), metaData);
            }
            return metaData;
        }
    }

    /**
     * 更新文件下载元数据到硬盘
     */
    public final void writeToStorage() {
        FileOutputStream fileOutputStream = null;
        synchronized (metaDataMap) {
            try {
                // The file is deleted and recreated, then filled with a snapshot of every map
                // value. The metaDataMap lock is held for the whole write so no update lands
                // halfway through.
                FileUtils.deleteFile(storageFile);
                storageFile.createNewFile();
                List<AdvanceDownloadMetaData> metaDatas = new ArrayList<>();
                metaDatas.addAll(metaDataMap.values());
                String json = GsonUtil.ObjectToString(metaDatas);
                fileOutputStream = new FileOutputStream(storageFile);
                fileOutputStream.write(json.getBytes());
                fileOutputStream.flush();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Only signals the master. Removal from masterMap happens later in the callbacks, not here.
     */
    public synchronized void stopDownloadTask(String url) {
        AdvanceDownloadMaster master = masterMap.get(masterKey(url));
        if (master != null) {
            master.stop();
        }
    }

    public synchronized void submitDownloadTask(final String url, final String path, IMasterRetryStrategy retryStrategy, ISlaverRetryStrategy slaverRetryStrategy,AdvanceDownloadListener callback) {
        // An empty url or path returns with no callback at all.
        if (FP.empty(url) || FP.empty(path)) {
            return;
        }
        // Lookup is by path, not url. If a master already exists, only its listener is swapped,
        // and the strategies passed in this call are ignored.
        AdvanceDownloadMaster master = masterMap.get(masterKey(path));
        if (master != null) {
            if (callback != null) {
                ((AdvanceDownloadCallback)master.getCallback()).setListener(callback);
            }
            return;
        }
        if (retryStrategy == null) {
            retryStrategy = new MasterRetryStrategy();
        }


        if(slaverRetryStrategy == null){
            slaverRetryStrategy = new SlaverRetryStrategy();
        }
        // Reusing stored metadata lets the master pick up a download that an earlier run had
        // started.
        AdvanceDownloadMetaData advanceDownloadMetaData = getOrCreateMetaData(path);
        master = new AdvanceDownloadMaster(executor, advanceDownloadMetaData, url, path,slaverRetryStrategy);
        AdvanceDownloadCallback masterCallback = new AdvanceDownloadCallback(callback);
        master.setCallback(masterCallback);
        // Registered before execution starts, so isDownloading and the duplicate check see the
        // task at once.
        masterMap.put(masterKey(path), master);
        retryStrategyMap.put(masterKey(path), retryStrategy);
        executor.execute(new QJRunnable(master, "AdvanceDownloadT:submitDownloadTask()"));

    }

    /**
     * Uses the simple retry strategies; submitDownloadTaskForSure below uses the default master
     * and slaver strategies instead.
     */
    public synchronized void submitDownloadTask(final String url, final String path,AdvanceDownloadListener callback) {
        submitDownloadTask(url, path,new SimpleMasterRetryStrategy(),new SimpleSlaverRetryStrategy(),callback);
    }
    public synchronized void submitDownloadTaskForSure(final String url, final String path,AdvanceDownloadListener callback) {
        submitDownloadTask(url, path,new MasterRetryStrategy(),new SlaverRetryStrategy(),callback);
    }


    /**
     * Bridges a master's events to the caller's listener and keeps the tool's maps and the storage
     * file in step with them.
     */
    public class AdvanceDownloadCallback implements OnMasterCallback {

        public AdvanceDownloadListener listener;

        public AdvanceDownloadCallback(AdvanceDownloadListener listener) {
            this.listener = listener;
        }


        public synchronized void setListener(AdvanceDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFailed(AdvanceDownloadMaster master, AdvanceDownloadException e) {
            IMasterRetryStrategy retryStrategy;
            synchronized (AdvanceDownloadTool.this) {
                retryStrategy = retryStrategyMap.get(masterKey(master.getPath()));
            }

            // A retry runs the same master object again. Its masterMap entry stays, so the path
            // still counts as downloading and the listener hears nothing.
            if (retryStrategy != null && retryStrategy.shouldRetryMaster(master)) {
                executor.execute(new QJRunnable(master, "AdvanceDownloadT:onFailed()"));
            } else {
                // Without a retry, the master is removed before the listener is told, so a submit
                // from inside onFailed can start a fresh master.
                synchronized (AdvanceDownloadTool.this) {
                    masterMap.remove(masterKey(master.getPath()));
                }
                if (listener != null) {
                    listener.onFailed(master.getPath(), e);
                }
            }

        }

        @Override
        public void onProgress(AdvanceDownloadMaster master, long total, long written) {
            if (listener != null) {
                listener.onProgress(master.getPath(), total, written);
            }
        }

        @Override
        public void onQuit(AdvanceDownloadMaster master) {
            synchronized (AdvanceDownloadTool.this) {
                masterMap.remove(masterKey(master.getPath()));
            }

            if (listener != null) {
                listener.onQuit(master.getPath());
            }
        }

        @Override
        public void onStart(AdvanceDownloadMaster master) {
            if (listener != null) {
                listener.onStart(master.getPath());
            }
            // The master's current metadata replaces the stored entry, and the whole file is
            // rewritten each time a download starts.
            synchronized (metaDataMap) {
                metaDataMap.put(masterKey(master.getPath()), master.getMetaData());
            }
            writeToStorage();
        }

        @Override
        public void onSuccess(AdvanceDownloadMaster master) {
            // Locks are taken tool first, then metaDataMap, the same order submitDownloadTask uses
            // through getOrCreateMetaData.
            synchronized (AdvanceDownloadTool.this) {
                masterMap.remove(masterKey(master.getPath()));
                synchronized (metaDataMap) {
                    metaDataMap.remove(masterKey(master.getPath()));
                }
            }
            // The file is rewritten after removal, so a completed path is no longer stored for
            // resuming.
            writeToStorage();
            if (listener != null) {
                listener.onSuccess(master.getPath());
            }
        }
    }

    public interface AdvanceDownloadListener {

        void onFailed(String filePath, AdvanceDownloadException e);

        void onProgress(String url, long total, long written);

        void onQuit(String filePath);

        void onStart(String filePath);

        void onSuccess(String filePath);
    }

    /**
     * 缓存文件下载元数据
     */
    public class AdvanceDownloadMetaData implements Serializable {
        public String path;
        public int parts;
        public long length;

    }

}
