/*
 * Static helpers that cut a sprite-sheet bitmap into frames, mirror bitmaps, sleep the thread and
 * test rectangle overlap. getBitmapSeq slices a bitmap into an hn-row by wn-column grid of equal
 * frames. getMirrorBitmapSeq does the same and then flips each frame horizontally through
 * mirrorTrans.
 */
package com.jalvotix.util;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

public class Util {

    static public final String TAG = "JalvoTix";

    public static Bitmap[][] getBitmapSeq(Bitmap bmp, int wn, int hn) {

        Bitmap[][] bmps2D = null;
        // Returns null when the bitmap is null or either count is not positive.
        if (bmp != null && hn > 0 && wn > 0) {
            int h = bmp.getHeight();
            int w = bmp.getWidth();
            bmps2D = new Bitmap[hn][wn];
            // Integer division drops leftover pixels, e.g. width 100 and wn 3 give 33-pixel
            // frames, so column 99 is never used.
            int yStep = h / hn;
            int xStep = w / wn;
            for (int j = 0; j < hn; ++j) {
                for (int i = 0; i < wn; ++i) {
                    // The result is indexed row first, and frame (j, i) starts at x = i * xStep, y
                    // = j * yStep.
                    bmps2D[j][i] = Bitmap.createBitmap(bmp, i * xStep, j * yStep,
                            xStep, yStep);
                }
            }
        }

        return bmps2D;
    }

    public static Bitmap[][] getMirrorBitmapSeq(Bitmap bmp, int wn, int hn) {

        Bitmap[][] bmps2D = null;
        if (bmp != null && hn > 0 && wn > 0) {
            int h = bmp.getHeight();
            int w = bmp.getWidth();
            bmps2D = new Bitmap[hn][wn];
            int yStep = h / hn;
            int xStep = w / wn;
            for (int j = 0; j < hn; ++j) {
                for (int i = 0; i < wn; ++i) {
                    bmps2D[j][i] = Bitmap.createBitmap(bmp, i * xStep, j * yStep,
                            xStep, yStep);
                    bmps2D[j][i] = mirrorTrans(bmps2D[j][i]);
                }
            }
        }

        return bmps2D;
    }

    public static void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            // An interruption ends the sleep early and is only logged.
            Log.d(TAG, String.valueOf(e.getMessage()));
        }
    }

    public static Bitmap mirrorTrans(Bitmap org) {
        int w = org.getWidth();
        int h = org.getHeight();
        // The copy is always ARGB_4444, whatever the source config.
        Bitmap trans = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i) {
                // For example, with w = 4, column 0 moves to 3 and column 3 to 0.
                trans.setPixel(w - i - 1, j, org.getPixel(i, j));
            }
        }
        return trans;
    }

    public static boolean collisionDetection(RectF rect1, RectF rect2) {
        // Edges that only touch do not count as a collision.
        return RectF.intersects(rect1, rect2);
    }
}
