/*
 * Checks how Animation steps through three frames for each play type. next() returns a frame and
 * advances, current() gives the frame without advancing, isFinished() reports whether the
 * animation has ended, and reset() goes back to the type's start frame. The three bitmaps are
 * distinct objects, so assertSame shows which frame came out. Each test builds new animations
 * through the animation helper, so no position carries over between them.
 */
package com.jalvotix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	/**
	 * Separate 1x1 bitmaps whose identity alone matters, since every assertion compares
	 * references, not pixels.
	 */
	private final Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	private final Bitmap c = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	/**
	 * Calls next() count times and keeps each result in order, so the animation's position moves
	 * on by count steps.
	 */
	private Bitmap[] play(Animation animation, int count) {
		Bitmap[] shown = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			shown[i] = animation.next();
		}
		return shown;
	}

	private Animation animation(int type) {
		// The frames are always given in the order a, b, c, so the type alone decides the
		// direction and what happens at the ends.
		return new Animation(new Bitmap[] { a, b, c }, type, Orientation.Unknown);
	}

	@Test
	public void oneShotTypesStopAtTheirLastFrameAndFinishOnceItIsShown() {
		Animation forward = animation(Animation.TYPE_FORWARD);
		assertSame(a, forward.current());
		assertSame(a, forward.next());
		assertSame(b, forward.next());
		assertFalse(forward.isFinished());
		assertSame(c, forward.next());
		assertTrue(forward.isFinished());
		// Once finished, next() keeps returning the last frame instead of wrapping: two more calls
		// both give c.
		assertArrayEquals(new Bitmap[] { c, c }, play(forward, 2));

		Animation reverse = animation(Animation.TYPE_REVERSE);
		assertSame(c, reverse.current());
		assertSame(c, reverse.next());
		assertSame(b, reverse.next());
		assertFalse(reverse.isFinished());
		assertSame(a, reverse.next());
		assertTrue(reverse.isFinished());
		assertArrayEquals(new Bitmap[] { a, a }, play(reverse, 2));
	}

	@Test
	public void cycleTypesWrapOrTurnAtTheEndsAndAreAlwaysFinished() {
		assertArrayEquals(new Bitmap[] { a, b, c, a, b, c, a },
				play(animation(Animation.TYPE_FORWARD_CYCLE), 7));
		assertArrayEquals(new Bitmap[] { c, b, a, c, b, a, c },
				play(animation(Animation.TYPE_REVERSE_CYCLE), 7));
		// TYPE_CYCLE turns at each end and shows the end frame twice: a, b, c, then c again on the
		// way back, and a twice at the other end.
		assertArrayEquals(new Bitmap[] { a, b, c, c, b, a, a, b },
				play(animation(Animation.TYPE_CYCLE), 8));
		Animation cref = animation(Animation.TYPE_CREF);
		assertSame(c, cref.current());
		assertArrayEquals(new Bitmap[] { c, b, a, a, b, c, c, b }, play(cref, 8));
		assertTrue(cref.isFinished());
	}

	@Test
	public void resetPlaysAgainFromTheStartFrameOfItsType() {
		Animation forward = animation(Animation.TYPE_FORWARD);
		play(forward, 4);
		forward.reset();
		assertSame(a, forward.current());
		assertFalse(forward.isFinished());
		assertArrayEquals(new Bitmap[] { a, b, c }, play(forward, 3));

		Animation cycle = animation(Animation.TYPE_CYCLE);
		play(cycle, 4);
		cycle.reset();
		assertArrayEquals(new Bitmap[] { a, b, c, c }, play(cycle, 4));

		Animation reverse = animation(Animation.TYPE_REVERSE_CYCLE);
		play(reverse, 2);
		reverse.reset();
		assertArrayEquals(new Bitmap[] { c, b }, play(reverse, 2));
	}
}
