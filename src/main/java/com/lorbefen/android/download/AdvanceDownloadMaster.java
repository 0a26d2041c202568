/*
 * Downloads one URL to a local path, splitting files larger than 1 MiB into at most four byte
 * ranges that run in parallel on a shared executor and are then merged. run() drives the order: an
 * optional early check of an existing file, a header request for the length, a check for a
 * complete earlier download, part planning, part splitting, starting one slaver per part, and a
 * polling loop. Slaver callbacks run on executor threads and meet the polling thread through the
 * slavers map, which is also the lock for succeeded, failException and the slaver set. Each
 * download ends in exactly one of the master callbacks onSuccess, onFailed or onQuit, unless an
 * exception escapes while no callback is set.
 */
package com.lorbefen.android.download;

import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.FP;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

/**
 * 大文件分片多线程下载的主控,负责调度子线程下载并合并分片
 */
public class AdvanceDownloadMaster implements Runnable {
    public static final String TAG = "AdvanceDownloadM";

    /**
     * Highest id handed out or seen so far; startSlaver raises it when a slaver with a larger id
     * is restarted.
     */
    public int lastSlaverId = 0;
    /**
     * Live slavers keyed by id; every method that reads or changes it, or the success and failure
     * state, synchronizes on this map.
     */
    public ArrayMap<Integer, AdvanceDownloadSlaver> slavers;
    /**
     * 执行子线程下载的线程池
     */
    public ExecutorService executor;
    public String url;
    public String path;
    public AdvanceDownloadTool.AdvanceDownloadMetaData metaData;
    public int responseCode;
    public String message;
    /**
     * The four part arrays are index-aligned: entry i of each describes the same part and the same
     * slaver.
     */
    public int[] slaverIds;
    public long[] partStarts;
    public long[] partEnds;
    public String[] partPaths;
    public long fileLength;
    public OnMasterCallback callback;
    public ISlaverRetryStrategy retryStrategy;
    public AdvanceDownloadException failException;
    /**
     * Set when the remote length differs from the stored metadata or the part count changes; it
     * makes splitDownloadFile delete stale part files before reuse.
     */
    public boolean partsChanged;//分片数量发生改变
    public boolean succeeded;
    public boolean stopped;


    /**
     * 构造方法
     *
     * @param executor 线程池
     * @param metaData 元数据信息
     * @param url      下载路径
     * @param path     文件存储路径
     */
    public AdvanceDownloadMaster(ExecutorService executor, AdvanceDownloadTool.AdvanceDownloadMetaData metaData, String url, String path, ISlaverRetryStrategy retryStrategy) {
        this.executor = executor;
        this.metaData = metaData;
        this.retryStrategy = retryStrategy;
        this.slavers = new ArrayMap<>();
        this.url = url;
        this.path = path;
        // Starts with the shared empty exception so failure messages can be chained onto it later
        // without a null check.
        failException = AdvanceDownloadException.EMPTY_EXCEPTION;
    }

    public OnMasterCallback getCallback() {
        return callback;
    }

    public AdvanceDownloadException getFailException() {
        return failException;
    }

    /**
     * 返回下载信息
     *
     * @return 具体下载信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取文件的所以信息对象
     *
     * @return 文件的所有信息对象
     */
    public AdvanceDownloadTool.AdvanceDownloadMetaData getMetaData() {
        return metaData;
    }

