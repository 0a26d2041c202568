/*
 * Network layer the downloader connects through. The connect overloads take a URL plus an optional
 * method, request parameters, byte range and location, and return an IConnection for one response.
 * AdvanceDownloadSlaver reads the response code, Content-Range bounds, length and body stream from
 * it, then calls disConnect.
 */
package com.lorbefen.android.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 下载使用的网络层接口
 */
public interface INetwork {

    IConnection connect(String strUrl) throws IOException;

    IConnection connect(String strUrl, String method) throws IOException;

    IConnection connect(String strUrl, BaseNetwork.NetworkRange range) throws IOException;

    IConnection connect(String strUrl, String method, BaseNetwork.NetworkRange range) throws IOException;

    IConnection connect(String strUrl, BaseNetwork.NetworkParam param, BaseNetwork.NetworkRange range) throws IOException;

    IConnection connect(String strUrl, String method, BaseNetwork.NetworkParam param, BaseNetwork.NetworkRange range) throws IOException;

    IConnection connect(String strUrl, String method, BaseNetwork.NetworkParam param, BaseNetwork.NetworkRange range, String location) throws IOException;

    /**
     * 一次网络连接
     */
    interface IConnection {
        long getContentLength();

        long getRangeTotal();

        /**
         * AdvanceDownloadSlaver treats a negative value as an unparsable Content-Range.
         */
        long getRangeStart();

        long getRangeEnd();

        InputStream getInputStream() throws IOException;

        int getResponseCode() throws IOException;

        String getContentType();

        Map<String, String> getHttpResponseHeader();

        /**
         * AdvanceDownloadSlaver.quit() calls this from a thread other than the reader's to abort a
         * blocking read.
         */
        void disConnect();

        BaseNetwork.NetworkRange getNetworkRange();
    }

    /**
     * 域名解析，返回 ip(:port)，解析失败返回 null
     */
    interface IDNSClient {
        String dnsParse(String host, String url);
    }
}
