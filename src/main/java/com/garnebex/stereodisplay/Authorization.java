/*
 * Lazily creates one shared instance under a lock, keeping the Context from the first call only;
 * later calls ignore their argument. Stereo display support is reported as always true, while a
 * private helper matches Build.MODEL against three built-in names.
 */
package com.garnebex.stereodisplay;

import android.content.Context;
import android.os.Build;

public class Authorization {
    private Context context;

    private static Authorization authorization;
    private static final Byte[] locked = {};

    public static Authorization getInstance(Context context) {
        synchronized (locked) {
            if(authorization == null) {
                authorization = new Authorization(context);
            }

            return authorization;
        }
    }

    private Authorization(Context context) {
        this.context = context;
    }

    /**
     * Exact, case-sensitive match, so any model not listed returns false.
     */
    private boolean isSupportProduct() {
        String currentProuctName = Build.MODEL;

        String[] productArray = {"NG2", "KING 7S", "K75"};

        for (String product : productArray) {
            if(product.equals(currentProuctName)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSupportStereoDisplay() {
        return true;
    }
}
