/*
 * Callbacks for showing version text, button text, download view visibility, and download size,
 * speed and progress.
 */
package com.sydalix.vrplayer.view.viewcallback.activityview;

public interface UpdateActivityView {
    void refreshVersionData(String version);

    void invisibleDownLoadView();

    void showUpdateButtonText(String buttonText);

    void visibleDownLoadView();

    void refreshDownloadInfo(String downloadSize, String netSpeed, float currentProgress);
}
