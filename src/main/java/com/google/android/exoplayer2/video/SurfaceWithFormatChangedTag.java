/*
 * Lets a Surface built from a SurfaceTexture carry a public formatChanged flag, which stays false
 * until some caller sets it.
 */
package com.google.android.exoplayer2.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class SurfaceWithFormatChangedTag extends Surface {
    public boolean formatChanged = false;

    public SurfaceWithFormatChangedTag(SurfaceTexture surfaceTexture) {
        super(surfaceTexture);
    }
}
