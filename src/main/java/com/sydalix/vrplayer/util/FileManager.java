/*
 * Singleton that builds paths under external storage's "sydalix" folder, loads bitmaps in the
 * background and lists media files in fixed folders. Each load call starts a new AsyncTask whose
 * doInBackground gets the bitmap and whose onPostExecute passes it with the original string to the
 * listener. Remote images go through a disk cache named by the MD5 of the URL when
 * UtilTool.checkFileOperationPermission allows, and are otherwise decoded straight from the
 * network. Video thumbnails are kept in an in-memory map, while local images are decoded from disk
 * each time.
 */
package com.sydalix.vrplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileManager {
    private static final String	TAG	= "FileManager";
    /**
     * Used only by LoadVideoImageTask, keyed by the video path.
     */
    private Map<String, Bitmap> mImageCache;
	static FileManager mInstance;

    public static String CONFIG_FILE_NAME = "kandaoConfig.txt";


    /**
     * Creates the cache directory up front, because saveImageCache opens files in it without
     * creating folders; the mkdirs result is not checked.
     */
    private FileManager() {
        mImageCache = new HashMap<String, Bitmap>();
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
		}
    }

	public final static FileManager getInstance() {
		if (mInstance == null) {
			mInstance = new FileManager();
		}
		return mInstance;
	}

    /**
     * Returned directory paths end with "/", so callers append a file name directly, as in
     * getCacheDir() + hash.
     */
    public String getCacheDir() {
        return Environment.getExternalStorageDirectory() + "/sydalix/cache/";
    }

    /**
     * Every cached remote image gets a ".jpg" name whatever its real format, e.g. the MD5 of the
     * URL followed by ".jpg".
     */
    public String getCacheName(String url) {
        return UtilTool.md5(url)+".jpg";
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
	 * Drops the last extension, then everything up to the last "/": "/a/b/movie.mp4" becomes
	 * "/a/b/movie", then "movie". A string with no "." returns "" even if it has a path.
	 */
	public String getRawName(String uri) {
		int pos = uri.lastIndexOf(".");
		String ret = "";
		if (pos > -1) {
			ret = uri.substring(0, pos);
		}
		pos = ret.lastIndexOf("/");
		if (pos > -1) {
			ret = ret.substring(pos + 1);
		}
		
		return ret;
	}
	
	/**
	 * The bitmap passed in may be null when loading or decoding failed.
	 */
	public static interface OnImageLoadedListener {
		
		public void onImageLoaded(String url, Bitmap bitmap);
	}
	
	/**
	 * params[0] must be the URL String and params[1] the listener, the order loadRemoteImage
	 * passes them in.
	 */
	private class LoadRemoteImageTask extends AsyncTask<Object, Void, Bitmap> {

		private String				mUrl;
		private OnImageLoadedListener	mListener;

		@Override
		protected Bitmap doInBackground(Object... params) {
			mUrl = (String) params[0];
			mListener = (OnImageLoadedListener) params[1];

			// With permission, the disk-cache path is used and downloads are saved; without it,
			// the image is decoded from the network each time and nothing is written.
			return UtilTool.checkFileOperationPermission() ? getBitmapByLocal(mUrl):getBitmapByNet(mUrl);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (mListener != null)
				mListener.onImageLoaded(mUrl, result);
		}
	}
	
	/**
	 * Decodes a file path through loadImage; the listener gets null if the file is missing or
	 * cannot be decoded.
	 */
	private class LoadLocalImageTask extends AsyncTask<Object, Void, Bitmap> {
		
		private String				mUrl;
		private OnImageLoadedListener	mListener;
		private Exception				mException	= null;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			mUrl = (String) params[0];
			mListener = (OnImageLoadedListener) params[1];
			return loadImage(mUrl);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (mListener != null) {
					mListener.onImageLoaded(mUrl, result);
			}
		}
	}
	
	private class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {
		
		private String				mUri;
		private OnImageLoadedListener	mListener;
		private Exception				mException	= null;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			mUri = (String) params[0];
			mListener = (OnImageLoadedListener) params[1];
			// The cache is never cleared. A failed thumbnail is stored as null, so the next
			// request finds null and tries again. A video without a path (a preset one) has none.
			Bitmap bm = mImageCache.get(mUri);
			// The null check keeps createVideoThumbnail from running for a missing path; the null
			// result is then returned without caching.
			if(bm == null && mUri != null) {
				bm = ThumbnailUtils.createVideoThumbnail(mUri, MediaStore.Video.Thumbnails.MINI_KIND);
				if(bm == null) {
					System.out.println("get video thumbnail failed for " + mUri);
				}
				mImageCache.put(mUri, bm);
			}
			return bm;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (mListener != null) {
					mListener.onImageLoaded(mUri, result);
			}
		}
	}

    /**
     * A new task is created per call because an AsyncTask instance can be executed only once.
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
	 * Returns null when the file is missing or any exception occurs, since the catch block ignores
	 * it.
	 */
	public Bitmap loadImage(String url) {
        Bitmap result = null;

		try {
            File file = new File(url);
            if (file.exists()) {
                result = BitmapFactory.decodeFile(url, UtilTool.getBitmapOptions());
            }

		} catch (Exception e) {
		}
		return result;
    }
    /**
     * Writes the bitmap as JPEG at quality 100 to the cache directory under the given name; a null
     * bitmap throws inside the try and is only printed.
     */
    public void saveImageCache(String hash, Bitmap bm) {
        FileOutputStream fos = null;
        String full_path = getCacheDir() + hash;
        try {
            fos = new FileOutputStream(full_path);

            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            return;
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }



    /**
     * Copies the stream in 1024-byte chunks until read returns -1. The stream is left open, so the
     * caller must close it.
     */
    public void saveImageCache(String hash, InputStream is) {

        FileOutputStream fos = null;
        String full_path = getCacheDir() + hash;
        try {

            fos = new FileOutputStream(full_path);

            byte[] buffer=new byte[1024];
            int length=is.read(buffer);

            while (length!=-1) {

                fos.write(buffer, 0, length);
                length=is.read(buffer);
            }

            return ;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial file, so a later existence check does not find a truncated cache
            // entry.
            new File(full_path).delete();
        } finally {
            if(fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ;
    }

    /**
     * Scans external storage's top level, then three fixed subfolders, each without recursion.
     * Despite the name, ".jpg" and ".png" files are listed along with ".mp4" and ".mov".
     */
    public List<String> listLocalVideos() {
        List<String> files = new ArrayList<String>();
        String path = Environment.getExternalStorageDirectory().toString();
        addVideosFromPath(path, null, files);
        addVideosFromPath(path, "oculus/360Videos", files);
        addVideosFromPath(path, "Movies", files);
        addVideosFromPath(path, "sydalix/download", files);

        return files;
    }

    /**
     * Only the folder part is removed, so the same file name in two scanned folders appears twice.
     */
    public List<String> listLocalVideoFileNames() {
        List<String> videos = listLocalVideos();
        List<String> fileNames = new ArrayList<String>();
        for(String video : videos) {
            int pos = video.lastIndexOf("/");
            if(pos > -1) {
                video = video.substring(pos + 1);
            }

            fileNames.add(video);
        }
        return fileNames;
    }

    /**
     * A missing or unreadable folder makes listFiles return null and adds nothing.
     */
    private static void addVideosFromPath(String root, String subFolder, List<String> files) {
        if(subFolder != null) {
            root += "/" + subFolder;
        }
        Log.d("Files", "Path: " + root);
        File f = new File(root);
        File file[] = f.listFiles();
        if(file != null) {
            Log.d("Files", "Size: " + file.length);
            for (int i = 0; i < file.length; i++) {
                String fileName = file[i].getName();
                int pos = fileName.lastIndexOf(".");
                if(pos > -1) {
                    // substring keeps the dot and lowercasing makes the match case-insensitive:
                    // "Clip.MP4" gives ".mp4".
                    String extension = fileName.substring(pos).toLowerCase();
                    if(extension.equals(".mp4")
                            || extension.equals(".mov")
                            || extension.equals(".jpg")
                            || extension.equals(".png")) {
                        files.add(root + "/" + fileName);
                    }
                }
            }
        }
    }
	
	/**
	 * Only "sydalix/download" is searched, and only for ".kdvtmp" files.
	 */
	public List<String> listTempVideos() {
		List<String> files = new ArrayList<String>();
		String path = Environment.getExternalStorageDirectory().toString();
		addTempVideosFromPath(path, "sydalix/download", files);

		return files;
	}

    /**
     * Returns bare names, so "sydalix/download/movie.kdvtmp" gives "movie".
     */
    public List<String> listTempVideoFileNames() {
        List<String> tmpVideos = listTempVideos();
        List<String> fileNames = new ArrayList<String>();
        for(String tmpVideo : tmpVideos) {
			int pos = tmpVideo.lastIndexOf("/");
            if(pos > -1) {
				tmpVideo = tmpVideo.substring(pos + 1);
            }
            // Only the last extension is removed: "a.b.kdvtmp" gives "a.b".
            pos = tmpVideo.lastIndexOf(".");
            if(pos > -1) {
				tmpVideo = tmpVideo.substring(0, pos);
            }


			fileNames.add(tmpVideo);
        }
        return fileNames;
    }
	
	/**
	 * Same scan as addVideosFromPath, but only names ending in ".kdvtmp", in any letter case, are
	 * kept.
	 */
	private static void addTempVideosFromPath(String root, String subFolder, List<String> files) {
		String subFolderWithSlash = null;
		if(subFolder != null) {
			root += "/" + subFolder;
			subFolderWithSlash = subFolder + "/";
		}
		
		Log.d("Files", "Path: " + root);
		File f = new File(root);
		File file[] = f.listFiles();
		if(file != null) {
			Log.d("Files", "Size: " + file.length);
			for (int i = 0; i < file.length; i++) {
				String fileName = file[i].getName();
				int pos = fileName.lastIndexOf(".");
				if(pos > -1) {
					String extension = fileName.substring(pos).toLowerCase();
					if(extension.equals(".kdvtmp")) {
						files.add(root + "/" + fileName);
					}
				}
			}
		}
		
	}

	/**
	 * Returns null when an IOException occurs or the data cannot be decoded; nothing is cached.
	 */
	private Bitmap getBitmapByNet(String url) {
		//从网络上获取
		InputStream is = null;
		Bitmap bm = null;
		try {
			Log.d(TAG, "Download " + url);
			URL _url = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
			is = conn.getInputStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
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
		return bm;
	}
    /**
     * A string starting with "/" is treated as a local file and decoded only if it exists. Any
     * other string is treated as a URL: its cache file is decoded if present, and otherwise it is
     * downloaded into the cache and then decoded from that file.
     */
    private Bitmap getBitmapByLocal(String mUrl){
        Bitmap bitmap = null;
        if(mUrl.startsWith("/")) {
            Log.d(TAG, "loading local image " + mUrl);
            File file = new File(mUrl);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(mUrl, UtilTool.getBitmapOptions());
            }

        } else {
            //先查找本地是否有图片,若有，直接返回
            String hash = getCacheName(mUrl);
            String full_path = getCacheDir()+hash;
            File file = new File(full_path);
            if (file.exists()) {
                Log.d(TAG, "Cache found for " + mUrl);
                bitmap = BitmapFactory.decodeFile(full_path, UtilTool.getBitmapOptions());
            } else {
                //本地不存在，从网络上获取
                InputStream is = null;
                try {
                    Log.d(TAG, "Download " + mUrl);
                    URL url = new URL(mUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    is = conn.getInputStream();
                    // The download is written to disk before decoding, so a later request finds
                    // the cache file.
                    saveImageCache(hash, is);
                    // saveImageCache swallows errors and deletes failed writes, so the file is
                    // checked again and bitmap stays null when the download failed.
                    file = new File(getCacheDir()+hash);
                    if(file.exists()) {
                        Log.d(TAG, "Cache found for " + mUrl);
                        bitmap = BitmapFactory.decodeFile(full_path, UtilTool.getBitmapOptions());
                    }
                } catch (IOException e) {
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
        return bitmap;
    }
}
