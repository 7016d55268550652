/*
 * Manages the sydalix folders on external storage. It keeps an on-disk JPEG cache for downloaded
 * images, lists local media files without descending into subfolders, and loads images and video
 * thumbnails in the background. One instance is created on first use, and creating it makes the
 * cache and config directories. Each of the three load methods starts an AsyncTask that reads or
 * builds a Bitmap on a worker thread, then passes it with the original url or path to an
 * OnImageLoadedListener on the main thread. Remote images are downloaded once to a file named from
 * the url and decoded from that file afterwards, while video thumbnails are kept in an in-memory
 * map.
 */
package com.sydalix.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for downloading network images to local, building cache for image files and loading image files.
 */
public class FileManager {
    public static String CONFIG_FILE_NAME = "kandaoConfig.txt";
    private static final String TAG = "FileManager";

    /**
     * Creates the instance on the first call, which also creates the cache and config directories;
     * every later call returns that same object.
     */
    public static final FileManager getInstance() {
        if (mInstance == null) {
            mInstance = new FileManager();
        }
        return mInstance;
    }

    static FileManager mInstance;
    /**
     * Thumbnail cache keyed by video URI, filled only by LoadVideoImageTask; nothing here removes
     * entries, and a null or recycled entry is rebuilt on the next request for that URI.
     */
    private Map<String, Bitmap> mImageCache;

