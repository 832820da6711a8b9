/*
 * Checks that the info bar draws one fish icon for each shark life and stops at three icons, by
 * sampling pixels of its rendered frames.
 */
package com.jalvotix.product.rockfish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.jalvotix.product.rockfish.Play;
import com.jalvotix.product.rockfish.controller.GameFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoBarTest {
	/**
	 * The helper waits up to 2 s until Play.frameOf returns a different Bitmap object from the one
	 * taken before showInfo. Only the lives in the record are set.
	 */
	private static Bitmap shown(int lifes) {
		InfoBar bar = new InfoBar();
		Bitmap blank = Play.frameOf(bar);
		GameFactory.GameRecord record = new GameFactory.GameRecord();
		record.sharkLifes = lifes;
		bar.showInfo(record);
		assertTrue(Play.within(2000, () -> Play.frameOf(bar) != blank));
		return Play.frameOf(bar);
	}

	@Test
	public void infoBarShowsAFishIconALifeUpToThree() {
		Play.gameScreen();
		Bitmap two = shown(2), five = shown(5);
		// the centres of the three icon places, scaled to the 320x533 screen
		int[] x = { 204, 244, 285 };
		int y = 45;
		// The background is sampled 20 px left of the first icon's centre.
		int background = two.getPixel(x[0] - 20, y);
		assertNotEquals(background, two.getPixel(x[0], y));
		assertNotEquals(background, two.getPixel(x[1], y));
		assertEquals(background, two.getPixel(x[2], y));
		// With five lives, every place shows the same pixel as the first icon of the two-life bar,
		// so the count is capped at three.
		for (int place : x) {
			assertEquals(two.getPixel(x[0], y), five.getPixel(place, y));
		}
	}
}
