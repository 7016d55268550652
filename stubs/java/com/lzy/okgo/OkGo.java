// Stand-in for OkGo (com.lzy.okgo.OkGo), a small working replacement on okhttp3: one global configuration
// (timeouts, retries, certificates, common headers and params, logging) shared by every request.
package com.lzy.okgo;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final Dispatcher mDispatcher = new Dispatcher();
    private final OkHttpClient.Builder mBuilder = new OkHttpClient.Builder().dispatcher(mDispatcher);
    private OkHttpClient mClient;
    private Logger mLogger;
    private Level mLevel;
    private int mRetryCount;
    private final HttpHeaders mCommonHeaders = new HttpHeaders();
    private final HttpParams mCommonParams = new HttpParams();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static BaseRequest get(String url) {
        return new BaseRequest(url);
    }

    /**
     * Only a logger and level are kept, and log writes just the method and URL, unlike OkGo, whose
     * debug mode also logs response details.
     */
    public OkGo debug(String tag, Level level, boolean enabled) {
        mLogger = enabled ? Logger.getLogger(tag) : null;
        mLevel = level;
        return this;
    }

    /** Trusts the given X.509 certificates; none given leaves the system's trust. */
    public OkGo setCertificates(InputStream... certificates) {
        if (certificates == null || certificates.length == 0) {
            return this;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            for (int i = 0; i < certificates.length; i++) {
                keyStore.setCertificateEntry("cert" + i, factory.generateCertificate(certificates[i]));
                certificates[i].close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new X509TrustManager[]{trustManager}, null);
            mBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            mClient = null;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        mBuilder.connectTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        mBuilder.readTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        mBuilder.writeTimeout(millis, TimeUnit.MILLISECONDS);
        mClient = null;
        return this;
    }

    /** Nothing is cached: the mode and time are accepted and have no effect. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        mCommonHeaders.headersMap.putAll(headers.headersMap);
        return this;
    }

    public OkGo addCommonParams(HttpParams params) {
        mCommonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return mCommonHeaders;
    }

    public HttpParams getCommonParams() {
        return mCommonParams;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mClient == null) {
            mClient = mBuilder.build();
        }
        return mClient;
    }

    public void log(Request request) {
        if (mLogger != null) {
            mLogger.log(mLevel, request.method() + " " + request.url());
        }
    }

    /** Cancels every queued and running request. */
    public void cancelAll() {
        mDispatcher.cancelAll();
    }
}
