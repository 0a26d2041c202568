/*
 * Keeps the settings gathered by QJApiBuilder and, in request(), turns them into an RxJava
 * Observable from the QJApiService for the URL. The HTTP method picks the service call: GET passes
 * params, POST passes the prepared body, and UPLOAD builds a multipart form with the file and
 * params. Results go to a QJHttpObserver that wraps the success, failure and subscribe callbacks
 * together with the entity type.
 */
package com.lorbefen.android.network;

import com.lorbefen.android.network.callback.IFailure;
import com.lorbefen.android.network.callback.IProgress;
import com.lorbefen.android.network.callback.ISubscribe;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.creator.QJApiService;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.network.response.QJHttpObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class QJApiClient {

    public final String url;
    public final Map<String, Object> params;
    public final QJHttpMethod method;
    public final RequestBody body;
    public final File file;
    public final IFailure failure;
    public final ISuccess success;
    public final ISubscribe subscribe;
    public final IProgress progress;
    public final Class entityType;

    /**
     * Copies each builder value once into a final field, so the client's references are fixed when
     * it is constructed.
     */
    public QJApiClient(QJApiBuilder builder) {
        this.url = builder.getUrl();
        this.params = builder.getParams();
        this.method = builder.getMethod();
        this.body = builder.getRequestBody();
        this.file = builder.getFile();
        this.success = builder.getSuccess();
        this.subscribe = builder.getSubscribe();
        this.failure = builder.getFailure();
        this.entityType = builder.getEntityType();
        builder.getCacheMode();
        this.progress = builder.getIProgress();
    }

    public static QJApiBuilder builder() {
        return new QJApiBuilder();
    }

    /**
     * Throws RuntimeException when no method was set, before any observer or service is created.
     */
    public void request() {
        if (method == null) {
            throw new RuntimeException("http method can not be null");
        }

        QJHttpObserver httpObserver = new QJHttpObserver(success, failure, subscribe, entityType);

        QJApiService apiService = QJHttpCreator.getApiService(url);
        Observable<String> observable = null;

        switch (method) {
            case GET:
                observable = apiService.get(url, params);
                break;

            case POST:
                observable = apiService.post(url, body);
                break;

            case UPLOAD:
                //处理上传的文件
                ProgressRequestBody fileRQBody = new ProgressRequestBody(file, MultipartBody.FORM.toString(), progress);
                try {
                    // The field name is fixed as file and the filename is URL-encoded as UTF-8, so
                    // a b.png is sent as a+b.png.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), fileRQBody);
                    MultipartBody.Builder builder = new MultipartBody.Builder().addPart(part);

                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        // Every param becomes a text form field through toString, so each value
                        // must be non-null.
                        builder.addFormDataPart(entry.getKey(), entry.getValue().toString());//文件之外的信息
                    }

                    MultipartBody multipartBody = builder.build();
                    observable = apiService.upload(url, multipartBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

        }
        // subscribeOn runs the network call on the io scheduler and observeOn delivers results to
        // httpObserver on the main thread, so its callbacks may touch the UI.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(httpObserver);
    }
}
