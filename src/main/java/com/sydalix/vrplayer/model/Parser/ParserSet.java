/*
 * Holds one parser per endpoint. Each parser maps a response body into its bean with Gson once the
 * top-level code field equals 200, and returns null otherwise. The album and playlist parsers map
 * only their nested object, while the live and app parsers map the entire response object.
 */
package com.sydalix.vrplayer.model.Parser;

import com.google.gson.Gson;
import com.sydalix.vrplayer.model.bean.AppDataBean;
import com.sydalix.vrplayer.model.bean.LiveDataBean;
import com.sydalix.vrplayer.model.bean.PhotoAlbumBean;
import com.sydalix.vrplayer.model.bean.PlayListDataBean;
import com.sydalix.vrplayer.util.LogU;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserSet {

    private static final String CODE = "code";
    private static final String ALBUM = "album";
    private static final String PLAYLIST = "playlist";
    /**
     * Compared through optInt, which yields 0 for a missing or non-numeric code, so such a body
     * also fails the check and the parser returns null.
     */
    private static final int SUCCEE_CODE = 200;

    public static class PhotoAlbumParser extends EncryptJsonParser<PhotoAlbumBean> {
        @Override
        public PhotoAlbumBean parseData(String data) throws JSONException {
            LogU.d("test_dev====data="+data);
            PhotoAlbumBean PhotoAlbumData = null;
            JSONObject jsonObject = convertJSONObject(data);
            if (SUCCEE_CODE == jsonObject.optInt(CODE)) {
                // Only the object under album is mapped, so PhotoAlbumBean fields correspond to
                // that nested object's keys.
                JSONObject AlbumData = jsonObject.optJSONObject(ALBUM);
                // A new Gson is built on every call, so the parsers share no state.
                Gson gson = new Gson();
                PhotoAlbumData = gson.fromJson(AlbumData.toString(), PhotoAlbumBean.class);
            }
            return PhotoAlbumData;
        }
    }

    public static class PlayListParser extends EncryptJsonParser<PlayListDataBean> {
        @Override
        public PlayListDataBean parseData(String data) throws JSONException {
            LogU.d("test_dev===video=data="+data);
            PlayListDataBean PlayListData = null;
            JSONObject jsonObject = convertJSONObject(data);
            if (SUCCEE_CODE == jsonObject.optInt(CODE)) {
                // The playlist sits under "playlist", not "album".
                JSONObject PlayListJson = jsonObject.optJSONObject(PLAYLIST);
                Gson gson = new Gson();
                PlayListData = gson.fromJson(PlayListJson.toString(), PlayListDataBean.class);
            }
            return PlayListData;
        }
    }

    public static class LiveParser extends EncryptJsonParser<LiveDataBean> {
        @Override
        public LiveDataBean parseData(String data) throws JSONException {
            LiveDataBean LiveData = null;
            JSONObject jsonObject = convertJSONObject(data);
            LogU.i("abcd==SUCCEE_CODE==22222222");
            if (SUCCEE_CODE == jsonObject.optInt(CODE)) {
                LogU.i("abcd==SUCCEE_CODE==");
                Gson gson = new Gson();
                // The whole response, code included, is mapped, so LiveDataBean fields must match
                // top-level keys.
                LiveData = gson.fromJson(jsonObject.toString(), LiveDataBean.class);
            }
            return LiveData;
        }
    }

    public static class AppDataParser extends EncryptJsonParser<AppDataBean> {
        @Override
        public AppDataBean parseData(String data) throws JSONException {
            AppDataBean AppData = null;
            JSONObject jsonObject = convertJSONObject(data);
            if (SUCCEE_CODE == jsonObject.optInt(CODE)) {
                Gson gson = new Gson();
                // As in the live parser, AppDataBean is filled from the top-level object rather
                // than from a nested one.
                AppData = gson.fromJson(jsonObject.toString(), AppDataBean.class);
            }
            return AppData;
        }
    }

}
