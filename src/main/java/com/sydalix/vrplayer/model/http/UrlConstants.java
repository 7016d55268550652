/*
 * String and number constants for the HTTP layer: the base API URL, the endpoint paths appended to
 * it, request identifiers, the retry count and the share-page templates.
 */
package com.sydalix.vrplayer.model.http;

public class UrlConstants {

    public static final String REQUEST_LIST_NAME = "KANDAO_APP_MAIN";
    public static final int RETRY_COUNT = 3;
    public static final boolean OKGO_DEBUG_SWITH = true;

    //content get url (Get)
    public static final String API_URL = "https://api.vendor.example";
    public static final String FETCH_PHOTOLIST_PATH = "/photo/v1/album";
    public static final String FETCH_PLAYLIST_PATH = "/video/v2/playlist";
    public static final String FETCH_LIVELIST_PATH = "/live/v1/livelist";
    public static final String FETCH_APP_PATH = "/app/v1/check/update";


    public static final String APP_NAME = "KANDAO_APP_ANDROID";

    /**
     * Both share URLs are String.format templates that take an integer id, then a language string
     * and a timestamp string.
     */
    public static final String SHARE_VIDEO_URL = "http://m.vendor.example/player.html?id=%d&language=%s&timestamp=%s";
    public static final String SHARE_PHOTO_URL = "http://m.vendor.example/photoViewer.html?id=%d&language=%s&timestamp=%s";

}
