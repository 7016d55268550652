// Stand-in for OkGo's download callback (com.lzy.okgo.callback.FileCallback): saves the body, under the URL's
// file name, in the external storage Download folder, and reports downloadProgress on the main looper.
package com.lzy.okgo.callback;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;

/**
 * Folder and file name cannot be chosen here, unlike OkGo's FileCallback, whose constructors take
 * them.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final Handler mMain = new Handler(Looper.getMainLooper());

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(dir, name.isEmpty() ? "download" : name);
        final long total = response.body().contentLength();
        long start = SystemClock.elapsedRealtime();
        long lastReport = 0;
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= 100 || current == total) {
                    lastReport = now;
                    postProgress(current, total, current * 1000 / Math.max(1, now - start));
                }
            }
        }
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, total > 0 ? (float) current / total : 0, speed);
            }
        });
    }
}
