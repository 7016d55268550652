/*
 * Gathers viewing samples from a bound player and uploads them in batches over HTTP. Each sample
 * is a five-float vector set through InnerBinder: playback seconds, three angles and a 2-or-3 mode
 * flag. A main-thread Handler loop, started by onBind, polls about every 33 ms. It queues the
 * latest sample only if that sample is new and a URL has been set, and it posts an upload whenever
 * the queue reaches 300. uploadDatas moves the queue into a batch and sends it on an AsyncTask: a
 * request sent while recordId is still -1 carries a device and video header, and later ones carry
 * the record id returned by the server. onUnbind stops the loop and uploads what remains.
 */
package com.sydalix.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.exception.ServiceException;
import com.sydalix.sdk.model.HttpVideoCollection;
import com.sydalix.sdk.util.ConfigInfo;
import com.sydalix.sdk.util.Util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectionService extends Service {

    private static final int MSG_ADD_RECORD_DATA = 0;
    private static final int MSG_SEND_RECORD_DATA = 1;
    /**
     * Appended as the fifth element of each sample: 3 when the view is in VR mode, 2 otherwise.
     */
    private static final float VR_MODE_2D = 2;
    private static final float VR_MODE_3D = 3;
    private static final Boolean DEBUG_INFO = false;

    private String TAG = getClass().getSimpleName();
    private InnerBinder binder = new InnerBinder();
    /**
     * videoUrl and video_kind stay empty until the binder sets them. mUser stays "guest" unless
     * ConfigInfo supplies a non-empty user.
     */
    private String device = null, videoUrl = "", video_kind = "", mUser = "guest";
    /**
     * volatile so the Handler's thread sees the latest reference written by binder callers. Each
     * call replaces the vector rather than changing it.
     */
    private volatile Vector<Float> quadAngle = null;
    /**
     * quadAngleUpdateFlag marks a sample not yet queued. urlFlag becomes true once setVideourl
     * runs, and it gates both sampling and the final upload.
     */
    private volatile boolean quadAngleUpdateFlag = false, urlFlag = false;
    /**
     * The polling delay is 1000 / 30 = 33 ms in integer math, so real sampling runs a little
     * faster than 30 per second, less any Handler latency.
     */
    private final int SampleRate = 30;
    /**
     * Batch size, about ten seconds of samples at the nominal rate.
     */
    private final int MAX_DATA_SIZE = 300;
    private List<Vector<Float>> datas = null, currentDataSend = null;
    /**
     * -1 means the server has not yet returned a record id, so uploads include the full header.
     */
    private int recordId = -1;


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind ");
        // Starts the polling loop, which reschedules itself until onUnbind removes it.
        mHandler.sendEmptyMessage(MSG_ADD_RECORD_DATA);
        return binder;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate ");
        try {
            // The IMEI is used as the device id, and any exception falls back to the MAC address.
            device = Util.getIMEI(this.getApplication().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            device = Util.getLocalMacAddress(this.getApplication().getApplicationContext());
        }
        ConfigInfo.getInstace();
        datas = new LinkedList<>();
        currentDataSend = new LinkedList<>();
        urlFlag = false;
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind ");
        // Stops the loop so nothing is sampled after the client leaves.
        if (mHandler.hasMessages(MSG_ADD_RECORD_DATA)) {
            mHandler.removeMessages(MSG_ADD_RECORD_DATA);
        }
        // Whatever is pending is uploaded here, a partial batch too, since the service goes away
        // once its client unbinds.
        if (urlFlag) {
            // Clearing the flag keeps a sample that was set but not yet queued from being added
            // after the flush.
            quadAngleUpdateFlag = false;
            Log.d(TAG, "MAX_DATA_SIZE 300 datas.size() " + datas.size());
            if (datas.size() != 0) {
                uploadDatas();
            }
        }
        // Returning true asks the system to call onRebind, not onBind, for later clients.
        return true;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy ");
        super.onDestroy();
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that builds the
     * service, which also serialises access to datas.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ADD_RECORD_DATA:
                    // Needs both a fresh sample and a URL. Clearing the flag means the same vector
                    // is never queued twice.
                    if (quadAngleUpdateFlag && urlFlag) {
                        datas.add(quadAngle);
                        quadAngleUpdateFlag = false;
                        // datas is emptied on each upload, so this fires when the queue reaches
                        // 300, e.g. on the 300th add.
                        if (datas.size() % MAX_DATA_SIZE == 0 && datas.size() != 0) {
                            mHandler.sendEmptyMessage(MSG_SEND_RECORD_DATA);
                        }
                    }
                    // Rescheduled on every pass, whether or not a sample was taken.
                    mHandler.sendEmptyMessageDelayed(MSG_ADD_RECORD_DATA, 1000 / SampleRate);
                    break;
                case MSG_SEND_RECORD_DATA:
                    uploadDatas();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void uploadDatas() {
        // Pending samples move into a new currentDataSend, so a batch started while an earlier
        // request is still running neither joins nor is cleared with it. onPostExecute clears the
        // task's own list after the request finishes, whether or not it succeeded.
        currentDataSend = new LinkedList<>();
        for (int i = 0; i < datas.size(); i++) {
            currentDataSend.add(datas.get(i));
        }
        datas.clear();
        Map<String, Object> msg = new HashMap<String, Object>();
        // The header identifies the device, video and user for a new record. Once a record id is
        // known, only that id is sent.
        if (-1 == recordId) {
            Map<String, String> msgheader = new HashMap<>();
            msgheader.put("device", device);
            msgheader.put("video", videoUrl);
            msgheader.put("brand", Build.BRAND);
            msgheader.put("model", Build.MODEL);
            msgheader.put("hardware", Build.HARDWARE);
            msgheader.put("cpu_ver", Build.CPU_ABI);
            msgheader.put("os", "android");
            msgheader.put("sdk_ver", String.valueOf(Build.VERSION.SDK_INT));
            msgheader.put("video_kind", video_kind);
            msgheader.put("user", mUser);
            msgheader.put("sample_rate", String.valueOf(SampleRate));
            if (DEBUG_INFO) {
                Log.d(TAG, " cpu_abi = " + Build.CPU_ABI);
                Log.d(TAG, " SDK = " + Build.VERSION.SDK_INT);
                Log.d(TAG, " brand = " + Build.BRAND);
                Log.d(TAG, " model = " + Build.MODEL);
                Log.d(TAG, " hardware = " + Build.HARDWARE);
            }
            msg.put("record", msgheader);
        } else {
            msg.put("record", recordId);
        }
        msg.put("datas", currentDataSend);
        Log.d(TAG, "datas size = " + currentDataSend.size());
        new uploadDatastTask().execute(msg);
        Log.d(TAG, "uploadDatas ");
    }

    private class uploadDatastTask extends AsyncTask<Map<String, Object>, Void, JSONObject> {
        /**
         * Captured when uploadDatas creates the task, right after filling currentDataSend, so it
         * always refers to this task's batch.
         */
        private final List<Vector<Float>> dataSend = currentDataSend;

        @Override
        protected JSONObject doInBackground(Map<String, Object>... msg) {
            Log.d(TAG, "doInBackground 11 ");
            JSONObject result = null;
            try {
                // Runs on a background thread, and a ServiceException gives a null result.
                result = new HttpVideoCollection(VideoCollectionService.this).pushData(msg[0]);
            } catch (ServiceException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            // Runs on the main thread after the request, so the batch is dropped whether or not
            // the upload worked.
            dataSend.clear();
            Log.d(TAG, "onPostExecute = " + object);
            if (object != null) {
                try {
                    // If the reply has no integer "record", the JSONException leaves recordId as
                    // it was.
                    recordId = object.getInt("record");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "onPostExecute recordId= " + recordId);
            }
        }
    }

    public class InnerBinder extends Binder {
        public void setVideourl(String url) {
            Log.d(TAG, "setVideourl url " + url);
            // A null URL keeps the previous value, but urlFlag is still set below.
            if (url != null)
                videoUrl = url;
            String user = ConfigInfo.getInstace().getUser();
            Log.d(TAG, "user = " + user);
            if (null != user && !user.equals("")) {
                mUser = user;
            }
            urlFlag = true;
        }

        public void setVideoType(int type) {
            // Live and photo map to their own kinds, and every other type counts as "vod".
            if (type == Media.MEDIA_TYPE_LIVE)
                video_kind = "live";
            else if (type == Media.MEDIA_TYPE_PHOTO)
                video_kind = "photo";
            else
                video_kind = "vod";
        }

        public void setCurrentAngle(float progress, float anglex, float angley, float anglez, boolean isVrModel) {
            // A new Vector on each call, so samples already queued in datas are never changed by
            // later calls.
            quadAngle = new Vector<>(4);
            quadAngle.add(progress);
            quadAngle.add(anglex);
            quadAngle.add(angley);
            quadAngle.add(anglez);
            if (isVrModel)
                quadAngle.add(VR_MODE_3D);
            else
                quadAngle.add(VR_MODE_2D);
            // Set after the vector is complete, so a reader that sees the flag also sees the
            // finished vector through the volatile writes.
            quadAngleUpdateFlag = true;
        }
    }
}
