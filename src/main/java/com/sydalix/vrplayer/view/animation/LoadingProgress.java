/*
 * Draws a 270-degree arc that turns without stopping, stroked inside the drawable's bounds. The
 * stroke width is given in dp and the colour as a string.
 */
package com.sydalix.vrplayer.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A turning arc in the given colour, its line size dp wide, filling the drawable's bounds.
 */
public class LoadingProgress extends Drawable {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mArcRect = new RectF();

    public LoadingProgress(Context context, int size, String color) {
        mPaint.setStyle(Paint.Style.STROKE);
        // Converts dp to pixels: size 3 at density 2 gives a 6-pixel stroke.
        mPaint.setStrokeWidth(size * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor(color));
    }

    @Override
    public void draw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        mArcRect.set(getBounds());
        // Insetting by half the stroke keeps the line's outer edge on the bounds, so it is not
        // clipped.
        mArcRect.inset(half, half);
        // One turn a second.
        canvas.drawArc(mArcRect, SystemClock.uptimeMillis() % 1000 * 0.36f, 270, false, mPaint);
        // Asks for the next frame so the start angle keeps moving. The angle advances 0.36 degrees
        // per millisecond of uptime, so it is 90 at 250 ms past each second.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
