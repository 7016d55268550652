/*
 * Renders video through a GLSurfaceView whose drawing is done by the native GL2JNILib library, and
 * exposes the Surface a player decodes into. VideoRender owns a SurfaceTexture on the native video
 * texture. When a frame arrives, onFrameAvailable flags it and requests a render, because the view
 * renders only when dirty; onDrawFrame then latches the frame and has native code draw it. A
 * screenshot request sets a flag; the next drawn frame is read back and handed to a background
 * thread, which saves it as a JPEG.
 */
package com.sydalix.sdk.gles;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.TextView;

import com.garnebex.stereodisplay.GL2JNILib;
import com.garnebex.stereodisplay.RegisterUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * 全景视频播放画布，继承GLSurfaceView.
 * <p/>
 * Android Surface类：Puppet for a system surface, used by native OpenGL, Camera, media player, etc
 * 对应一个系统Surface，可以用于类似OpenGL渲染，Camera视频采集，多媒体播放等功能
 *
 */
@SuppressLint("ViewConstructor")
public class StereoSurfaceView extends GLSurfaceView {
	/**
	 * Called on the screenshot worker thread; a failure passes false and an empty path.
	 */
	public interface ScreenShotCallBack{
		void doScreenShotResult(boolean isSuccess, String imageFilePath);
	}

	private static String TAG = "StereoVideoSurfaceView";

	/**全景视频渲染器*/
	private StereoSurfaceView.VideoRender mRenderer;

    private Context mContext;

    /**
     * The Surface that is rendered to for video.
     */
    private Surface mViewSurface = null;

	///////////////////////////
	//以下变量用于设置图片的保存路径及事件反馈回调
	/** 用于事件反馈回调接口，判断保存结果是否成功*/
	private ScreenShotCallBack mScreenShotCallback;

	/** 截屏生成的图片，保存的位置名称*/
	private String mScreenShotPath;

	private int mDepthOfField = DEFAULT_DEPTH_OF_FIELD;
	public static final int MIN_DEPTH_OF_FIELD = 0;
	public static final int MAX_DEPTH_OF_FIELD = 100;
	public static final int DEFAULT_DEPTH_OF_FIELD = 0;
	////////////////////////////

	private int mViewWidth;

	private boolean isTakePicture = false;

	private GL2JNILib gl2JNILib;

	private boolean changeVideo = false;
	private boolean can_Use = false;
	private static final int IRIS_DETECTED = 0;
	private static final String SUPPORT_PRODUCT_LIST = "<KING 7S><1503-M01><vivo Xplay3S>";

	public static final int AUTO_SELECT_MODE = 0;
	public static final int RIGHT_MODE = 2;
	public static final int LEFT_MODE = 1;

	public static final int _3D = 1;
	public static final int _2D = 0;
	public static final int _NORMAL = 2;

