/*
 * Checks the server for a newer app build, then downloads and installs it. getVersionData fetches
 * the app data into mAppData and shows the local version name whether the fetch succeeds or fails.
 * updateAPK reads that cached data, so until a fetch has succeeded it only shows the
 * invalid-download text. When the server version code is higher, the APK is downloaded with
 * progress reported to the view, then an install intent is started.
 */
package com.sydalix.vrplayer.presenter.activitypresenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;

import com.sydalix.vrplayer.BuildConfig;
import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.model.DataManager;
import com.sydalix.vrplayer.model.bean.AppDataBean;
import com.sydalix.vrplayer.presenter.callback.ResultCallBack;
import com.sydalix.vrplayer.util.LogU;
import com.sydalix.vrplayer.util.UtilTool;
import com.sydalix.vrplayer.view.viewcallback.activityview.UpdateActivityView;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Presenter of UpdateActivity
 * 
 */
public class UpdateActivityPresenter {

    private UpdateActivityView mView;
    private AppDataBean mAppData;
    private Context mContext;
    /**
     * Local version code read once at construction.
     */
    private int mCurVersionCode = 0;

    /**
     * Constructor
     * 
     * @param view
     *            UpdateActivityView
     */
    public UpdateActivityPresenter(Context context, UpdateActivityView view) {
        this.mContext = context;
        this.mView = view;
        mCurVersionCode = UtilTool.getAppVersionCode();
    }

    /**
     * get version data from server
     */
    public void getVersionData() {

            // The result replaces the cached data even when it is null. The view always shows the
            // locally built version name, never the server's.
            DataManager.getInstance().getAppData(new ResultCallBack<AppDataBean>() {
                @Override
                public void onSuccess(AppDataBean Result) {
                    mAppData = Result;
                    mView.refreshVersionData(BuildConfig.VERSION_NAME);

                    if (mAppData != null) {
                        LogU.d("abcd======mAppData==========" +
                                mAppData.getVersionCode());
                    }
                }

                @Override
                public void onError() {
                    mView.refreshVersionData(BuildConfig.VERSION_NAME);
                }
            });
    }

    /**
     * perform update function
     */
    public void updateAPK() {


        if (mAppData != null) {
            String APKURL = mAppData.getReleaseUri();;
            int serverVersionCode = mAppData.getVersionCode();

                // Compares the installed and server version codes. Local 5 against server 6 starts
                // a download; 6 against 6, or 7 against 6, only shows the latest-version text.
                if (UtilTool.getAppVersionCode() >= serverVersionCode ) {
                    // the APK is the newest version we should not update it
                    mView.showUpdateButtonText(UtilTool.getStringById(R.string.latest_version));
                } else {
                    mView.visibleDownLoadView();
                    // update the APK by downloading the new APK file
                    DataManager.getInstance().getAppFile(APKURL, new FileCallback() {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                            // file 即为文件数据，文件保存在指定目录
                            mView.invisibleDownLoadView();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android N on, the downloaded file must be exposed through a
                            // FileProvider content URI with a read grant, because plain file URIs
                            // may not be passed to other apps there. Older versions use a plain
                            // file URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // getUriForFile throws unless this authority matches a
                                // FileProvider the app declares.
                                Uri contentUri = FileProvider.getUriForFile(mContext
                                        , "com.sydalix.vrplayer.fileprovider",
                                        file);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                            }
                            // Starts the system installer on the downloaded package using the APK
                            // MIME type.
                            mContext.startActivity(intent);
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // the download failed: hide its progress and say so on the button
                            mView.invisibleDownLoadView();
                            mView.showUpdateButtonText(UtilTool.getStringById(R.string.STR_DOWNLOAD_INVALID));
                        }
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // called before network request
                        }
                        @Override
                        public void onAfter(File file, Exception e) {
                            super.onAfter(file, e);
                            // called after download the file, whether successful or not
                        }
                        @Override
                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

                            // Each size is formatted as human-readable text, so the view receives
                            // "downloaded/total" and "speed/S" strings along with the raw progress
                            // value.
                            String downloadLength = Formatter.formatFileSize(mContext, currentSize);
                            String totalLength = Formatter.formatFileSize(mContext, totalSize);
                            String netSpeed = Formatter.formatFileSize(mContext, networkSpeed);
                            mView.refreshDownloadInfo(downloadLength + "/" + totalLength,netSpeed + "/S",progress);
                        }

                    });

                }
        }else{
            // No server data is cached yet, so no download is attempted.
            mView.showUpdateButtonText(UtilTool.getStringById(R.string.STR_DOWNLOAD_INVALID));
        }

    }
}
