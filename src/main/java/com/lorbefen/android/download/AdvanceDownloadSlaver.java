/*
 * Downloads one byte range of a remote file into its own part file, resuming after whatever bytes
 * that file already holds, and reports the outcome through OnSlaverCallback. run() wraps
 * download(), stores any thrown error in the exception field as an AdvanceDownloadException, then
 * reports one outcome: quit, failure or success. The volatile fields progress, total, responseCode
 * and connection are written by the download thread and can be read from other threads. quit() may
 * run on another thread and aborts a blocking read by disconnecting the shared connection. start
 * and end should be set before run(); success and error are only set from outside through their
 * setters.
 */
package com.lorbefen.android.download;

import android.util.Log;

import com.lorbefen.android.utils.FP;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 分片下载的子任务:以 Range 请求下载 [start, end] 区间的数据写入分片文件
 * 分片文件已有数据时从断点继续下载,失败后可由主控再次执行(重试)
 */
public class AdvanceDownloadSlaver implements Runnable {
    private static final String TAG = "AdvanceDownloadT";
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * HTTP 416 Range Not Satisfiable: the server has no bytes at or after the requested start.
     */
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    public final int id;
    public final String url;
    public final String filePath;
    public final BaseNetwork.NetworkParam networkParam;
    public OnSlaverCallback callback;
    // 分片在源文件中的起止位置(包含end),end <= 0 表示到文件末尾
    public long start;
    public long end = -1;
    /**
     * Expected final size of the part file, counting bytes present before this run; -1 while the
     * server has given no length.
     */
    public volatile long total;
    /**
     * Bytes now in the part file, including those written by earlier attempts.
     */
    public volatile long progress;
    public volatile int responseCode;
    public volatile boolean success;
    public volatile boolean error;
    public volatile boolean quit;
    public volatile AdvanceDownloadException exception;
    /**
     * Non-null only while download() is inside its try block, so quit() can disconnect an
     * in-flight request.
     */
    public volatile INetwork.IConnection connection;

