// Stand-in for OkGo's request (com.lzy.okgo.request.BaseRequest): a GET with the common and its own params in
// the query and the common headers, run on okhttp3 with the global retry count; results go to an AbsCallback.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Always sends a GET with every parameter in the URL's query. In OkGo, BaseRequest is abstract,
 * and its subclasses, such as PostRequest, choose the method and where parameters go. Only the
 * global common headers are sent here, though OkGo's request also takes headers of its own.
 */
public class BaseRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private Object mTag;
    private final HttpParams mParams = new HttpParams();

    public BaseRequest(String url) {
        mUrl = url;
    }

    public BaseRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    public BaseRequest params(HttpParams params) {
        if (params != null) {
            mParams.urlParamsMap.putAll(params.urlParamsMap);
        }
        return this;
    }

    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        HttpUrl.Builder url = HttpUrl.parse(mUrl).newBuilder();
        for (Map.Entry<String, String> e : okGo.getCommonParams().urlParamsMap.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : mParams.urlParamsMap.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build()).tag(mTag);
        for (Map.Entry<String, String> e : okGo.getCommonHeaders().headersMap.entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        final Request request = builder.build();
        okGo.log(request);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
            }
        });
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int mTries = 0;

            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && mTries++ < okGo.getRetryCount()) {
                    okGo.getOkHttpClient().newCall(request).enqueue(this);
                } else {
                    finish(call, null, null, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    finish(call, response, callback.convertSuccess(response), null);
                } catch (Exception e) {
                    finish(call, response, null, e);
                } finally {
                    response.close();
                }
            }

            private void finish(final Call call, final Response response, final T result, final Exception e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            callback.onSuccess(result, call, response);
                        } else {
                            callback.onError(call, response, e);
                        }
                        callback.onAfter(result, e);
                    }
                });
            }
        });
    }
}
