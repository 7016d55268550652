/*
 * Wraps the OkGo singleton. The constructor picks the server base URL and applies the global
 * client settings, and the URL getters append endpoint paths to that base. Requests go out as
 * tagged GET calls with a callback supplied by the caller.
 */
package com.sydalix.vrplayer.model.http;

import com.sydalix.vrplayer.util.UtilTool;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.util.logging.Level;

public class HttpManager {

    private String mServerUrl;

    public HttpManager(){

        // The sydalix.api.url system property, when set, replaces the built-in API_URL as the base
        // for every endpoint getter.
        mServerUrl = System.getProperty("sydalix.api.url", UrlConstants.API_URL);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Content-Language", "en-US");

        // name and language are added as common params, so they go with every OkGo request,
        // including file downloads sent with null params.
        HttpParams params = new HttpParams();
        params.put("name", UrlConstants.REQUEST_LIST_NAME);
        params.put("language", UtilTool.getLocaleLanguageCode());

        // This configures the process-wide OkGo instance, so each new HttpManager applies these
        // settings again and adds the common headers and params again. Caching is off, and failed
        // requests are retried RETRY_COUNT times.
        OkGo.getInstance().debug("OkGo", Level.INFO, UrlConstants.OKGO_DEBUG_SWITH)
                .setCertificates(UtilTool.getCertificates())
                .setConnectTimeout(60 * 1000)//全局的连接超时时间
                .setReadTimeOut(60 * 1000)   //全局的读取超时时间
                .setWriteTimeOut(60 * 1000)  //全局的写入超时时间
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)    //缓存时间
                .setRetryCount(UrlConstants.RETRY_COUNT)
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    /**
     * Only URLs built after this call use the new base; requests already sent keep the old one.
     */
    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    public void cancelAll() {
        OkGo.getInstance().cancelAll();
    }

    public void getUrlResource(String URL, HttpParams params, AbsCallback absCallback ) {
        // Each request is tagged with this manager, but cancelAll clears every OkGo request
        // whatever its tag.
        OkGo.get(URL)
                .tag(this)
                .params(params)
                .execute(absCallback);
    }


    public String getPhotoAlbumURL() {
        return mServerUrl + UrlConstants.FETCH_PHOTOLIST_PATH;
    }

    public String getPlayListURL() {
        return mServerUrl + UrlConstants.FETCH_PLAYLIST_PATH;
    }

    public String getLiveURL() {
        return mServerUrl + UrlConstants.FETCH_LIVELIST_PATH;
    }
    public String getAppURL() {
        return mServerUrl + UrlConstants.FETCH_APP_PATH;
    }


}
