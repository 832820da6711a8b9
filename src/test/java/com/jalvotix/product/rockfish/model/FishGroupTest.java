/*
 * Checks how river fish groups are laid out and how they enter. A helper turns each group into the
 * offsets of its fish from the first fish. A second test compares the first fish's position,
 * speeds, move action and step pause for every EntryPoint.
 */
package com.jalvotix.product.rockfish.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.jalvotix.product.rockfish.Play;
import com.jalvotix.product.rockfish.model.FishGroup.EntryPoint;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FishGroupTest {
	@Before
	public void gameScreen() {
		Play.gameScreen();
	}

	/** Each fish's place around the first one, for 50x32 river fish. */
	private static String[] formation(FishGroup.Size size) {
		// Offsets are truncated to int and kept in list order, so the test also fixes the order of
		// the fish in the list.
		List<Fish> fishs = FishGroup.createFishGroup(FishGroup.Type.RiverFish, EntryPoint.Left, size).getFishs();
		String[] places = new String[fishs.size()];
		for (int i = 0; i < places.length; i++) {
			places[i] = (int) (fishs.get(i).position.x - fishs.get(0).position.x) + ","
					+ (int) (fishs.get(i).position.y - fishs.get(0).position.y);
		}
		return places;
	}

	@Test
	public void groupsOfFiveSevenAndNineKeepTheirFormations() {
		// Five is a plus: centre, then above, left, below and right, spaced one fish height (32)
		// or width (50). Seven is a hexagon whose diagonal fish sit half a width (25) across. Nine
		// is that hexagon plus two fish at ±64.
		assertArrayEquals(new String[] { "0,0", "0,-32", "-50,0", "0,32", "50,0" }, formation(FishGroup.Size.Five));
		assertArrayEquals(new String[] { "0,0", "-25,-32", "-50,0", "-25,32", "25,32", "50,0", "25,-32" },
				formation(FishGroup.Size.Seven));
		assertArrayEquals(new String[] { "0,0", "0,-64", "-25,-32", "-50,0", "-25,32", "0,64", "25,32", "50,0", "25,-32" },
				formation(FishGroup.Size.Nine));
	}

	@Test
	public void eachEntryPointStartsOffScreenOnItsSideHeadingIn() {
		// x, y of the first fish, then its speeds: horizontal, its step, vertical, its step
		float[][] expected = {
				{ -100, -64, 0.4f, 0.01f, 2.4f, 0.008f },
				{ 160, -64, 0.4f, 0.01f, 2.4f, 0.008f },
				{ 420, -64, -0.4f, -0.01f, 2.4f, -0.008f },
				{ -100, 266, 0.4f, 0.01f, -0.2f, 0.008f },
				{ 420, 266, -0.4f, -0.01f, -0.2f, 0.008f } };
		// The rows of expected follow the declaration order of EntryPoint.values(), so reordering
		// the constants breaks this test.
		EntryPoint[] entryPoints = EntryPoint.values();
		for (int i = 0; i < entryPoints.length; i++) {
			Fish fish = FishGroup.createFishGroup(FishGroup.Type.RiverFish,
					entryPoints[i], FishGroup.Size.Five).getFishs().get(0);
			// For Top the horizontal direction varies, so hSpeed and incHSpeed are multiplied by
			// its sign. Both then compare as positive, which shows the step's sign follows the
			// speed's.
			float sign = entryPoints[i] == EntryPoint.Top ? Math.signum(fish.hSpeed) : 1;
			assertArrayEquals(entryPoints[i].name(), expected[i],
					new float[] { fish.position.x, fish.position.y, sign * fish.hSpeed, sign * fish.incHSpeed, fish.vSpeed,
							fish.incVSpeed },
					0.0001f);
			// A positive hSpeed must come with leftToRightMove and a negative one with
			// rightToLeftMove.
			assertSame(fish.hSpeed > 0 ? fish.leftToRightMove : fish.rightToLeftMove, fish.action);
			assertEquals(25, fish.fpsGene);
		}
	}
}