    public AdvanceDownloadSlaver(int id, String url, String filePath, BaseNetwork.NetworkParam networkParam) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.networkParam = networkParam;
    }

    @Override
    public void run() {
        // A slaver quit before it starts never touches the network and reports only onQuit.
        if (quit) {
            notifyQuit();
            return;
        }
        // Cleared so a slaver run again after a failure does not carry its previous error into the
        // outcome check below.
        exception = null;
        try {
            download();
        } catch (AdvanceDownloadException e) {
            exception = e;
        } catch (Throwable e) {
            // Other errors, such as IOExceptions from the connection or stream, are wrapped with
            // the last response code so the retry strategy can classify them by cause and code.
            exception = AdvanceDownloadException.newException(responseCode, e);
        }

        // Quit wins over both failure and success, so an abort that makes the read throw is
        // reported as onQuit, not onFailed.
        if (quit) {
            notifyQuit();
        } else if (exception != null) {
            Log.e(TAG, "slaver id=" + id + " failed, " + exception.getErrorString());
            if (callback != null) {
                callback.onFailed(this, exception);
            }
        } else {
            // success/error 标记由主控在合并/放弃时统一设置,避免采样线程提前结束
            if (callback != null) {
                callback.onSuccess(this);
            }
        }
    }

    /**
     * 下载分片数据,出错时抛出异常;所有流在返回前关闭
     */
    private void download() throws IOException, AdvanceDownloadException {
        File file = getFile();
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The resume offset is the size of the existing part file. Example: start=1000, end=1999
        // and 400 bytes on disk give a request for 1400-1999.
        long downloaded = file.exists() ? file.length() : 0;
        // The part spans end-start+1 bytes, so with start=1000 and end=1999 a 1000-byte file gives
        // 2000 > 1999 and counts as complete. An open-ended part (end <= 0) cannot be judged this
        // way and always goes to the network.
        if (end > 0 && downloaded > 0 && start + downloaded > end) {
            // 分片已下载完整
            progress = total = downloaded;
            return;
        }

        BaseNetwork.NetworkRange range = new BaseNetwork.NetworkRange();
        range.start = start + downloaded;
        // An end of 0 or below is passed through unchanged as an open-ended range.
        range.end = end;

        InputStream in = null;
        OutputStream out = null;
        try {
            // Assigned to the field right away so a concurrent quit() can disconnect it.
            connection = new BaseNetwork().connect(url, networkParam, range);
            responseCode = connection.getResponseCode();
            Log.i(TAG, "slaver id=" + id + " connected, code=" + responseCode + ", range=" + range.start + "-" + range.end);

            boolean append;
            // 416 counts as completion only when bytes already exist; with an empty part file it
            // falls through to the error branch.
            if (responseCode == HTTP_RANGE_NOT_SATISFIABLE && downloaded > 0) {
                // 请求的起点已超出文件长度,说明分片已下载完整
                progress = total = downloaded;
                return;
            } else if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
                // A 206 reply must start exactly at the resume offset, or appending would misplace
                // bytes in the part file.
                checkContentRange(range);
                append = true;
            } else if (responseCode == HttpURLConnection.HTTP_OK) {
                if (start > 0) {
                    // 服务端不支持分段请求,无法下载中间的分片
                    throw AdvanceDownloadException.newException(responseCode,
                            AdvanceDownloadException.CODE_200_START_ERROR, "response 200 for part start at " + start);
                }
                // A 200 body is the whole file, which is more than a part limited by end may hold,
                // so it is rejected too.
                if (end > 0) {
                    throw AdvanceDownloadException.newException(responseCode,
                            AdvanceDownloadException.CODE_200_END_ERROR, "response 200 for part end at " + end);
                }
                // 返回的是完整文件,从头写入
                downloaded = 0;
                // Writing without append truncates the part file, so bytes from an earlier attempt
                // are replaced by the full body.
                append = false;
            } else {
                // 4xx/5xx 时 getInputStream 会抛出 FileNotFoundException/IOException,由重试策略处理
                connection.getInputStream().close();
                throw AdvanceDownloadException.newException(responseCode,
                        AdvanceDownloadException.CODE_DOWNLOAD_ERROR, "unexpected response code " + responseCode);
            }

            long contentLength = connection.getContentLength();
            // Bytes already on disk plus the body length. Example: 400 on disk and Content-Length
            // 600 give total=1000; a missing or zero length gives -1.
            total = contentLength > 0 ? downloaded + contentLength : -1;
            progress = downloaded;

            in = connection.getInputStream();
            out = new BufferedOutputStream(new FileOutputStream(file, append), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // quit is checked before each read; a quit during a blocking read relies on quit()
            // disconnecting so the read ends or throws.
            while (!quit && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress += read;
                if (callback != null) {
                    // Called on the download thread after every buffer of up to 8 KiB.
                    callback.onProgress(this);
                }
            }
            // Pushes buffered bytes to the file before the length check, so the file holds
            // everything counted in progress.
            out.flush();

            // A stream that ends early without a quit is a failure, and the bytes already written
            // stay in the part file, so a retry resumes after them.
            if (!quit && total > 0 && progress < total) {
                throw AdvanceDownloadException.newException(responseCode,
                        AdvanceDownloadException.CODE_READ_IO_ERROR, "stream end at " + progress + " of " + total);
            }
            if (total <= 0) {
                // With no known length, the bytes actually received become the total.
                total = progress;
            }
        } finally {
            FP.close(in, out);
            // The field is cleared before disconnecting, so a quit() arriving afterwards finds no
            // connection to close.
            INetwork.IConnection current = connection;
            connection = null;
            if (current != null) {
                current.disConnect();
            }
        }
    }

    /**
     * 校验 206 返回的 Content-Range 与请求的范围是否一致
     */
    private void checkContentRange(BaseNetwork.NetworkRange range) throws AdvanceDownloadException {
        // A negative start is how the connection reports a Content-Range it could not parse.
        long rangeStart = connection.getRangeStart();
        if (rangeStart < 0) {
            throw AdvanceDownloadException.newException(responseCode,
                    AdvanceDownloadException.CODE_206_PARSE_ERROR, "parse Content-Range error");
        }
        if (rangeStart != range.start) {
            throw AdvanceDownloadException.newException(responseCode,
                    AdvanceDownloadException.CODE_206_START_ERROR, "Content-Range start " + rangeStart + " != " + range.start);
        }
        // Only an end past the requested end is rejected, and only when the request was bounded.
        if (range.end > 0 && connection.getRangeEnd() > range.end) {
            throw AdvanceDownloadException.newException(responseCode,
                    AdvanceDownloadException.CODE_206_END_ERROR, "Content-Range end " + connection.getRangeEnd() + " > " + range.end);
        }
    }

    private void notifyQuit() {
        if (callback != null) {
            callback.onQuit(this);
        }
    }

    /**
     * 停止下载,正在读取的连接会被断开
     */
    public void quit() {
        // The flag is set before disconnecting, so once the read fails, both the loop and run()
        // see quit and report onQuit instead of onFailed.
        quit = true;
        INetwork.IConnection current = connection;
        if (current != null) {
            try {
                current.disConnect();
            } catch (Throwable e) {
                // Disconnect errors are only logged; the quit flag is already set.
                Log.e(TAG, "slaver id=" + id + " disconnect error", e);
            }
        }
    }

    public void setCallback(OnSlaverCallback callback) {
        this.callback = callback;
    }

    /**
     * Read at the start of the next download(), so a change has no effect on a run already past
     * that point.
     */
    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Builds a new File on each call; download() creates missing parent directories before using
     * it.
     */
    public File getFile() {
        return new File(filePath);
    }

    public AdvanceDownloadException getException() {
        return exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "AdvanceDownloadSlaver{" +
                "id=" + id +
                ", start=" + start +
                ", end=" + end +
                ", progress=" + progress +
                ", total=" + total +
                ", success=" + success +
                ", error=" + error +
                '}';
    }
}