    /**
     * 得到文件的存储路径
     *
     * @return 文件的存储路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获得文件的下载路径
     *
     * @return 文件的下载路径
     */
    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        try {
            // With a strategy that checks the file first, any non-empty file at path counts as
            // done, even before the length is known.
            if (retryStrategy != null && retryStrategy.checkFileFirst()) {
                if (checkExistingFile()) {
                    return;
                }
            }

            if (callback != null) {
                callback.onStart(this);
            }

            // fileLength must be set here before checkDownloadedFile compares against it and
            // before makeFileParts plans the split.
            requestFileInfo();
            if (checkDownloadedFile()) {
                return;
            }

            makeFileParts();
            splitDownloadFile();


            // Holding the lock while starting slavers means a concurrent stop() either runs before
            // the loop, so that no slaver starts, or runs after it and quits all of them.
            synchronized (slavers) {
                if (slavers.size() > 0) {
                    for (AdvanceDownloadSlaver slaver : slavers.values()) {
                        slaver.quit();
                    }
                }
                slavers.clear();
                for (int i = 0; !stopped && i < partPaths.length; i++) {
                    AdvanceDownloadSlaver slaver = createSlaver(url, partPaths[i], partStarts[i], partEnds[i]);
                    startSlaver(slaver);

                    // The id is stored per index so that notifyProgress can look each part's
                    // slaver up in order.
                    slaverIds[i] = slaver.getId();
                    slavers.put(slaverIds[i], slaver);
                }
            }

            sampleUntilDone();
        } catch (Exception e) {
            // The failure is recorded and reported only when a callback is set; without one the
            // exception is swallowed.
            if (callback != null) {
                failException = AdvanceDownloadException.newException(responseCode, e);
                callback.onFailed(this, failException);
            }
        }
    }

    /**
     * 设置下载过程中的回调
     *
     * @param callback 下载过程中的回调
     */
    public void setCallback(OnMasterCallback callback) {
        this.callback = callback;
    }

    /**
     * 停止下载
     */
    public void stop() {
        // Setting stopped under the lock makes the start loop in run() and the polling loop stop
        // at their next check; quit() is sent to every live slaver.
        synchronized (slavers) {
            stopped = true;
            for (AdvanceDownloadSlaver slaver : slavers.values()) {
                if (slaver != null) {
                    slaver.quit();
                }
            }
            slavers.clear();
        }
    }

    /**
     * 检查下载文件是否已经下载完成
     */
    public final boolean checkDownloadedFile() {
        File file = new File(path);
        if (file.exists()) {
            // A file whose length is zero or differs from the server length is treated as broken
            // and deleted, so the download restarts from scratch.
            if (file.length() <= 0 || file.length() != fileLength) {
                // 如果文件已经存在,但是内容不对,删除文件重新下载
                FileUtils.deleteFile(file);
                Log.i("AdvanceDownloadT", "the download file has broken, delete it and re-download.");
                return false;//继续下载
            } else {
                message = "download file exists, it has already success before.";
                succeeded = true;
                if (callback != null) {
                    callback.onSuccess(this);
                }
                return true;//不需要下载
            }
        } else {
            Log.i("AdvanceDownloadT", "the download file not exists.");
            return false;//继续下载
        }
    }

    /**
     * 在真正下载文件之前,先检查文件是否存在,如果存在不需要下载
     *
     * @return 是否下载文件存在,不需要进行真正的下载
     */
    public final boolean checkExistingFile() {
        Log.i("AdvanceDownloadT", "checkFileExist start");
        File file = new File(path);
        // Unlike checkDownloadedFile, this check does not compare the length, because the server
        // has not been asked yet.
        if (file.exists() && file.length() > 0) {
            succeeded = true;
            message = "download file exists, it has already success before.";
            Log.i("AdvanceDownloadT", message);
            if (callback != null) {
                callback.onSuccess(this);
            }
            return true;
        }
        Log.i("AdvanceDownloadT", "checkFileExist not exists");
        return false;
    }

    /**
     * 合并分片文件
     *
     * @param destFilePath   目标文件路径
     * @param partFilePaths  目标文件的分片文件路径
     * @return true:合并成功;false:合并失败
     */
    public final boolean mergePartFiles(String destFilePath, String[] partFilePaths) {
        // Refuses an empty target or an empty part list and returns false before touching the
        // disk.
        if (FP.empty(destFilePath) || FP.empty(partFilePaths)) {
            return false;
        }

        File destFile = new File(destFilePath);
        try {
            // When the target already has content, nothing is merged and true is still returned.
            if (!destFile.exists() || destFile.length() <= 0) {
                // The first part becomes the target file by renaming, so only parts 1..n-1 are
                // copied.
                new File(partFilePaths[0]).renameTo(destFile); // rename the first file
                RandomAccessFile randomAccessFile = new RandomAccessFile(destFile, "rw");
                if (destFile.length() > 0) {
                    // Adjacent parts share a boundary offset, because part i starts at part i-1's
                    // end. Seeking back one byte makes the next part's first byte overwrite the
                    // shared byte, so each boundary byte is written only once.
                    randomAccessFile.seek(destFile.length() - 1);
                }

                FileChannel destChannel = randomAccessFile.getChannel();

                for (int i=1; i< partFilePaths.length; i++) {
                    File partFile = new File(partFilePaths[i]);
                    FileInputStream fileInputStream = new FileInputStream(partFile);
                    FileChannel fileChannel = fileInputStream.getChannel();
                    // Middle parts drop their last byte, which is the next part's first byte; only
                    // the last part is copied whole. With three parts of sizes 1000001, 1000001
                    // and 1000000, the merged file is 1000000 + 1000000 + 1000000 bytes.
                    if (i == partFilePaths.length - 1) {
                        fileChannel.transferTo(0, fileChannel.size(), destChannel);  // copy all the last part file
                    } else {
                        fileChannel.transferTo(0, fileChannel.size() - 1, destChannel);  // copy all the part file except the last byte
                    }
                    fileInputStream.close();
                    fileChannel.close();
                    FileUtils.deleteFiles(partFile);
                }

                randomAccessFile.close();
                destChannel.close();
                // The parts are deleted inside the loop as well; this second pass also covers the
                // renamed first path, which no longer exists.
                deletePartFiles(partFilePaths);
            }
        } catch (Exception e) {
            Log.e("AdvanceDownloadT", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 如果所有的子线程下载成功,合并所有的片段
     *
     * @param slaver 下载成功的子线程
     */
    public final void combineFileIfSuccess(AdvanceDownloadSlaver slaver) {
        synchronized (slavers) {
            // Marking success under the lock makes the all-done check below see this slaver's
            // state together with every other slaver's.
            slaver.setSuccess(true);
            // With a single part the slaver writes straight to path, so success only requires that
            // the file is there and not empty; nothing is merged.
            if (partPaths.length == 1) {
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    slavers.clear();
                    succeeded = true;
                    message = "no need combined for one part";
                    Log.i("AdvanceDownloadT", "combineFileIfSuccess end with one part");
                } else {
                    succeeded = false;
                    failException = AdvanceDownloadException.newException("one part error", failException);
                    Log.e("AdvanceDownloadT", "combineFileIfSuccess end with one part error");
                }
                return;
            }

            // The merge runs only once, from the callback of whichever slaver finishes last.
            // Clearing the map afterwards makes hasActiveSlaver false and ends polling.
            boolean finished = true;
            for (AdvanceDownloadSlaver downloadSlaver : slavers.values()) {
                if (!downloadSlaver.isSuccess()) {
                    finished = false;
                    break;
                }
            }

            if (finished) {
                boolean result = mergePartFiles(path, partPaths);
                slavers.clear();
                succeeded = result;
                if (!result) {
                    failException = AdvanceDownloadException.newException("combine error", failException);
                }
                message = "combined with result=" + result;
                Log.i("AdvanceDownloadT", "combineFileIfSuccess end, result="+ result);
            }
        }
    }

    // 每 1MB 一个分片,最多 4 个分片
    public final int computePartCount(final long fileLength) {
        // Rounds up to whole MiB. For example 2621440 bytes gives 2 with a remainder, so 3 parts;
        // 5 MiB gives 5, capped to 4; 0 or a negative length gives 0 or less, which makeFileParts
        // treats as one part.
        long part = fileLength / 1048576L;
        if (fileLength % 1048576L > 0) {
            ++part;
        }
        if (part >= 4) {
            return 4;
        } else {
            return (int) part;
        }
    }

    /**
     * 创建子线程
     *
     * @param destUrl   目标地址
     * @param filePath  文件分片路径
     * @param seekPos   分片文件起始显示位置
     * @param endPos    分片文件结束显示位置
     */
    public final AdvanceDownloadSlaver createSlaver(String destUrl, String filePath, long seekPos, long endPos) {
        Log.i("AdvanceDownloadT", "createDownloadSlaver start, start:" + seekPos + ", end:" + endPos);
        BaseNetwork.NetworkParam param = createNetworkParam();
        AdvanceDownloadSlaver slaver = new AdvanceDownloadSlaver(nextSlaverId(), destUrl, filePath, param);
        // Failed slavers are restarted while the retry strategy allows it and are otherwise
        // recorded as final failures; successful ones trigger the merge check.
        slaver.setCallback(new OnSlaverCallback() {
            @Override
            public void onFailed(AdvanceDownloadSlaver slaver, AdvanceDownloadException exception) {
                Log.e("AdvanceDownloadT", "onFailed response code=" + slaver.getResponseCode() + ", slaver id=" + slaver.getId() + ", path=" + slaver.getFile().getAbsolutePath(), exception);
                if (retryStrategy.shouldRetrySlaver(slaver)) {
                    startSlaver(slaver);
                } else {
                    recordSlaverFailure(slaver);
                }
            }

            @Override
            public void onSuccess(AdvanceDownloadSlaver slaver) {
                Log.i("AdvanceDownloadT", "onSuccess slaver id=" + slaver.getId() + ", path=" + slaver.getFile().getAbsolutePath());
                combineFileIfSuccess(slaver);
            }

            @Override
            public void onProgress(AdvanceDownloadSlaver slaver) {

            }

            @Override
            public void onQuit(AdvanceDownloadSlaver slaver) {
                Log.i("AdvanceDownloadT", "onQuitslaver id=" + slaver.getId() + ", path=" + slaver.getFile().getAbsolutePath());
            }
        });
        slaver.setStart(seekPos);
        slaver.setEnd(endPos);
        Log.i("AdvanceDownloadT", "createDownloadSlaver end, id:" + slaver.getId());
        return slaver;
    }

    public final INetwork createNetwork() {
        return new BaseNetwork();
    }

    public final BaseNetwork.NetworkParam createNetworkParam() {
        BaseNetwork.NetworkParam networkParam = new BaseNetwork.NetworkParam();
        return networkParam;
    }

    /**
     * Starts at 0 with end -1, the same pair that splitDownloadFile uses for a single whole-file
     * part.
     */
    public final BaseNetwork.NetworkRange createNetworkRange() {
        BaseNetwork.NetworkRange range = new BaseNetwork.NetworkRange();
        range.start = 0;
        range.end = -1;
        return range;
    }

    /**
     * 删除原始分段的文件路径
     */
    public final void deletePartFiles(String[] partFilePaths) {
        if (partFilePaths != null) {
            for (String partFilePath : partFilePaths) {
                File partFile = new File(partFilePath);
                FileUtils.deleteFiles(partFile);
            }
        }
    }

    public final int nextSlaverId() {
        // Increments before returning, so the first id is 1. It is not synchronized and is called
        // from run() while the slavers lock is held.
        ++lastSlaverId;
        return lastSlaverId;
    }

    /**
     * 分段下载失败且不再重试时记录失败结果
     */
    public final void recordSlaverFailure(AdvanceDownloadSlaver slaver) {
        // 没必要再重传了，当所有的slaver都出现错误时终止下载，记录错误信息
        boolean hasError = true;
        // Error texts are gathered only from slavers visited before the first one that is not yet
        // in error, since the loop stops there.
        String message = "";
        synchronized (slavers) {
            slaver.setError(true);
            for (AdvanceDownloadSlaver downloadSlaver : slavers.values()) {
                if (downloadSlaver.getException() != null) {
                    message += downloadSlaver.getException().getErrorString() + ";\n";
                }
                if (!downloadSlaver.isError()) {
                    hasError = false;
                    break;
                }
            }

            // failException is replaced on every final failure, even if other slavers are still
            // running. Downloading ends only when every slaver is in error.
            failException = AdvanceDownloadException.newException(slaver.getResponseCode(), slaver.getException().getErrorCode(), message);
            if (hasError) {
                // Clearing the map leaves hasActiveSlaver false, so sampleUntilDone exits and
                // reports onFailed.
                slavers.clear();
                succeeded = false;
                Log.e("AdvanceDownloadT", "all slaver failed, error message=" + message);
            }
        }
    }

    /**
     * @return 当前是否还有线程启用中
     */
    public final boolean hasActiveSlaver() {
        synchronized (slavers) {
            if (slavers.size() > 0) {
                for (AdvanceDownloadSlaver slaver : slavers.values()) {
                    // A slaver counts as active until it is marked either success or error; an
                    // empty map means no activity.
                    if (!slaver.isSuccess() && !slaver.isError()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * 根据网络链接内容长度以及下载块大小算出分块数量信息
     */
    public final void makeFileParts() throws IOException {
        Log.i("AdvanceDownloadT", "makeFileParts start");
        int makeParts = computePartCount(fileLength);
        Log.i("AdvanceDownloadT", "computeFileParts:" + makeParts);

        // More than one part is kept only when the length is positive and a probe range request is
        // answered as partial; otherwise everything falls back to one part.
        if (makeParts > 1) {
            boolean supportPart = supportsPartRequest(makeParts);
            Log.i("AdvanceDownloadT", "supportPart:" + supportPart);
            if (fileLength <= 0 || !supportPart) {
                makeParts = 1;
            }

            // A different count from the stored metadata means the old part files cover other
            // ranges and must be discarded.
            if (makeParts != metaData.parts) {
                Log.i("AdvanceDownloadT", "download parts has been changed mMetaData.parts:" + metaData.parts + ", makeParts:" + makeParts);
                partsChanged = true;
            }
            metaData.parts = makeParts;
        } else {
            metaData.parts = makeParts;
        }

        metaData.length = fileLength;
        Log.i("AdvanceDownloadT", "makeFileParts end, mMetaData.parts:" + metaData.parts);
    }

    /**
     * 请求文件中间的一段数据,检查服务端是否支持分段请求
     *
     * @param makeParts 计划的分片数量
     * @return 是否支持分段请求
     */
    public final boolean supportsPartRequest(int makeParts) throws IOException {
        Log.i("AdvanceDownloadT", "requestPartFileLength start mLength:" + fileLength);
        if (fileLength <= 0) {
            return false;
        }

        boolean supportedPart = false;
        BaseNetwork.NetworkParam networkParam = createNetworkParam();

        BaseNetwork.NetworkRange range = createNetworkRange();
        INetwork network = createNetwork();
        // Probes the second slice. For a 3000000-byte file with 3 parts it asks for offsets
        // 1000000 to 2000000.
        int subLength = (int) (fileLength / makeParts);
        range.start = subLength;
        range.end = subLength + subLength;
        INetwork.IConnection connection = network.connect(url, networkParam, range);
        long length = connection.getContentLength();

        final int responseCode = connection.getResponseCode();
        connection.getInputStream().close();

        Log.i("AdvanceDownloadT", "requestPartFileLength end, responseCode:" + responseCode + ", contentLength:" + length);
        // Support means a 206 response whose content length is not the full file length, so the
        // server honoured the range rather than sending the whole file.
        if (responseCode == HttpURLConnection.HTTP_PARTIAL && length != fileLength) {
            supportedPart = true;
        }
        return supportedPart;
    }

    /**
     * 循环监听下载进度,直到下载结束或者终止
     */
    public final void sampleUntilDone() {
        Log.i("AdvanceDownloadT", "start sampling.");
        // Polls every 100 ms. It stops on success, on stop(), or when no slaver is still running,
        // which covers the case where all slavers failed.
        while (!succeeded && !stopped) {
            if (hasActiveSlaver()) {
                notifyProgress();
                SystemClock.sleep(100);
            } else {
                break;
            }
        }

        Log.i("AdvanceDownloadT", "end sampling finished=" + succeeded);
        // stopped is checked first, so a stop during the download reports onQuit even if the merge
        // has already succeeded.
        if (stopped) {
            if (callback != null) {
                callback.onQuit(this);
            }
        } else if (succeeded) {
            if (callback != null) {
                callback.onSuccess(this);
            }
        } else {
            if (callback != null) {
                callback.onFailed(this, failException);
            }
        }
    }

    /**
     * 将下载文件分割
     */
    public final void splitDownloadFile() {
        Log.i("AdvanceDownloadT", "seperateDownloadFile start, mMetaData.parts:" + metaData.parts);
        if (metaData.parts > 1) {
            // Each non-last part spans maxLength bytes from the previous end. For 3000000 bytes
            // and 3 parts the ranges are 0-1000000, 1000000-2000000 and 2000000-3000000; the last
            // part ends at fileLength, which absorbs any rounding remainder.
            long maxLength = fileLength / metaData.parts;
            slaverIds = new int[metaData.parts];
            partPaths = new String[metaData.parts];
            partStarts = new long[metaData.parts];
            partEnds = new long[metaData.parts];

            partPaths[0] = path + ".part0";
            if (partsChanged) {
                File partFile = new File(partPaths[0]);
                FileUtils.deleteFiles(partFile);
            }

            partStarts[0] = 0;
            partEnds[0] = maxLength;

            // 从第二块分片开始，start是上一块分片的end；end是start+length
            for (int i = 1; i < metaData.parts; ++i) {
                partPaths[i] = path + ".part" + i;
                if (partsChanged) {
                    File partFile = new File(partPaths[i]);
                    FileUtils.deleteFiles(partFile);
                }

                partStarts[i] = partEnds[i - 1];
                if (i == metaData.parts - 1) {
                    // 最后一块分片,end为文件总长度
                    partEnds[i] = fileLength;
                } else {
                    partEnds[i] = partStarts[i] + maxLength;
                }
            }
        } else {
            slaverIds = new int[1];
            partPaths = new String[1];
            partStarts = new long[1];
            partEnds = new long[1];

            // A single part writes directly to the final path with the whole-file range 0 to -1,
            // so no merge is needed later.
            partPaths[0] = path;//单片文件路径为元文件路径
            if (partsChanged) {
                File partFile = new File(partPaths[0]);
                FileUtils.deleteFiles(partFile);
            }
            partStarts[0] = 0;
            partEnds[0] = -1;
        }
        Log.i("AdvanceDownloadT", "seperateDownloadFile success starts=" + Arrays.toString(partStarts) + ", ends=" + Arrays.toString(partEnds));
    }

    public final void startSlaver(AdvanceDownloadSlaver slaver) {
        // Keeps ids from the restart path in step, so later ids from nextSlaverId do not collide
        // with them.
        if (slaver.getId() > lastSlaverId) {
            lastSlaverId = slaver.getId();
        }

        QJRunnable slaverDownloadRunnable = new QJRunnable(slaver, TAG + ":performDownloadSlaver()");
        // Restarts from the retry path reuse the same slaver object and resubmit it to the
        // executor.
        executor.execute(slaverDownloadRunnable);

        Log.i("AdvanceDownloadT", "performDownloadSlaver id:" + slaver.getId());
    }

    /**
     * 请求主网络链接以获取文件总长度与响应码,并不关注获取具体内容
     */
    public final void requestFileInfo() throws IOException {
        BaseNetwork.NetworkParam networkParam = createNetworkParam();
        BaseNetwork.NetworkRange range = createNetworkRange();
        INetwork network = createNetwork();
        INetwork.IConnection connection = network.connect(url, networkParam, range);

        long contentLength = connection.getContentLength();
        long totalLength = connection.getRangeTotal();
        // Falls back to the total from the range response when the server reports no content
        // length.
        if (contentLength <= 0) {
            contentLength = totalLength;
        }

        range.end = contentLength;
        fileLength = contentLength;
        responseCode = connection.getResponseCode();
        connection.getInputStream().close();

        // A change from the stored length invalidates earlier part files, which is handled through
        // partsChanged in splitDownloadFile.
        if (fileLength != metaData.length) {
            partsChanged = true;
        }
    }

    /**
     * 通知进度
     */
    public final void notifyProgress() {
        long progressTotal = 0;
        long progress = 0;
        synchronized (slavers) {
            for (int i = 0; i < slaverIds.length; ++i) {
                // Slavers already removed from the map, for example after a merge, are skipped and
                // add nothing to either sum.
                AdvanceDownloadSlaver slaver = slavers.get(slaverIds[i]);
                if (slaver != null) {
                    progressTotal += slaver.getTotal();
                    progress += slaver.getProgress();
                }
            }
        }
        // The percentage is only logged; the callback receives the byte count and the file length.
        // For example, 1500000 of 3000000 gives 0.5.
        float progressPercent = (progressTotal > 0) ? progress / (float) progressTotal : 0;

        if (callback != null) {
            callback.onProgress(this, fileLength, progress);
        }
        Log.d("AdvanceDownloadT", "notifyProgress progressPercent=" + progressPercent + ", progress=" + progress + ", total=" + progressTotal);
    }
}
