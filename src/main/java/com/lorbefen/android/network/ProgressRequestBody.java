/*
 * An OkHttp request body that streams a file to the sink in bufferSize chunks and reports to an
 * IProgress listener the cumulative bytes sent against the file length.
 */
package com.lorbefen.android.network;

import com.lorbefen.android.network.callback.IProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    public File file;//要上传的文件
    public IProgress listener;//上传回调接口
    public String mediaType;
    public int bufferSize = 1024;

    public ProgressRequestBody(File file, String mediaType, IProgress listener) {
        this.file = file;
        this.mediaType = mediaType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = file.length();   //总字节
        byte[] buffer = new byte[bufferSize];
        FileInputStream in = new FileInputStream(file);
        long uploaded = 0;
        try {
            int read;
            // Progress is reported before each chunk is written and counts the bytes read so far;
            // a 2500-byte file read in full 1024-byte chunks yields 1024, 2048 and 2500, each
            // against a total of 2500.
            while ((read = in.read(buffer)) != -1) {  //已上传的字节
                uploaded += read;
                listener.onProgressUpdate(uploaded, fileLength);  //回调上传接口
                sink.write(buffer, 0, read);
            }
        } finally {
            // The stream is closed even when the listener or the sink throws.
            in.close();
        }
    }
}
