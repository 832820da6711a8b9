/*
 * Drives the shark through the legacy onSensorChanged callback with fixed accelerometer readings.
 * Its private speed and step-pause fields are read by reflection through Play.field. A second test
 * follows the status changes of eating, being attacked and growing as the shark's own thread plays
 * their animations.
 */
package com.jalvotix.product.rockfish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.hardware.SensorManager;

import com.jalvotix.product.rockfish.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharkTest {
	// accelerometer readings as the legacy listener gets them: x sideways, y front-back
	private static final float[] DOWN = { 0, -9, 0 }, UP = { 0, 0, 0 }, RIGHT = { 3, -6, 0 }, LEFT = { -3, -6, 0 };

	@Before
	public void gameScreen() {
		Play.gameScreen();
	}

	private static float speed(Shark shark, String name) throws ReflectiveOperationException {
		return Play.field(shark, name).getFloat(shark);
	}

	private static void tilt(Shark shark, float[] values, int times) {
		for (int i = 0; i < times; i++) {
			shark.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, values);
		}
	}

	@Test
	public void accelerometerSteersOnlyARunningUnpausedSharkWithinItsClamps() throws ReflectiveOperationException {
		Shark shark = Shark.createShark(Shark.Level.Level2);
		tilt(shark, DOWN, 1);
		// Before the shark runs, a reading changes nothing.
		assertEquals(0f, speed(shark, "vSpeed"), 0f);
		// running, with its own thread held back so that only the readings change it
		Play.field(shark, "isRun").setBoolean(shark, true);
		tilt(shark, DOWN, 3);
		// Three DOWN readings give 1.2, so each adds 0.4. Two more would give 2.0, but vSpeed is
		// clamped at 1.5; eight UP readings end at the opposite clamp, -1.5.
		assertEquals(1.2f, speed(shark, "vSpeed"), 0.001f);
		tilt(shark, DOWN, 2);
		assertEquals(1.5f, speed(shark, "vSpeed"), 0.001f);
		tilt(shark, UP, 8);
		assertEquals(-1.5f, speed(shark, "vSpeed"), 0.001f);
		// A reading from a sensor type other than the accelerometer is ignored.
		shark.onSensorChanged(SensorManager.SENSOR_MAGNETIC_FIELD, DOWN);
		assertEquals(-1.5f, speed(shark, "vSpeed"), 0.001f);

		tilt(shark, RIGHT, 1);
		assertEquals(0.2f, speed(shark, "hSpeed"), 0.001f);
		// each further tilt the same way first lowers the pause between steps, 60 ms by 5 down below 20
		tilt(shark, RIGHT, 9);
		assertEquals(0.2f, speed(shark, "hSpeed"), 0.001f);
		// After the first RIGHT reading the pause is 60; nine more lower it 5 at a time to 15. The
		// eleventh reading brings it under 20, so hSpeed rises by 0.2 to 0.4 and the pause is set
		// back to 20.
		assertEquals(15, Play.field(shark, "fpsGene").getInt(shark));
		tilt(shark, RIGHT, 1);
		assertEquals(0.4f, speed(shark, "hSpeed"), 0.001f);
		assertEquals(20, Play.field(shark, "fpsGene").getInt(shark));
		tilt(shark, RIGHT, 40);
		assertEquals(1.5f, speed(shark, "hSpeed"), 0.001f);
		tilt(shark, LEFT, 1);
		// Tilting the other way sets the speed straight to the opposite first step, -0.2, rather
		// than slowing down.
		assertEquals(-0.2f, speed(shark, "hSpeed"), 0.001f);

		shark.pause();
		tilt(shark, DOWN, 2);
		// Once paused, the shark ignores readings.
		assertEquals(-1.5f, speed(shark, "vSpeed"), 0.001f);
	}

	@Test
	public void eatingAnAttackAndGrowingSetTheStatusUntilTheirAnimationsEnd() {
		Shark shark = Shark.createShark(Shark.Level.Level1);
		assertEquals(Shark.Status.Stop, shark.getStatus());
		shark.start();
		shark.resume();
		// A ScoreBar at the origin serves as the food.
		ScoreBar food = new ScoreBar(new PointF());
		shark.eat(food);
		assertEquals(Shark.Status.Eat, shark.getStatus());
		assertSame(food, shark.currentFood());
		assertFalse(shark.catchFoodInMouth());
		assertTrue(Play.within(2000, shark::catchFoodInMouth));
		shark.foodDead();
		assertNull(shark.currentFood());
		assertFalse(shark.catchFoodInMouth());
		assertTrue(Play.within(3000, () -> shark.getStatus() != Shark.Status.Eat));

		shark.attacked();
		assertEquals(Shark.Status.Attacked, shark.getStatus());
		// The Attacked status must last at least 500 ms and end within 5 s.
		assertFalse(Play.within(500, () -> shark.getStatus() != Shark.Status.Attacked));
		assertTrue(Play.within(5000, () -> shark.getStatus() != Shark.Status.Attacked));

		// The DOWN readings give the shark a vertical speed, so the unchanged position shows that
		// a growing shark does not move.
		tilt(shark, DOWN, 4);
		shark.grown();
		Play.within(1000, () -> false);
		PointF grownAt = new PointF(shark.position.x, shark.position.y);
		Play.within(500, () -> false);
		assertEquals(Shark.Status.Grown, shark.getStatus());
		assertEquals(grownAt, shark.position);
		// Ends the shark's thread so it does not outlive the test.
		shark.stop();
	}
}
