/*
 * Wraps a native renderer behind a Java player base. Loading the class loads the native libraries.
 * A view setter then creates a renderer handle bound to that VR view's GVR context, and lifecycle
 * and setting calls go to native methods with that handle. One of the two view setters must run
 * before onResume, onPause, onDestroy or any method passing mNativeRenderer, since the handle
 * stays 0 until then. Subclasses supply the GL surface callbacks, and the two Runnables let
 * callers post pausing and resuming of rendering.
 */
package com.sydalix.sdk.player;

import android.app.Activity;
import android.content.Context;

import com.sydalix.sdk.view.BaseVrView;
import com.sydalix.sdk.view.KdVrView;
import com.sydalix.sdk.view.KingZoneVrView;

import java.lang.ref.WeakReference;

public abstract class BasePlayer {

	static {
		// The three libraries load once, in this order, when the class is loaded, before any
		// native method here can be called.
		System.loadLibrary("gvr2");
		System.loadLibrary("gvr_audio2");
		System.loadLibrary("sydalix");
	}
	
	
	
	/**
	 * Command type strings for setExtentionCmd, visible only inside this package.
	 */
	static final String CMD_VIDEO_TYPE = "video_type";
	static final String CMD_PLAY_MODE = "play_mode";
	static final String CMD_WARPING = "warping";
	static final String CMD_UPDATE_PAGENUMBER_LIST = "update_page_number";
	static final String CMD_UPDATE_PROGRAM_LIST = "update_program";
	static final String CMD_LOADING_STATE = "loading";//外部改变loading状态，是否要显示loading
	
	/**
	 * Playback state words, also package-private strings.
	 */
	static final String START = "start";
	static final String PAUSE = "pause";
	static final String STOP = "stop";
	
	/**
	 * Set by the view setters: false on the KdVrView path, true on the KingZoneVrView path.
	 */
	protected boolean device3D;//true-3D,false-2D
	protected Activity mActivity = null;
	protected BaseVrView mBaseVrView = null;
	protected String name = null;
	

    public BasePlayer(Activity activity) {
    	// The activity is read back from the weak reference at once, so mActivity holds it
    	// directly and getContext returns it.
    	WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
    	mActivity = activityRef.get();
    }
    
    public String getName() {
		return name;
	}
    
    public Context getContext(){
    	return this.mActivity;
    }

    public void setKdVrView(KdVrView baseVrView) {
    	device3D = false;
    	mBaseVrView = baseVrView;
    	// Creates the renderer with this class's loader, the application context, the view's
    	// native GVR context and getName() as the gyro tag; name is null unless a subclass sets
    	// it.
    	this.mNativeRenderer = nativeCreateRenderer(this.getClass().getClassLoader(), this.mActivity.getApplicationContext(), mBaseVrView.getGvrApi().getNativeGvrContext(),getName());
    }
    
    public void setKingZoneVrView(KingZoneVrView baseVrView) {
    	device3D = true;
    	mBaseVrView = baseVrView;
    	// Same native creation as setKdVrView; only the device3D value differs.
    	this.mNativeRenderer = nativeCreateRenderer(this.getClass().getClassLoader(), this.mActivity.getApplicationContext(), mBaseVrView.getGvrApi().getNativeGvrContext(),getName());
    }
    
    public void onResume() {
		nativeOnResume(mNativeRenderer);
	}
    
    public void onPause() {
		nativeOnPause(mNativeRenderer);
	}
    
    public void onDestroy() {
		// Releases the native renderer; the handle field keeps its old value afterwards.
		nativeDestroyRenderer(mNativeRenderer);
	}
    
    public abstract void beforeInitializeGl(int deviceType, boolean hasGyroscope);
    
    public abstract void onSurfaceCreate();
    
    public abstract void onSurfaceChanged(int width, int height);
    
    public abstract void onDrawFrame(boolean frameAvailable);
    
    /**
     * Returns the handle stored in mNativeRenderer; every other native method here takes such a
     * handle as its first argument.
     */
    private native long nativeCreateRenderer(ClassLoader clazzOfPackage, Context context, long gvrApi, String gyroTag);
    public native void nativeInitializeGl(long nativeRenderer);
    private native void nativeDestroyRenderer(long nativeRender);
    public native long nativeDrawFrame(long nativeRenderer, float[] head_matrix);
    private native void nativeOnTriggerEvent(long nativeRenderer);
    private native void nativeOnResume(long nativeRenderer);
    private native void nativeOnPause(long nativeRenderer);

    public native void nativeSetOffcenterParam(long nativeRenderer,float IPD_Meters, float base_altitude,float back_altitude, float compression_factor, float valid_eys_height_meters);
    public native void nativeGestureRotate(long nativeRender, float y, float p, float r);
    public native void nativeSetGyroExists(long nativeRenderer, boolean exists);
    public native void nativeSetDeviceType(long nativeRenderer,int deviceType);
    public native void nativeSetIsVr(long nativeRenderer,boolean isVr);
    public native boolean nativeGetIsVr(long nativeRenderer);
    public native void nativeSetFovScale(long nativeRenderer, float scale);
    
    public native void nativeSetVideoShapeTexture(long nativeRenderer,int textureType, int textureId);
    public native void nativeExtentionCmd(long nativeRenderer, String cmdType,String cmdContent);
    public native void nativeSetProgressMs(long nativeRenderer, int posInSeconds, int totalLength);


    /**
     * Holds 0 until a view setter runs; setSceneTexture and setExtentionCmd pass it on as is.
     */
    public long mNativeRenderer = 0;
    public void setSceneTexture(int textureType, int textureId){
    	nativeSetVideoShapeTexture(mNativeRenderer, textureType, textureId);
    }
    
    public void setExtentionCmd(String cmdType,String cmdContent){
    	nativeExtentionCmd(mNativeRenderer, cmdType, cmdContent);
    }
    
    /**
     * Holds yaw, pitch and roll in slots 0, 1 and 2, overwritten on each setCurrentAngleFromNative
     * call.
     */
    float[] euler = new float[3];
    public void setCurrentAngleFromNative(float yaw, float pitch, float roll){
    	euler[0] = yaw;
    	euler[1] = pitch;
    	euler[2] = roll;
    }
    
    /**
     * Both Runnables read mNativeRenderer when run, not when created, so posting them after a view
     * setter uses the current handle.
     */
    public Runnable pauseNativeRunnable = new Runnable() {
        @Override
        public void run() {
            // Pause rendering.
            nativeOnPause(mNativeRenderer);
        }

    };

    public final Runnable resumeNativeRunnable = new Runnable() {
        @Override
        public void run() {
            // Resume rendering.
        	nativeOnResume(mNativeRenderer);
        }
    };
	

}
