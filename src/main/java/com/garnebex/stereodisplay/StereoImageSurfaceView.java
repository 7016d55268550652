/*
 * GLSurfaceView that shows a still picture through the native stereo renderer. The constructor
 * starts device registration, creates an OpenGL ES 2.0 context with an inner renderer that draws
 * only on request, and binds to the image instance of GL2JNILib. Setters store or forward their
 * value and request a render; each render re-decodes the picture file, sampling it down when it
 * exceeds the window, and uploads it before drawing.
 */
package com.garnebex.stereodisplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("ViewConstructor")
public class StereoImageSurfaceView extends GLSurfaceView{
	
	private static String TAG = "StereoVideoSurfaceView";

	private static final int IRIS_DETECTED = 0;
	private static final String SUPPORT_PRODUCT_LIST = "<KING 7S><1503-M01><vivo Xplay3S>";

	private int screen_Width = 0;
	private int screen_Height = 0;
	private int pic_Width = 0;
	private int pic_Height = 0;
    
    private int mViewWidth;

    
    private Context mContext;
    
    /**
     * Eye modes and display types, passed as the two arguments of updateVideoModeNative.
     */
    public static final int AUTO_SELECT_MODE = 0;
    public static final int LEFT_MODE = 1;
    public static final int RIGHT_MODE = 2;

    public static final int _2D = 0;
    public static final int _3D = 1;
    public static final int _NORMAL= 2;

    /**
     * Declared depth range; update2DTo3DParams forwards its argument without clamping it.
     */
    public static final int MIN_DEPTH_OF_FIELD = 0;
    public static final int DEFAULT_DEPTH_OF_FIELD = 0;
    public static final int MAX_DEPTH_OF_FIELD = 100;
    private int mDepthOfField = DEFAULT_DEPTH_OF_FIELD;
    
	private String imagePath = "";
	
    private int testWidth;
    private int testHeight;
    private int finalWidth;
    private int finalHeight;

    private boolean can_Use = false;
    
	private VideoRender mRenderer;

	private GL2JNILib gl2JNILib;

	public StereoImageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
        new RegisterUtil().registerPhone(context);

        mContext = context;

		setEGLContextClientVersion(2);

		mRenderer = new VideoRender(context);

		setRenderer(mRenderer);

		// With RENDERMODE_WHEN_DIRTY nothing draws until requestRender is called, which is why the
		// setters below call it.
		setRenderMode(RENDERMODE_WHEN_DIRTY);

		gl2JNILib = GL2JNILib.getInstanceImage();

		gl2JNILib.setTypeNative(1);
	}

	public boolean getCanUse() {
        return true;
    }
	
	/**
	 * Used by updatePictureBitmap; both start at zero, so before this call any positive picture
	 * takes the down-sampling branch.
	 */
	public void setWindowParams(int width, int heighth) {
		this.screen_Width = width;
		this.screen_Height = heighth;
	}

	public void updateVideoMode(int type, int model) {
        gl2JNILib.updateVideoModeNative(type, model);

		requestRender();
	}
	
	public void setPicturePath(String imagePath) {
		this.imagePath = imagePath;
		
		requestRender();
	}
	
	// Depth-of-field parameter for 2D-to-3D conversion
	public void update2DTo3DParams(float depthOfField) {
        gl2JNILib.update2DTo3DParamsNative(depthOfField);
		requestRender();
	}

	class VideoRender implements Renderer {
		private int mWidth;
		private int mHeight;
		
		public VideoRender(Context context) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// An empty path skips the viewport, upload and draw steps.
			if(imagePath.length() > 0) {
		        GLES20.glViewport(0, 0, mWidth, mHeight);

		        updatePictureBitmap();
		        
		        gl2JNILib.drawFrameNative();
			}
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			mWidth = width;
			mHeight = height;

			gl.glViewport(0, 0, width, height);

            gl2JNILib.updateDisplayRectangleNative(width, height);
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			gl2JNILib.createSurfaceNative();
		}

		public void updatePictureBitmap() {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			// A bounds-only decode returns no bitmap and fills outWidth and outHeight; on failure
			// these are -1, which the check below rejects.
			Bitmap bmp = BitmapFactory.decodeFile(imagePath, opt);

			pic_Width = opt.outWidth;
			pic_Height = opt.outHeight;

			if(pic_Width > 0 &&pic_Height > 0) {
				// Compares half the picture width with the window width: a 3840x1080 picture in a
				// 1920x1080 window gives 1920 <= 1920 and 1080 <= 1080, so it is decoded at full
				// size.
				if (pic_Width / 2 <= screen_Width && pic_Height <= screen_Height) {
					opt.inJustDecodeBounds = false;

					bmp = BitmapFactory.decodeFile(imagePath, opt);

                    gl2JNILib.updatePictureBitmapNative(bmp);
				} else {
					// The sample size comes from BitmapUtils.computeSampleSize, with the window's
					// pixel count as the limit.
					opt.inSampleSize = BitmapUtils.computeSampleSize(opt, -1, screen_Width * screen_Height);

					opt.inJustDecodeBounds = false;
					
					bmp = BitmapFactory.decodeFile(imagePath, opt);
					
					gl2JNILib.updatePictureBitmapNative(bmp);
				}
			}
		}
	}
}
