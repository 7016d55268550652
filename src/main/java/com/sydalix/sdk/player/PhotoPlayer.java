/*
 * Shows one panoramic photo, loading the image as a bitmap in the background and drawing it onto
 * the view's SurfaceTexture on the next frame, which serves as the scene texture. It also binds to
 * VideoCollectionService, passes it the current media URL and type, and reports the head angle
 * with elapsed time on every frame. The media set in the constructor supplies the warping sent in
 * beforeInitializeGl. setMedia replaces that media and starts the load.
 */
package com.sydalix.sdk.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.IBinder;
import android.util.Log;
import android.view.Surface;

import com.sydalix.sdk.bean.Media;
import com.sydalix.sdk.service.VideoCollectionService;
import com.sydalix.sdk.util.FileManager;

public class PhotoPlayer extends BasePlayer {
    private static final String TAG = PhotoPlayer.class.getSimpleName();
    /**
     * 主要显示的图片
     */
    private Bitmap mPhotoBitmap = null;
    private Media mMedia = null;
    //时间戳
    private long startTime = 0;
    private boolean isServiceConnected = false;

    VideoCollectionService.InnerBinder mBinder = null;

    /**
     * On connect, the media current at that moment is pushed to the service; setMedia pushes it
     * again if the service is already bound, so both orders reach the service.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (VideoCollectionService.InnerBinder) service;
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(mMedia.mType);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    @SuppressLint("WrongConstant")
    public PhotoPlayer(Activity context) {
        super(context);
        name = PhotoPlayer.class.getSimpleName();
        mMedia = new Media();
        mMedia.mUrl ="https://photos.example/static/photos/hkstar_walk_360x180_cube_lr.jpg";
        mMedia.mWarping ="_360x180_cube_lr";
        Intent intent = new Intent(mActivity, VideoCollectionService.class);
        // The result is kept so onDestroy unbinds only when the bind call succeeded.
        isServiceConnected = mActivity.bindService(intent,connection,Context.BIND_AUTO_CREATE);
    }

    @Override
    public void beforeInitializeGl(int deviceType,boolean gyroExists){
        //传入warping
        setExtentionCmd(CMD_WARPING, mMedia.mWarping);
        nativeSetDeviceType(mNativeRenderer,deviceType);
        nativeSetGyroExists(mNativeRenderer,gyroExists);
    }

    @Override
    public void onSurfaceCreate() {
        // 指定外部纹理id
        setSceneTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mBaseVrView.getVideoShapeTextureId());
    }

    @Override
    public void onDrawFrame(boolean frameAvailable) {
        SurfaceTexture surfaceTexture = mBaseVrView.getSurfaceTexture();
        if (mPhotoBitmap != null && surfaceTexture != null) {
            /* 将图片显示到SurfaceTexture上 */
            setExtentionCmd(CMD_LOADING_STATE, STOP);

            // The field is taken and cleared first so the loaded image is drawn only once. On
            // failure, the catch puts it back to retry on the next frame.
            Bitmap bitmap = mPhotoBitmap;
            mPhotoBitmap = null;
            Surface surface = new Surface(surfaceTexture);
            // The buffer is sized to the bitmap so the locked canvas covers the whole image at its
            // native size.
            surfaceTexture.setDefaultBufferSize(bitmap.getWidth(), bitmap.getHeight());
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                // 在画布上绘制一个Bitmap，然后提交以替换SurfaceTexture图像
                Canvas canvas = surface.lockCanvas(rect);
                // 显示图片
                canvas.drawBitmap(bitmap, rect, rect, null);
                // 更新纹理
                surface.unlockCanvasAndPost(canvas);
                surface.release();
                //释放内存
                bitmap.recycle();
                bitmap = null;
                System.gc();
            } catch (Exception e) {
                //释放drawingSurface
                surface.release();
                mPhotoBitmap = bitmap;
                System.gc();
                e.printStackTrace();
            }
        }
        // Milliseconds since start() began the load. Before any setMedia call startTime is 0, so
        // this is the raw wall-clock time.
        float time = System.currentTimeMillis() - startTime;
        if (mBinder != null) {
            // euler holds the current orientation from the base class and is reported every frame
            // once the service is bound.
            mBinder.setCurrentAngle(time, euler[0], euler[1], euler[2],mBaseVrView.getIsVrMode());
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.d(TAG,"onSurfaceChanged width "+width+" height "+height);
    }

    public void setMedia(Media media) {
        mMedia = media;
        start();
        if (mBinder != null) {
            mBinder.setVideourl(mMedia.mUrl);
            mBinder.setVideoType(media.mType);
        }
    }

    /**
     * 图片加载
     */
    private void start() {
        // The loader is picked by URL scheme: http or https addresses load remotely, and
        // everything else is read as a local file path.
        if (mMedia.mUrl.startsWith("http://") || mMedia.mUrl.startsWith("https://")) {
            FileManager.getInstance().loadRemoteImage(mMedia.mUrl, new FileManager.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    Log.d(TAG, "image loaded " + url);
                    // A null result leaves mPhotoBitmap null, so onDrawFrame draws nothing for
                    // this load.
                    mPhotoBitmap = bitmap;
                    if (mPhotoBitmap == null) {
                        Log.d(TAG, "The load image is null");
                    }
                }
            });
        } else {
            FileManager.getInstance().loadLocalImage(mMedia.mUrl, new FileManager.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    mPhotoBitmap = bitmap;
                    Log.d(TAG, "local image loaded");
                    if (mPhotoBitmap == null) {
                        Log.d(TAG, "The load image is null");
                    }
                }
            });
        }
        //时间戳
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy(){
        if(isServiceConnected){
            mActivity.unbindService(connection);
            isServiceConnected = false;
        }
        super.onDestroy();
    }

    /**
     * Called from the native side when its back button is pressed, and closes the hosting
     * activity.
     */
    public void backFromNative() {
        Log.d(TAG, "backButton Pressed");
        mActivity.finish();
    }
}
