/*
 * Lazily created singleton that reads a JSON config file once, when it is constructed. It keeps
 * the "user" string and a list of PresetVideoData built from the "PresetVideo" array. If the file
 * can't be read, or parsing fails, both fields stay null and the error is only logged. Calling
 * realseInstace makes the next getInstace build a new instance, which reads the file again.
 */
package com.sydalix.sdk.util;

import android.util.Log;

import com.sydalix.sdk.bean.PresetVideoData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析本地的配置文件
 * 获取User值, 以及本地视频集合, 并将其赋给共享变量
 */

public class ConfigInfo {

    private String TAG = "ConfigInfo";
    private String user = null;

    private List<PresetVideoData> PresetVideo;

    private ConfigInfo() {
        readConfigFile();
    }

    public static ConfigInfo getInstace() {
        if (instace == null)
            instace = new ConfigInfo();

        return instace;
    }

    public void readConfigFile() {
        String strConfigPath = FileManager.getInstance().getConfigDir() + FileManager.CONFIG_FILE_NAME;
        String strConfigInfo = FileManager.getInstance().readFileToString(strConfigPath);
        Log.d(TAG,"strConfigInfo "+strConfigInfo);

        // A null string means the file could not be read, so nothing is parsed.
        if (null != strConfigInfo) {
            try {
                parseConfigInfo(strConfigInfo);
            } catch (JSONException e) {
                Log.i(TAG, "config error");
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "has no config info");
        }
    }

    private static ConfigInfo instace = null;

    /**
     * Clears only the static reference. Callers already holding the old instance keep its data.
     */
    public void realseInstace() {
        instace = null;
    }

    public void setPersetVideo(List<PresetVideoData> PersetVideo) {
        this.PresetVideo = PersetVideo;
    }

    public List<PresetVideoData> getPresetVideo() {
        return PresetVideo;
    }

    public String getUser() {
        return user;
    }

    public void parseConfigInfo(String content) throws JSONException {
        PresetVideoData presetVideoData;
        JSONObject jsonObject = new JSONObject(content);

        // optString gives "" rather than null when the key is absent.
        user = jsonObject.optString("user");

        // A missing or non-array "PresetVideo" throws JSONException instead of returning null, and
        // readConfigFile catches it. By then user is already set, so it can be filled while
        // PresetVideo stays null.
        JSONArray contentArray = jsonObject.getJSONArray("PresetVideo");
        if (null != contentArray) {
            // A fresh list per parse, so presets from an earlier parse are dropped, not merged.
            PresetVideo = new ArrayList<PresetVideoData>();

            for(int i=0; i<contentArray.length(); i++){
                presetVideoData = new PresetVideoData();
                JSONObject child = contentArray.getJSONObject(i);

                // Missing keys in an entry fall back to false or "" rather than failing the whole
                // parse.
                presetVideoData.setLive(child.optBoolean("live"));
                presetVideoData.setTitle(child.optString("title"));
                presetVideoData.setUrl(child.optString("url"));
                presetVideoData.setWarping(child.optString("warping"));

                Log.d(TAG,"presetVideoData url "+presetVideoData.getUrl());
                PresetVideo.add(presetVideoData);
            }
        }
    }
}
