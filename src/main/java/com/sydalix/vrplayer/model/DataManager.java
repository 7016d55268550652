/*
 * Central data-access singleton that builds request parameters for photo albums, playlists, live
 * lists and app-update checks, sends them as GET requests through one HttpManager, and hands each
 * parsed result to a ResultCallBack. Each public fetch picks an endpoint URL and a matching
 * ParserSet parser, then goes through getRemoteData, which plugs the parser into the OkGo
 * callback. The HttpManager is created once in the private constructor, so the OkGo global setup
 * it performs happens when the singleton is first built.
 */
package com.sydalix.vrplayer.model;

import android.content.Context;

import com.sydalix.sdk.util.Constants;
import com.sydalix.vrplayer.model.Parser.EncryptJsonParser;
import com.sydalix.vrplayer.model.Parser.ParserSet;
import com.sydalix.vrplayer.model.bean.AppDataBean;
import com.sydalix.vrplayer.model.bean.LiveDataBean;
import com.sydalix.vrplayer.model.bean.PhotoAlbumBean;
import com.sydalix.vrplayer.model.bean.PlayListDataBean;
import com.sydalix.vrplayer.model.http.HttpManager;
import com.sydalix.vrplayer.model.http.UrlConstants;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;
import com.sydalix.vrplayer.util.DeviceManager;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class DataManager {
    private HttpManager mHttpManager;

    /**
     * The instance is created when DataHolder is initialized on the first call here, so every
     * later call returns that same object.
     */
    public static DataManager getInstance() {
        return DataHolder.holder;
    }

    private DataManager(){
        mHttpManager = new HttpManager();
    }

    /**
     * Cancels every pending OkGo request through HttpManager, not only the ones started by this
     * class.
     */
    public void cancelAll(){
        mHttpManager.cancelAll();
    }

    /********************************PhotoAlbum**************************************/

    public void getPhotoAlbum(int perPage, int page, ResultCallBack<PhotoAlbumBean> resultCallBack) {

        // page_count carries the page size perPage and page_num the page index, while author
        // carries the invitation code from UtilTool.
        HttpParams params = new HttpParams();
        params.put("page_count", perPage);
        params.put("page_num", page);
        params.put("author", UtilTool.getInvitationCode());
        getRemoteData(mHttpManager.getPhotoAlbumURL(), params, new ParserSet.PhotoAlbumParser(), resultCallBack);
    }

    /********************************VideoData**************************************/

    public void getPlayList(Context mcontext,int perPage, int page, ResultCallBack<PlayListDataBean> resultCallBack) {
        boolean isSupport265 = DeviceManager.getInstance().isSupportH265();

        HttpParams params = new HttpParams();
        params.put("page_count", perPage);
        params.put("page_num", page);
        if(isSupport265){
            params.put("codec",5);
        }else {
            params.put("codec",4);
        }
        // Non-positive reported sizes fall back to 1920x1080, and a TV device always asks for
        // 3840x2160 whatever it reported; for example, a phone reporting 0 by 720 sends resw 1920
        // and resh 720.
        int width = DeviceManager.getInstance().getMaxCodecWidth();
        int height = DeviceManager.getInstance().getMaxCodecHeight();
        params.put("container","H");
        params.put("vbr",8);
        params.put("warping","O_C");
        LogU.d("width = "+width +" height= "+ height);
        if(width <=0) width = 1920;
        if(height<=0) height = 1080;
        if(DeviceManager.getInstance().getDevice(mcontext) == Constants.DEVICE_TV ){
            width = 3840;
            height = 2160;
        }
        params.put("resw",width);
        params.put("resh",height);
        params.put("author", UtilTool.getInvitationCode());
        LogU.d("test_dev=====author=" + UtilTool.getInvitationCode());

        getRemoteData(mHttpManager.getPlayListURL(), params, new ParserSet.PlayListParser(), resultCallBack);
    }

    /********************************LIVE**************************************/
    public void getLiveList(ResultCallBack<LiveDataBean> resultCallBack) {
        HttpParams params = new HttpParams();
        params.put("author", UtilTool.getInvitationCode());
        getRemoteData(mHttpManager.getLiveURL(), params, new ParserSet.LiveParser(), resultCallBack);
    }

    public void getAppData(ResultCallBack<AppDataBean> resultCallBack) {
        HttpParams params = new HttpParams();
        params.put("title", UrlConstants.APP_NAME);
        getRemoteData(mHttpManager.getAppURL(), params, new ParserSet.AppDataParser(), resultCallBack);
    }

    /**
     * Passes null params, so only the common headers and params set up in HttpManager go with this
     * request, and the result reaches the FileCallback without any parser.
     */
    public void getAppFile(String url, FileCallback callback) {
        mHttpManager.getUrlResource(url, null, callback);
    }

    /**
     * resultCallBack hears of success, with null whenever the parser rejects the response code,
     * and of a failed request through onError.
     */
    private <E> void getRemoteData(String URL, HttpParams params, final EncryptJsonParser<E> JsonParser, final ResultCallBack<E> resultCallBack) {

        // convertSuccess reads the whole body as a string and runs the supplied parser on it; the
        // object it returns is what onSuccess later receives.
        mHttpManager.getUrlResource(URL, params, new AbsCallback<E>() {

            @Override
            public E convertSuccess(Response response) throws Exception {
                // 这里解析数据,可根据自身业务使用Fastjson,GSON,FastGson等解析,
                return JsonParser.parseData(response.body().string());
            }

            @Override
            public void onSuccess(E e, Call call, Response response) {
                // 执行成功回调给业务层
                if (resultCallBack != null) {
                    resultCallBack.onSuccess(e);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (resultCallBack != null) {
                    // onError carries no detail, so callers cannot tell one kind of failure from
                    // another.
                    resultCallBack.onError();
                }
            }
        });
    }

    private static class DataHolder {
        private static DataManager holder = new DataManager();
    }

}
