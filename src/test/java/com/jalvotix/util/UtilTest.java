/*
 * Tests Util's cutting of a sprite sheet into a grid of frames and its left-right mirroring. Each
 * input pixel encodes its own column and row, or carries a marked colour, so every copied pixel
 * shows where it came from.
 */
package com.jalvotix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	/** 100x20 with each pixel's column in red and its row in green. */
	private static Bitmap grid() {
		Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 20; y++) {
				bitmap.setPixel(x, y, Color.rgb(x, y, 0));
			}
		}
		return bitmap;
	}

	@Test
	public void bitmapSeqCutsRowsOfEqualFramesAndDropsTheRemainder() {
		// The arguments are 3 columns and 2 rows. Frames are 100/3 = 33 px wide and 20/2 = 10 px
		// tall, and the spare column 99 is dropped. frames[1][2] covers x 66 to 98 and y 10 to 19.
		Bitmap[][] frames = Util.getBitmapSeq(grid(), 3, 2);
		assertEquals(2, frames.length);
		assertEquals(3, frames[1].length);
		Bitmap frame = frames[1][2];
		assertEquals(33, frame.getWidth());
		assertEquals(10, frame.getHeight());
		assertEquals(Color.rgb(66, 10, 0), frame.getPixel(0, 0));
		assertEquals(Color.rgb(98, 19, 0), frame.getPixel(32, 9));
	}

	@Test
	public void bitmapSeqOfNothingOrNoFramesIsNull() {
		// A null source, zero columns or zero rows each give null instead of an array.
		assertNull(Util.getBitmapSeq(null, 10, 1));
		assertNull(Util.getBitmapSeq(grid(), 0, 1));
		assertNull(Util.getBitmapSeq(grid(), 10, 0));
		assertNull(Util.getMirrorBitmapSeq(null, 10, 1));
	}

	@Test
	public void mirrorsFlipEachColumnAcrossTheWidthAndKeepTheRows() {
		Bitmap marked = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
		marked.setPixel(0, 3, Color.RED);
		marked.setPixel(60, 7, Color.WHITE);
		// Column x maps to 99 - x, so 0 goes to 99 and 60 to 39. The blank pixel that lands at (0,
		// 3) stays transparent zero.
		Bitmap mirror = Util.mirrorTrans(marked);
		assertEquals(100, mirror.getWidth());
		assertEquals(20, mirror.getHeight());
		assertEquals(Color.RED, mirror.getPixel(99, 3));
		assertEquals(Color.WHITE, mirror.getPixel(39, 7));
		assertEquals(0, mirror.getPixel(0, 3));

		// Each 50 px frame is mirrored on its own and the frames keep their order. Red at x 0
		// stays in frame 0 and moves to 49, and white at x 60 is x 10 in frame 1 and moves to 39.
		Bitmap[][] frames = Util.getMirrorBitmapSeq(marked, 2, 1);
		assertEquals(Color.RED, frames[0][0].getPixel(49, 3));
		assertEquals(Color.WHITE, frames[0][1].getPixel(39, 7));
	}
}
