/*
 * Shows the installed version and lets the user download an update through
 * UpdateActivityPresenter. The presenter is created before initView, because initView asks it for
 * version data straight away. The presenter then reports back through refreshVersionData,
 * showUpdateButtonText, refreshDownloadInfo and the two download-view toggles. The progress bar's
 * visibility acts as the download-in-progress flag: a tap on the update button starts updateAPK
 * only while the bar is INVISIBLE.
 */
package com.sydalix.vrplayer.view.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydalix.vrplayer.R;
import com.sydalix.vrplayer.presenter.activitypresenter.UpdateActivityPresenter;
import com.sydalix.vrplayer.view.animation.LoadingProgress;
import com.sydalix.vrplayer.view.viewcallback.activityview.UpdateActivityView;

public class SystemUpdateActivity extends Activity implements UpdateActivityView {

    private ImageButton mBackButton;
    private ImageView mUpdateProgress;
    private LinearLayout mLayoutVersion;
    private Button mUpdateButton;
    private TextView mVersionNumber;
    private TextView mDownloadSize;
    private TextView mNetSpeed;
    private TextView mTitleName;
    private ProgressBar mProgress;
    private RelativeLayout mLayoutDownloadInfo;
    private TextView mTvProgress;
    private UpdateActivityPresenter mPresenter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_update_activity);
        mPresenter = new UpdateActivityPresenter(this, this);
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.image_back);
        mUpdateButton = (Button) findViewById(R.id.bt_update);
        mUpdateProgress = (ImageView) findViewById(R.id.update_loading);
        mLayoutVersion = (LinearLayout) findViewById(R.id.layout_version_data);
        mVersionNumber = (TextView) findViewById(R.id.version_number);
        mLayoutDownloadInfo = (RelativeLayout) findViewById(R.id.download_info);
        mDownloadSize = (TextView) findViewById(R.id.downloadSize);
        mTvProgress = (TextView) findViewById(R.id.tvProgress);
        mNetSpeed = (TextView) findViewById(R.id.netSpeed);
        mProgress = (ProgressBar) findViewById(R.id.pbProgress);
        mTitleName = (TextView) findViewById(R.id.title_bar_name);
        mTitleName.setText(getResources().getString(R.string.STR_SYSTEM_UPDATE));
        // Max of 100 matches refreshDownloadInfo, which multiplies its fraction by 100, so a
        // fraction of 0.5 fills half the bar.
        mProgress.setMax(100); // 设置进度条的总长度

        // The version request is made before the installed version is written in setVersionNum. If
        // the presenter calls back synchronously, the installed versionName would overwrite the
        // reported version.
        mPresenter.getVersionData();
        // 自定义加载动画
        LoadingProgress loadingProgress = new LoadingProgress(this, 10, "#DFC3B7");
        mUpdateProgress.setBackground(loadingProgress);
        // The loading animation shows while the version data loads. refreshVersionData hides it
        // once the data arrives or fails to.
        mUpdateProgress.setVisibility(View.VISIBLE);
        setVersionNum();
    }


    private void setVersionNum() {
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            //显示版本号
            mVersionNumber.setText(pkg.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void setListener() {
        //返回,直接结束此activity
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is used as the state check. visibleDownLoadView makes the bar
                // VISIBLE, which blocks repeat taps, and invisibleDownLoadView makes it INVISIBLE
                // again. A GONE bar would block the update too.
                if (View.INVISIBLE == mProgress.getVisibility()) {
                    mPresenter.updateAPK();
                }
            }
        });
    }
    @Override
    public void refreshVersionData(String version) {
        // Hides the loading spinner and shows the version row in its place.
        mUpdateProgress.setVisibility(View.GONE);
        mLayoutVersion.setVisibility(View.VISIBLE);
        mVersionNumber.setText(version);
    }

    @Override
    public void showUpdateButtonText(String text) {
        mUpdateButton.setText(text);
    }

    @Override
    public void refreshDownloadInfo(String downFileSizeInfo, String netSpeed, float progress) {
        mDownloadSize.setText(downFileSizeInfo);
        mNetSpeed.setText(netSpeed);
        // progress is a fraction from 0 to 1 shown with two decimals. For example, 0.12345 becomes
        // 1234.5, which Math.round turns into 1235, and 1235 / 100f gives "12.35%".
        mTvProgress.setText(Math.round(progress * 10000) * 1f / 100 + "%");
        // The bar takes the truncated percentage, so 0.12345 becomes (int) 12.345 = 12.
        mProgress.setProgress((int) (progress * 100));
    }

    @Override
    public void visibleDownLoadView() {
        mLayoutDownloadInfo.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void invisibleDownLoadView() {
        mLayoutDownloadInfo.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
        // Resets the bar so the next download starts from an empty bar instead of the last
        // reported value.
        mProgress.setProgress(0);
    }
}
