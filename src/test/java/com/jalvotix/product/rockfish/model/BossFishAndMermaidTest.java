/*
 * Robolectric tests that run the boss fish, the crown catch and the mermaid on their own threads
 * over the game screen set up before each test. Each test places a sprite near an edge, starts and
 * resumes it, then polls with Play.within until its facing, position or isOut reaches the expected
 * state.
 */
package com.jalvotix.product.rockfish.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.jalvotix.product.rockfish.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BossFishAndMermaidTest {
	@Before
	public void gameScreen() {
		Play.gameScreen();
	}

	/**
	 * Facing is read from the eat rectangle: its left edge lies right of position.x only when the
	 * boss faces right.
	 */
	private static boolean facingRight(BossFish boss) {
		return boss.currentEatRect().left > boss.position.x;
	}

	private static boolean facingRight(Mermaid mermaid) {
		return mermaid.currentEatedRect().left > mermaid.position.x;
	}

	@Test
	public void bossTurnsAtTheEdgesUntilItsLastTurnThenSwimsOut() {
		BossFish boss = BossFish.createBossFish(BossFish.EntryPoint.Right, BossFish.Type.Small);
		// The Right entry puts the boss at 450, which is 130 px past the right edge of the 320 px
		// screen, heading left.
		assertEquals(320 + 130, boss.position.x, 0f);
		assertFalse(facingRight(boss));
		boss.setMaxWanderCount(1);
		// as fast as a boss that has sped up after its turns
		boss.setSpeed(-5, 0);
		// At x 60, moving left 5 px a step, the boss should turn right at the left edge within 3
		// s, turn left again within 5 s and then leave past x -260 still facing left.
		boss.position.x = 60;
		boss.start();
		boss.resume();
		assertTrue(Play.within(3000, () -> facingRight(boss)));
		assertTrue(Play.within(5000, () -> !facingRight(boss)));
		assertTrue(Play.within(8000, boss::isOut));
		assertTrue(boss.position.x < -260);
		assertFalse(facingRight(boss));
	}

	@Test
	public void crownLandsFromAnOddMultipleOfFivePixelsAwayAndFromWhereItIsAlready() {
		PointF dst = new PointF(70, 53);
		// This crown starts 15 px right of and 5 px below dst; both it and the one that starts on
		// dst itself must end (isOut) within 2 s.
		CrownCatch far = CrownCatch.createCrownCatch(new PointF(70 + 15, 53 + 5), dst);
		far.start();
		far.resume();
		assertTrue(Play.within(2000, far::isOut));
		CrownCatch there = CrownCatch.createCrownCatch(new PointF(70, 53), dst);
		// one crown flies at a time, so this one starts once the first has landed
		assertTrue(Play.within(2000, () -> {
			there.start();
			there.resume();
			return there.isOut();
		}));
	}

	@Test
	public void mermaidTurnsBackAtTheEdgesTwiceThenSwimsOut() {
		// The RightBottom entry starts the mermaid at 420, which is 100 px off the right edge,
		// facing left.
		Mermaid mermaid = Mermaid.createMermaid(Mermaid.EntryPoint.RightBottom);
		assertEquals(320 + 100, mermaid.position.x, 0f);
		assertFalse(facingRight(mermaid));
		// At x 2 she is at the left edge, so she should turn right; later, at 318 she is at the
		// right edge and should turn back.
		mermaid.position.x = 2;
		mermaid.start();
		mermaid.resume();
		assertTrue(Play.within(3000, () -> facingRight(mermaid)));
		// moved between two of her 50 ms steps, not while she takes one
		Play.within(25, () -> false);
		mermaid.position.x = 318;
		assertTrue(Play.within(3000, () -> !facingRight(mermaid)));
		Play.within(25, () -> false);
		// At -150 she has used her turns, so she keeps heading left and ends up past -200.
		mermaid.position.x = -150;
		assertTrue(Play.within(3000, mermaid::isOut));
		assertFalse(facingRight(mermaid));
		assertTrue(mermaid.position.x < -200);
	}
}
