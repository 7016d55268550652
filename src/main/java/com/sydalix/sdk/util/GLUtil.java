package com.sydalix.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Texture helpers. Every method must run on a thread with a current GL context.
 */
public class GLUtil {

    public static int loadTexture(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        int textureId = loadTexture(bitmap);
        bitmap.recycle();
        return textureId;
    }

    /**
     * Uploads the bitmap into a new 2D texture and returns its name. The bitmap is left to the caller.
     */
    public static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static int getTextTextureId(int width, float fontSize, String text) {
        return getTextTextureId(width, fontSize, text, Color.WHITE);
    }

    /**
     * Draws the text centred in a bitmap of the given width, one line high, cut with an ellipsis
     * when it is wider, and uploads it.
     */
    public static int getTextTextureId(int width, float fontSize, String text, int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);
        CharSequence line = TextUtils.ellipsize(text, paint, width, TextUtils.TruncateAt.END);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(line, 0, line.length(), width / 2f, -metrics.ascent, paint);
        int textureId = loadTexture(bitmap);
        bitmap.recycle();
        return textureId;
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    /**
     * Makes the external texture a SurfaceTexture streams video frames into.
     */
    public static int initVideoTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(Constants.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        setTextureParameters(Constants.GL_TEXTURE_EXTERNAL_OES);
        return textures[0];
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
