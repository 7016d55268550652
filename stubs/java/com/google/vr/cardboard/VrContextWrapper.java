// Stand-in for Google VR's VrContextWrapper (com.google.vr.cardboard): a plain context wrapper.
package com.google.vr.cardboard;

import android.content.Context;
import android.content.ContextWrapper;

public class VrContextWrapper extends ContextWrapper {
    public VrContextWrapper(Context base) {
        super(base);
    }
}