    private FileManager() {
        mImageCache = new HashMap<>();

        // mkdirs also creates any missing parent folders, so both sydalix/cache and sydalix/config
        // exist after construction unless creation fails.
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        cacheDir = new File(getConfigDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

    }

    /**
     * Each directory path ends with a slash so a file name can be appended directly, as
     * saveImageCache does with getCacheDir() plus the hash.
     */
    public String getCacheDir() {
        return Environment.getExternalStorageDirectory() + "/sydalix/cache/";
    }

    public String getVideoDownloadDir() {
        return Environment.getExternalStorageDirectory() + "/sydalix/download/";
    }

    public String getApkUpdateDownloadDir() {
        return Environment.getExternalStorageDirectory() + "/sydalix/apk/";
    }

    public String getConfigDir() {
        return Environment.getExternalStorageDirectory() + "/sydalix/config/";
    }

    /**
     * The md5 of the whole url plus .jpg, so the same url always maps to the same cache file and
     * LoadRemoteImageTask can find it again on later requests.
     */
    public String getCacheName(String url) {
        return Util.md5(url) + ".jpg";
    }

    /**
     * Strips the directory and the last extension: "/a/b/clip.mp4" is cut at the last dot to
     * "/a/b/clip", then taken after the last slash to give "clip". A uri with no dot yields an
     * empty string, because the slash step then runs on the empty result.
     */
    public String getRawName(String uri) {
        int pos = uri.lastIndexOf(".");
        String result = "";
        if (pos > -1) {
            result = uri.substring(0, pos);
        }
        pos = result.lastIndexOf("/");
        if (pos > -1) {
            result = result.substring(pos + 1);
        }
        return result;
    }

    /**
     * Returns at once; the listener is called later on the main thread with this url and the
     * bitmap, or with null if nothing could be loaded.
     */
    public void loadRemoteImage(String url, OnImageLoadedListener listener) {
        new LoadRemoteImageTask().execute(url, listener);
    }

    public void loadLocalImage(String url, OnImageLoadedListener listener) {
        new LoadLocalImageTask().execute(url, listener);
    }

    public void loadVideoImage(String uri, OnImageLoadedListener listener) {
        new LoadVideoImageTask().execute(uri, listener);
    }

    /**
     * Decodes on the calling thread and returns null when the file is missing, cannot be decoded,
     * or decoding throws, since the exception is swallowed.
     */
    public Bitmap loadImage(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            if (f.exists()) {
                bitmap = BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 into the cache directory under the given name,
     * replacing any file already there; errors are printed and the method returns normally.
     */
    public void saveImageCache(String hash, Bitmap bitmap) {
        String path = getCacheDir() + hash;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the stream into the cache file in 1024-byte chunks until read returns -1. The input
     * stream stays open for the caller to close, as LoadRemoteImageTask does.
     */
    public void saveImageCache(String hash, InputStream inputStream) {
        String path = getCacheDir() + hash;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            int len = inputStream.read(buf);
            while (len != -1) {
                out.write(buf, 0, len);
                len = inputStream.read(buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file so a failed copy is not later taken for a cached
            // image.
            new File(path).delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the storage root and four fixed subfolders, each one level deep only. Besides .mp4 and
     * .mov files, .jpg and .png files are included too.
     */
    public List<String> listLocalVideos() {
        List<String> files = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString();
        addVideosFromPath(path, null, files);
        addVideosFromPath(path, "oculus/360Videos", files);
        addVideosFromPath(path, "Movies", files);
        addVideosFromPath(path, "Download", files);
        addVideosFromPath(path, "sydalix/download", files);
        return files;
    }

    //Read a text file to a single string.
    public String readFileToString(String strFilePath) {
        // Returns null only when the file does not exist. Lines are joined with no separator
        // because readLine drops line endings, so "a\nb" becomes "ab"; after a read error the text
        // gathered so far is returned.
        String strResult = null;
        File file = new File(strFilePath);
        //判断文件是否存在
        if (file.exists()) {
            StringBuilder result = new StringBuilder();
            // 防止乱码
            BufferedReader br = null;

            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String s = null;
                while ((s = br.readLine()) != null) {
                    result.append(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            strResult = result.toString();
        }
        return strResult;
    }

    /**
     * Only .jpg files directly in the storage root are listed; subfolders are not searched.
     */
    public List<String> listLocalPhotos() {
        List<String> files = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString();
        addPhotosFromPath(path, null, files);
        return files;
    }

    /**
     * Keeps the order of listLocalVideos with each path cut to the text after its last slash, so
     * files of the same name in different folders give duplicate entries.
     */
    public List<String> listLocalVideoFileNames() {
        List<String> files = listLocalVideos();
        List<String> result = new ArrayList<>();
        for (String temp : files) {
            int index = temp.lastIndexOf("/");
            if (index > -1) {
                temp = temp.substring(index + 1);
            }
            result.add(temp);
        }

        return result;
    }

    /**
     * Lists only .kdvtmp files directly in sydalix/download.
     */
    public List<String> listTempVideos() {
        List<String> files = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().toString();
        addTempVideosFromPath(path, "sydalix/download", files);
        return files;
    }

    /**
     * Removes the directory and only the last extension: "sydalix/download/x.mp4.kdvtmp" gives
     * "x.mp4".
     */
    public List<String> listTempVideoFileNames() {
        List<String> files = listTempVideos();
        List<String> result = new ArrayList<>();
        for (String temp : files) {
            int index = temp.lastIndexOf("/");
            if (index > -1) {
                temp = temp.substring(index + 1);
            }
            index = temp.lastIndexOf(".");
            if (index > -1) {
                temp = temp.substring(0, index);
            }
            result.add(temp);
        }

        return result;
    }

    /**
     * Adds path/filename for each entry whose last extension, lower-cased, matches: "Clip.MP4"
     * matches, "clip.mp4.tmp" does not. With a null folder the root itself is scanned; a missing
     * or unreadable folder makes listFiles return null and adds nothing.
     */
    private static void addVideosFromPath(String path, String folder, List<String> files) {
        if (folder != null) {
            path = path + "/" + folder;
        }
        Log.d("Files", "Path: " + path);
        File f = new File(path);
        File[] file = f.listFiles();
        if (file != null) {
            Log.d("Files", "Size: " + file.length);
            for (int i = 0; i < file.length; i++) {

                String filename = file[i].getName();
                int index = filename.lastIndexOf(".");
                if (index > -1) {
                    String ext = filename.substring(index).toLowerCase();
                    if (ext.equals(".mp4") || ext.equals(".mov")
                            || ext.equals(".jpg") || ext.equals(".png")) {
                        files.add(path + "/" + filename);
                    }
                }
            }
        }
    }

    /**
     * Same scan as addVideosFromPath, but the only extension accepted is .jpg, compared
     * case-insensitively.
     */
    private static void addPhotosFromPath(String path, String folder, List<String> files) {
        if (folder != null) {
            path = path + "/" + folder;
        }
        Log.d("Files", "Path: " + path);
        File f = new File(path);
        File[] file = f.listFiles();
        if (file != null) {
            Log.d("Files", "Size: " + file.length);
            for (int i = 0; i < file.length; i++) {
                String filename = file[i].getName();
                int index = filename.lastIndexOf(".");
                if (index > -1) {
                    String ext = filename.substring(index).toLowerCase();
                    if (ext.equals(".jpg")) {
                        files.add(path + "/" + filename);
                    }
                }
            }
        }
    }

    /**
     * The lower-cased last extension is compared with Constants.TEMP_VIDEO_POSTFIX, so that
     * constant must start with a dot and be lower case for any file to match.
     */
    private static void addTempVideosFromPath(String path, String folder, List<String> files) {
        if (folder != null) {
            path = path + "/" + folder;
            folder = folder + "/";
        }
        Log.d("Files", "Path: " + path);
        File f = new File(path);
        File[] file = f.listFiles();
        if (file != null) {
            Log.d("Files", "Size: " + file.length);
            for (int i = 0; i < file.length; i++) {
                String filename = file[i].getName();
                int index = filename.lastIndexOf(".");
                if (index > -1) {
                    String ext = filename.substring(index).toLowerCase();
                    if (ext.equals(Constants.TEMP_VIDEO_POSTFIX)) {
                        files.add(path + "/" + filename);
                    }
                }
            }
        }
    }

    /**
     * Called on the main thread from each task's onPostExecute; bitmap may be null.
     */
    public interface OnImageLoadedListener {
        public void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * The url and listener arrive as the two execute arguments in that order and are cast back in
     * doInBackground, so other argument types throw ClassCastException on the worker thread.
     */
    private class LoadLocalImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String mUrl;
        private OnImageLoadedListener mListener;
        private Exception mException = null;

        protected Bitmap doInBackground(Object... params) {
            mUrl = (String) params[0];
            mListener = (OnImageLoadedListener) params[1];
            return loadImage(mUrl);
        }

        /**
         * Runs on the main thread after doInBackground, using the url and listener it stored in
         * the fields.
         */
        protected void onPostExecute(Bitmap result) {
            if (mListener != null) {
                mListener.onImageLoaded(mUrl, result);
            }
        }
    }

    private class LoadRemoteImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String mUrl;
        private OnImageLoadedListener mListener;
        private Exception mException = null;

        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            mUrl = (String) params[0];
            mListener = (OnImageLoadedListener) params[1];
            if (mUrl != null) {
                // A leading slash marks an absolute local path, which is decoded directly and
                // never copied into the cache.
                if (mUrl.startsWith("/")) {
                    Log.d(TAG, "loading local image " + mUrl);

                    File f = new File(mUrl);
                    if (f.exists()) {
                        bitmap = BitmapFactory.decodeFile(mUrl);
                    }

                } else {
                    // Any other string is treated as a url: the cache file named from its md5 is
                    // decoded if present, otherwise the image is downloaded into that file first.
                    String cacheName = getCacheName(mUrl);
                    String path = getCacheDir() + cacheName;
                    File file = new File(path);
                    if (file.exists()) {
                        Log.d(TAG, "Cache found for " + mUrl);
                        bitmap = BitmapFactory.decodeFile(path);
                    } else {
                        InputStream is = null;
                        try {
                            Log.d(TAG, "Download " + mUrl);

                            URL url = new URL(mUrl);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            is = conn.getInputStream();
                            // The response body goes straight to disk and is then decoded from the
                            // cache file, so a later request for the same url skips the network.
                            saveImageCache(cacheName, is);
                            file = new File(getCacheDir() + cacheName);
                            if (file.exists()) {
                                Log.d(TAG, "Cache found for " + mUrl);
                                bitmap = BitmapFactory.decodeFile(path);
                            }
                        } catch (IOException e) {
                            mException = e;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    Log.e(TAG, "Cannot close stream: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (mListener != null) {
                mListener.onImageLoaded(mUrl, result);
            }
        }
    }

    private class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String mUri;
        private OnImageLoadedListener mListener;
        private Exception mException = null;

        protected Bitmap doInBackground(Object... params) {
            Bitmap bitmap = null;
            mUri = (String) params[0];
            mListener = (OnImageLoadedListener) params[1];

            // A missing or recycled entry triggers a new MINI_KIND thumbnail from the video file;
            // a null result is stored as well, so the next request for that URI tries again.
            bitmap = mImageCache.get(mUri);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ThumbnailUtils.createVideoThumbnail(mUri, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bitmap == null) {
                    System.out.println("get video thumbnail failed for " + mUri);
                }
                mImageCache.put(mUri, bitmap);
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            if (mListener != null) {
                mListener.onImageLoaded(mUri, result);
            }
        }
    }
}
