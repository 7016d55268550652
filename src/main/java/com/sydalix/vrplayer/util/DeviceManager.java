package com.sydalix.vrplayer.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.sydalix.sdk.util.CodecSupportUtil;

public class DeviceManager {
	private static String TAG = "DeviceManager";

	
	private static final String DEVICE_TYPE_TV = "DEVICE_TV";
    private static final String DEVICE_TYPE_3DPHONE = "3D_PHONE";
    public static final String CUSTOMER_KINGZONG = "KINGZONG";
	
	private static final String AUTHORITY = "com.sydalix.device";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    
    static DeviceManager instance = null;
    /**
     * Null until a query finds a row; each query that finds a row overwrites it, possibly with
     * null.
     */
    private String customer = null;
    
    /**
     * -1 means not yet decided, 1 means H.265 usable, 0 means not; the 0 or 1 value is also passed
     * to CodecSupportUtil.maxWidth and maxHeight.
     */
    private int codecMimeType = -1;

	private DeviceManager() {
		Log.d(TAG, "DeviceManager");
		codecMimeType = -1;
		getHardWareInfo();
	}
	
	
	public static DeviceManager getInstance() {
		Log.d(TAG, "getInstance");
		if(instance == null) {
			instance = new DeviceManager();
		}
		return instance;
	}
	
	public void getHardWareInfo() {
		Log.d(TAG, " cpu_abi = " + android.os.Build.CPU_ABI);
		Log.d(TAG, " SDK = " + android.os.Build.VERSION.SDK_INT);
		Log.d(TAG, " brand = " + android.os.Build.BRAND);
		Log.d(TAG, " model = " + android.os.Build.MODEL);
		Log.d(TAG, " hardware = " + android.os.Build.HARDWARE);
	}
	
	/**
	 * Any exception from the provider query is caught and leaves type as "", so the result is
	 * false; only the exact value "3D_PHONE" gives true.
	 */
	public boolean isSupport3D(Context context) {
		String type =  "";
		try {
			type = getDeviceTypeFromRemoteService(context);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type != null && type.equals(DEVICE_TYPE_3DPHONE);
	}
	

	/**
	 * Maps the provider's type to 1 for "DEVICE_TV", 2 for "3D_PHONE" and 0 for null or any other
	 * value; unlike isSupport3D, exceptions from the query reach the caller.
	 */
	public int getDevice(Context context) {
		String deviceType = getDeviceTypeFromRemoteService(context);
		Log.d(TAG, "getDevice: " + deviceType);
		if (deviceType != null) {
			if (DEVICE_TYPE_TV.equals(deviceType)) {
				return 1;
			} else if (DEVICE_TYPE_3DPHONE.equals(deviceType)) {
				return 2;
			}
		}
		return 0;
	}
	
    /**
     * Reads only the first row, looking up the "device" and "customer" columns by name; a null or
     * empty cursor returns null and leaves customer unchanged.
     */
    public String getDeviceTypeFromRemoteService(Context context) {
		Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
		Log.d(TAG, "getDeviceTypeFromRemoteService: " + cursor);
		String device = null;
		if(cursor != null && cursor.moveToFirst()) {
				int[] columnIdx = new int[] {
						cursor.getColumnIndex("_id"),
						cursor.getColumnIndex("device"),
						cursor.getColumnIndex("customer") };
				device = cursor.getString(columnIdx[1]);
				customer = cursor.getString(columnIdx[2]);
                LogU.d(device);
                LogU.d(customer);
			}

		if(cursor != null) {
			cursor.close();
		}
		return device;
		
	}

    public String getCustomer() {
        return customer;
    }

    /**
     * The first call decides and caches the answer, and later calls return the cached value
     * without checking hardware or customer again. If no device query has run yet, customer is
     * null and the KINGZONG exclusion is skipped for good.
     */
    public boolean isSupportH265() {
	    if(codecMimeType == -1) {
            boolean support;
	        if((android.os.Build.HARDWARE.equals("mt6735") && android.os.Build.MODEL.equals("4G"))
                    ||(customer != null && customer.equals(DeviceManager.CUSTOMER_KINGZONG))) {//这些设备的 H.265 解码不可用
	            support = false;
            } else {
                support = CodecSupportUtil.supportsH265();
            }
            if(support) {
                codecMimeType = 1;
			} else {
                codecMimeType = 0;
			}
			return support;
        }else {
			if(codecMimeType == 1) {
				return true;
			}else {
				return false;
			}
		}
    }

	/**
	 * 判断解码最大的宽
	 */
	public int getMaxCodecWidth() {
		// codecMimeType is only set by isSupportH265, so a max size cannot be chosen before it
		// runs.
		if(codecMimeType == -1) {
			throw new UnsupportedOperationException("call isSupportH265 first");
		}
    	// samsungexynos8890 hardware gets a fixed 3840 wide, 2160 high limit (see
    	// getMaxCodecHeight); other hardware asks CodecSupportUtil for the codec chosen by
    	// codecMimeType.
    	return android.os.Build.HARDWARE.equals("samsungexynos8890")?3840:CodecSupportUtil.maxWidth(codecMimeType);
    }

	/**
	 * 判断解码最大的高
	 */
	public int getMaxCodecHeight() {
		if(codecMimeType == -1) {
			throw new UnsupportedOperationException("call isSupportH265 first");
		}
    	return android.os.Build.HARDWARE.equals("samsungexynos8890")?2160:CodecSupportUtil.maxHeight(codecMimeType);
    }

}