	/**
	 * Constructor.
	 *
	 * @param context
	 *			  The Context for this view.
	 */
	public StereoSurfaceView(Context context) {
		// The renderer's constructor already creates the SurfaceTexture, so getViewSurface returns
		// a Surface right after construction.
		super(context);

		new RegisterUtil().registerPhone(context);
		mContext = context;

		// Requests an OpenGL ES 2.0 context; this must come before setRenderer, which starts the
		// GL thread.
		setEGLContextClientVersion(2);

		mRenderer = new VideoRender(context);

		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public StereoSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		new RegisterUtil().registerPhone(context);
		mContext = context;

		setEGLContextClientVersion(2);

		mRenderer = new VideoRender(context);

		setRenderer(mRenderer);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 初始化设置，映射参数等 方法命名有误，尽量不吧要更改
	 */
	private void initPlayerSetting() {
		String ipdValue = "";
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		ipdValue = sp.getString("eye_distance", "32");

		float ipd = Float.parseFloat(ipdValue);
	}

	@Override
	public void onResume() {
		// Releases and replaces the SurfaceTexture and mViewSurface before the GL thread resumes.
		// Callers must fetch getViewSurface again after resume.
		mRenderer.createSurface();
		super.onResume();
	}

	public Surface getViewSurface() {
		return mViewSurface;
	}

	public boolean getCanUse() {
		return true;
	}

	public void setChangeVideo(){
		changeVideo = true;
	}

	/**
	 * The flag is read and cleared on the GL thread, so the capture is of the next frame that gets
	 * drawn.
	 */
	public void takeScreenShot(){
		//在Renderer 渲染线程中打开截图保存开关
		isTakePicture = true;
	}

	public void setShowEyeTrackerLogTextView(TextView textView){
	}

	public void setCallBack(ScreenShotCallBack callback){
		mScreenShotCallback = callback;
	}

	public boolean setScreenShotPath(String path){
		if(isNullOrEmpty(path)){
			return false;
		}

		mScreenShotPath = path;
		return true;
	}

	/**
	 * Rejects null, blank text and the literal text "null"; setScreenShotPath then returns false
	 * and keeps the previous path.
	 */
	private boolean isNullOrEmpty(String path){
		return (path == null || path.trim().length() == 0 ||
				"null".equals(path));
	}

	/**
	 * Change video mode to 2D left
	 * or 2D right
	 * or 3D.
	 */
	public void updateVideoMode(int mode, int eyeMode) {
		// Relies on gl2JNILib, which the renderer sets while this view is being constructed.
		gl2JNILib.updateVideoModeNative(mode,eyeMode);
	}

	public Bitmap captureImage() {
		//该方法没有具体实现
		return null;
	}

	public Bitmap captureImage(long timeStamp) {
		//该方法没有具体实现
		return null;
	}

	public boolean setDepthOfField(int depth) {
		//该方法没有具体实现
		return true;
	}

	/**
	 * Only offsets from 0 to 1 inclusive reach native code; 1.5 or -0.1 throw AssertionError.
	 */
	public void set2dPixelOffset(float offset) {
		if(offset >= 0 && offset <= 1) {
			gl2JNILib.set2dPixelOffset(offset);
		} else {
			throw new AssertionError();
		}
	}

	public class VideoRender implements
			GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

		private SurfaceTexture mSurface;
		private boolean updateSurface;

		// get the view width
		// on surfaceChanged
		private int mWidth;
		private int mHeight;

		/**
		 * Reads the eye distance setting and creates the video surface.
		 */
		public VideoRender(Context context) {
			// Writes the outer view's field used by updateVideoMode and set2dPixelOffset.
			gl2JNILib = GL2JNILib.getInstance();

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A stored value that is not a number makes parseFloat throw, and the view then fails
            // to construct.
            String eyeDistanceString = sp.getString("eye_distance", "6.5");
            float eyeDistance = Float.parseFloat(eyeDistanceString);
			GL2JNILib.setParamsNative(eyeDistance);

			createSurface();
		}

		@Override
		synchronized public void onFrameAvailable(SurfaceTexture st) {
			updateSurface = true;
			requestRender();
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glViewport(0, 0, mWidth, mHeight);
			GLES20.glClear(
					GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

			// updateTexImage must run on the GL thread; clearing the flag inside the lock means a
			// frame signalled at the same moment is not lost.
			synchronized (this) {
				if (updateSurface) {
					mSurface.updateTexImage();
					updateSurface = false;
				}
            }

			// After a video change, one frame skips native drawing, and the black clear colour
			// applies from the next glClear.
			if (changeVideo) {
				changeVideo = false;
				GLES20.glClearColor(0f, 0f, 0f, 0);
			} else {
				GL2JNILib.drawFrameNative();
            }

            //截屏功能
			if (isTakePicture) {
				// One int per pixel in each of two arrays; at 1920x1080 that is 2,073,600 ints,
				// about 8.3 MB per array. Each screenshot has its own arrays and size, so a later
				// screenshot or surface change does not touch a conversion that is still running.
				final int width = mWidth, height = mHeight;
				final int[] bitmapBuffer = new int[width * height];
				final int[] bitmapSource = new int[width * height];
				IntBuffer ib = IntBuffer.wrap(bitmapBuffer);
				ib.position(0);
				// RGBA bytes land in each int as 0xAABBGGRR on a little-endian device.
				gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

				isTakePicture = false;
                //通过线程来实现保存，避免卡顿。
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						int sourceRowOffset, targetRowOffset;
						for (int i = 0; i < height; i++) {
							sourceRowOffset = i * width;
							// GL rows run bottom-up, so row i goes to row height-1-i.
							targetRowOffset = (height - i - 1) * width;
							for (int j = 0; j < width; j++) {
								int texturePixel = bitmapBuffer[sourceRowOffset + j];
								// Swaps the red and blue bytes to get ARGB; e.g. 0xFF332211 (R
								// 0x11, G 0x22, B 0x33) becomes 0xFF112233, and the 0xff00ff00
								// mask keeps alpha and green in place.
								int blue = (texturePixel >> 16) & 0xff;
								int red = (texturePixel << 16) & 0x00ff0000;
								int pixel = (texturePixel & 0xff00ff00) | red | blue;
								bitmapSource[targetRowOffset + j] = pixel;
							}
						}
						Bitmap bmp = Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);

						String dirName = "StereoScreenShot";
						long timeStamp = System.currentTimeMillis();
						// The target is <mScreenShotPath>/StereoScreenShot/<epoch millis>.jpg; the
						// folder is created if missing, and a file with the same name is deleted
						// first.
						File dir = new File(mScreenShotPath + "/" + dirName);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File file = new File(mScreenShotPath + "/" + dirName + "/" + timeStamp + ".jpg");
						if (file.exists()) {
							file.delete();
						}

						try (FileOutputStream fos = new FileOutputStream(file)) {

							//保存到本地，如果保存到内存卡的话，记得加上读写权限：WRITE_EXTERNAL_STORAGE，
							bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

							fos.flush();
							fos.close();
							mScreenShotCallback.doScreenShotResult(true, mScreenShotPath +
									"/" + dirName + "/" + timeStamp + ".jpg");

						} catch (FileNotFoundException e) {
							e.printStackTrace();
							mScreenShotCallback.doScreenShotResult(false, "");
						} catch (IOException e) {
							e.printStackTrace();
							mScreenShotCallback.doScreenShotResult(false, "");
						}
					}
				};
				thread.start();
			}
		}

		/**
		 * The stored size sets onDrawFrame's viewport and the size of each screenshot's buffers.
		 */
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;
			gl.glViewport(0, 0, width, height);

			GL2JNILib.updateDisplayRectangleNative(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config) {
			// Runs on the GL thread each time the EGL context is created or recreated.
			GL2JNILib.createSurfaceNative();
		}

		/**
		 * The old SurfaceTexture and Surface are released before being replaced, so any producer
		 * still holding the old Surface loses its output.
		 */
		public void createSurface() {
			int internalTextureID = GL2JNILib.getVideoTextureIdNative();
			if (mSurface != null) {
				mSurface.release();
				mViewSurface.release();
			}
			mSurface = new SurfaceTexture(internalTextureID);
			// Producers that set no size of their own get 1920x1080 buffers.
			mSurface.setDefaultBufferSize(1920, 1080);
			mSurface.setOnFrameAvailableListener(this);
			// Each call releases the previous Surface and creates a new one; getViewSurface returns
			// the latest one.
			mViewSurface = new Surface(mSurface);
		}
	}
}
