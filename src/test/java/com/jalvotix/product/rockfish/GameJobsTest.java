/*
 * Plays whole rounds of the game through the Phone helper. Each test starts from a new launch on
 * the start screen and reads or sets state on the GameFactory to bring events about. The shark is
 * steered by tilting or by moving sprites directly, and phone.waitUntil polls until the game
 * reacts: a fish eaten, a boss bite, the mermaid's arrival, a cleared round, a saved game. The
 * tests then check the game record, the sprite list and the start screen's button and image. Each
 * test gets a new phone, which is closed afterwards.
 */
package com.jalvotix.product.rockfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.controller.FishActivity;
import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.product.rockfish.controller.GameFactory.GameRound;
import com.jalvotix.product.rockfish.model.BossFish;
import com.jalvotix.product.rockfish.model.CrownCatch;
import com.jalvotix.product.rockfish.model.Fish;
import com.jalvotix.product.rockfish.model.InfoBar;
import com.jalvotix.product.rockfish.model.Mermaid;
import com.jalvotix.product.rockfish.model.ScoreBar;
import com.jalvotix.product.rockfish.model.Shark;
import com.jalvotix.stubs.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Jobs 9 to 14: rounds in the aquarium, from the start screen's start button. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	private Phone phone;
	/**
	 * The factory the start screen created; tests read and change its record and aquarium
	 * directly.
	 */
	private GameFactory game;

	@Before
	public void newLaunch() throws ReflectiveOperationException {
		phone = Play.newPhone();
		game = Play.startScreen(phone);
	}

	@After
	public void closeApp() {
		phone.close();
	}

	/** Moves the shark so that its mouth is on the target. */
	private static void mouthOnto(Shark shark, RectF target) {
		// currentEatRect is the shark's mouth area; offsetting by the gap between the two centres
		// puts them on top of each other without changing the shark's size.
		RectF mouth = shark.currentEatRect();
		shark.position.offset(target.centerX() - mouth.centerX(), target.centerY() - mouth.centerY());
	}

	/** Keeps the shark's body in the boss's mouth until the condition holds. */
	private void bite(Shark shark, BossFish boss, BooleanSupplier condition) {
		assertTrue(phone.waitUntil(() -> {
			// After the last life the aquarium's shark field is null, which stops the moving; the
			// shark parameter is the test's own reference and stays non-null. Once the shark is
			// Attacked it is left alone so the hit can play out.
			if (game.aquarium.shark != null && shark.getStatus() != Shark.Status.Attacked) {
				RectF mouth = boss.currentEatRect();
				RectF body = shark.currentEatedRect();
				// Done again on every poll because both sprites keep moving between polls.
				shark.position.offset(mouth.centerX() - body.centerX(), mouth.centerY() - body.centerY());
			}
			return condition.getAsBoolean();
		}, 20000));
	}

	private StartupActivity startScreenAfterFiveSeconds() {
		// Waits up to 15 seconds for the start screen to come back on top; the cast happens only
		// after that check has passed.
		assertTrue(phone.waitUntil(() -> phone.top() instanceof StartupActivity, 15000));
		return (StartupActivity) phone.top();
	}

	private static int background(View view) {
		// Reads, through Robolectric's shadow, the resource id the background drawable was created
		// from, which tells the start button from the continue button.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void tiltSteersTheSharkAndAFishCaughtGives100AScoreBarAndANewInfoBar() {
		Play.tapStart(phone);
		Shark shark = game.aquarium.shark;
		PointF start = new PointF(shark.position.x, shark.position.y);
		// Four readings tilting negative on x and positive on y; the shark is then expected to
		// move right by more than 1 and down by more than 10 within 5 seconds.
		for (int i = 0; i < 4; i++) {
			phone.tilt(-5f, 9f, 0f);
		}
		assertTrue(phone.waitUntil(() -> shark.position.x > start.x + 1 && shark.position.y > start.y + 10, 5000));

		// The info bar's frame is kept from before the catch, so its replacement by a different
		// bitmap object can be detected afterwards.
		Bitmap bar = Play.frameOf(game.aquarium.infoBar);
		List<Fish> caught = new ArrayList<>();
		assertTrue(phone.waitUntil(() -> {
			for (Fish fish : game.aquarium.liveFishs) {
				// Picks the first live fish inside the box x 40 to 280, y 40 to 400; once caught
				// has one entry, no other fish is added.
				if (caught.isEmpty() && fish.position.x > 40 && fish.position.x < 280 && fish.position.y > 40
						&& fish.position.y < 400) {
					caught.add(fish);
				}
			}
			// The shark is put onto the fish on every poll until the score changes, because the
			// fish keeps swimming.
			if (!caught.isEmpty() && game.gameRecord.totalScores == 0) {
				mouthOnto(shark, caught.get(0).currentEatedRect());
			}
			return game.gameRecord.totalScores == 100;
		}, 20000));
		// One fish caught is expected to give exactly 100 points and one kill.
		assertEquals(1, game.gameRecord.totalKills);
		assertTrue(!game.aquarium.liveFishs.contains(caught.get(0)));
		boolean scoreBar = false;
		for (Sprite sprite : game.aquarium.sprites) {
			// The score bar is found by its type among all sprites.
			scoreBar |= sprite instanceof ScoreBar;
		}
		assertTrue(scoreBar);
		assertTrue(phone.waitUntil(() -> Play.frameOf(game.aquarium.infoBar) != bar, 2000));
	}

	@Test
	public void bossBiteCostsALifeAndTheLastOneEndsTheGameWithTheRecordOnTheStartScreen() {
		Play.tapStart(phone);
		Shark shark = game.aquarium.shark;
		// Drops sleeping groups until one remains, after which the boss is expected within 2
		// seconds.
		while (game.aquarium.sleepFishGroups.size() > 1) {
			game.aquarium.sleepFishGroups.remove(0);
		}
		assertTrue(phone.waitUntil(() -> game.aquarium.liveBossFish != null, 2000));
		BossFish boss = game.aquarium.liveBossFish;
		// The first bite takes one of the three lives, leaving 2, and leaves the shark Attacked.
		bite(shark, boss, () -> game.gameRecord.sharkLifes == 2);
		assertEquals(Shark.Status.Attacked, shark.getStatus());
		// Set to 1 directly so that the next bite is the last.
		game.gameRecord.sharkLifes = 1;
		// The last bite removes the shark: the aquarium's field becomes null and the sprite leaves
		// the list.
		bite(shark, boss, () -> game.aquarium.shark == null);
		assertEquals(0, game.gameRecord.sharkLifes);
		assertTrue(!game.aquarium.sprites.contains(shark));

		StartupActivity startup = startScreenAfterFiveSeconds();
		assertEquals(GameRound.Startup, game.gameRecord.gameRound);
		// After the game ends, a best record exists and the start screen shows its image with the
		// start button, not continue.
		assertNotNull(game.gameRecord.bestGameRecord);
		assertEquals(View.VISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());
		assertEquals(R.drawable.startbt, background(startup.findViewById(R.id.Bt_StarLoad_Startup)));
		Play.tapStart(phone);
		// Tapping again begins a new game in Round1 with three lives.
		assertEquals(GameRound.Round1, game.gameRecord.gameRound);
		assertEquals(3, game.gameRecord.sharkLifes);
	}

	@Test
	public void mermaidComesAtHerScoreAndTheCaughtOneFliesHerCrownToTheInfoBarCountingOne() {
		Play.tapStart(phone);
		Shark shark = game.aquarium.shark;
		assertTrue(phone.waitUntil(() -> game.aquarium.liveFishs.size() > 1, 5000));
		// One point short of mermaidScores; 300 ms later no mermaid may have come.
		game.gameRecord.totalScores = game.gameParameter.mermaidScores - 1;
		phone.waitFor(300);
		assertSame(null, game.aquarium.liveMermaid);
		game.gameRecord.totalScores = game.gameParameter.mermaidScores;
		assertTrue(phone.waitUntil(() -> game.aquarium.liveMermaid != null, 2000));
		Mermaid mermaid = game.aquarium.liveMermaid;

		// by the info bar's mermaid count, so that her crown lands before the shark has her in its mouth
		PointF spot = new PointF(InfoBar.mermaidPosition.x + 20, InfoBar.mermaidPosition.y + 20);
		List<CrownCatch> crowns = new ArrayList<>();
		assertTrue(phone.waitUntil(() -> {
			// Until she is caught (isEnfold), the mermaid is held at the spot and the shark's
			// mouth is put on her, again on each poll.
			if (!mermaid.isEnfold()) {
				RectF her = mermaid.currentEatedRect();
				mermaid.position.offset(spot.x - her.centerX(), spot.y - her.centerY());
				mouthOnto(shark, mermaid.currentEatedRect());
			}
			// Each CrownCatch is recorded once, so it can still be checked after it leaves the
			// sprite list.
			for (Sprite sprite : game.aquarium.sprites) {
				if (sprite instanceof CrownCatch && !crowns.contains(sprite)) {
					crowns.add((CrownCatch) sprite);
				}
			}
			return game.gameRecord.mermaids == 1;
		}, 10000));
		// The first crown is expected to report isOut within 2 seconds.
		assertTrue(phone.waitUntil(() -> crowns.get(0).isOut(), 2000));

		// A new InfoBar shows what the real one should draw for the same record; its frame before
		// showInfo is kept to tell when it has redrawn.
		InfoBar expected = new InfoBar();
		Bitmap blank = Play.frameOf(expected);
		expected.showInfo(game.gameRecord);
		assertTrue(phone.waitUntil(() -> {
			Bitmap want = Play.frameOf(expected);
			Bitmap shown = Play.frameOf(game.aquarium.infoBar);
			// Until the expected bar has a new frame there is nothing to compare, so polling goes
			// on.
			if (want == blank) {
				return false;
			}
			// Compares pixel by pixel only this 42 by 14 rectangle; the rest of the two bars may
			// differ.
			for (int x = 50; x < 92; x++) {
				for (int y = 42; y < 56; y++) {
					if (want.getPixel(x, y) != shown.getPixel(x, y)) {
						return false;
					}
				}
			}
			return true;
		}, 2000));
	}

	@Test
	public void roundClearGrowsTheSharkThenContinueGoesOnToTheSeaTheSouthPoleAndRound1WithTheLevel3Shark() {
		Play.tapStart(phone);
		// Three clears in a row: Round1 to Round2, Round2 to Round3, Round3 back to Round1, with
		// the shark's and the first fish's width expected for each new round.
		GameRound[] rounds = { GameRound.Round2, GameRound.Round3, GameRound.Round1 };
		int[] sharkWidths = { 100, 110, 110 }, fishWidths = { 55, 60, 50 };
		for (int i = 0; i < rounds.length; i++) {
			Shark shark = game.aquarium.shark;
			// Removing the sleeping groups and every live fish, from the sprite list as well,
			// clears the round; the shark then turns Grown within a second.
			game.aquarium.sleepFishGroups.clear();
			game.aquarium.sprites.removeAll(game.aquarium.liveFishs);
			game.aquarium.liveFishs.clear();
			assertTrue(phone.waitUntil(() -> shark.getStatus() == Shark.Status.Grown, 1000));
			StartupActivity startup = startScreenAfterFiveSeconds();
			assertNotNull(game.gameRecord.bestGameRecord);
			assertEquals(View.VISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());
			assertEquals(R.drawable.continuebt, background(startup.findViewById(R.id.Bt_StarLoad_Startup)));
			Play.tapStart(phone);
			assertEquals(rounds[i], game.gameRecord.gameRound);
			assertEquals(sharkWidths[i], game.aquarium.shark.width);
			assertTrue(phone.waitUntil(() -> !game.aquarium.liveFishs.isEmpty(), 5000));
			assertEquals(fishWidths[i], game.aquarium.liveFishs.get(0).width);
			// activeBackGroundOther is among the sprites in Round3 only.
			assertEquals(rounds[i] == GameRound.Round3, game.aquarium.sprites.contains(game.aquarium.activeBackGroundOther));
		}
		// Wrapping from Round3 to Round1 marks the game as cycled.
		assertTrue(game.gameRecord.isGameCycle);
	}

	@Test
	public void startScreenSavesTheGameAndANewLaunchContinuesTheSavedUnfinishedRound() throws Exception {
		// An unfinished Round2 with chosen values; opening the start screen again is what saves
		// them.
		game.gameRecord.gameRound = GameRound.Round2;
		game.gameRecord.isGameRoundFinish = false;
		game.gameRecord.totalScores = 1200;
		game.gameRecord.sharkLifes = 2;
		game.gameParameter.mermaidScores = 2900;
		Play.startScreen(phone);

		// Drops the factory so the next start screen builds a new one from the saved files.
		Play.newFactory();
		Play.startScreen(phone);
		Play.tapStart(phone);
		GameFactory loaded = Play.factory();
		// A different factory object, yet it holds each saved value.
		assertNotSame(game, loaded);
		assertEquals(GameRound.Round2, loaded.gameRecord.gameRound);
		assertEquals(1200, loaded.gameRecord.totalScores);
		assertEquals(2, loaded.gameRecord.sharkLifes);
		assertEquals(2900, loaded.gameParameter.mermaidScores);
		assertNotNull(loaded.aquarium.fishJar);
		assertEquals(100, loaded.aquarium.shark.width);
		assertTrue(phone.waitUntil(() -> !loaded.aquarium.liveFishs.isEmpty(), 5000));
		// More than nextRoundWaitTime later, the aquarium is still on top.
		phone.waitFor(GameFactory.GameParameter.nextRoundWaitTime + 500);
		assertTrue(phone.top() instanceof FishActivity);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-port-mdpi")
	public void aquariumCornerOpensTheMainMenuAndContinueResumesTheSameRound() {
		FishActivity first = Play.tapStart(phone);
		Shark shark = game.aquarium.shark;
		game.gameRecord.totalScores = 300;
		assertTrue(phone.waitUntil(() -> !game.aquarium.liveFishs.isEmpty(), 5000));
		// on a screen larger than 320x533 too, the menu button is drawn in the corner that opens it
		Bitmap button = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.backmainmenu);
		// The menu button's pixel (100, 16) is expected at screen (340, 623) on the 360 by 640
		// screen, that is, with the button 120 pixels from the right edge and 33 from the bottom.
		assertEquals(button.getPixel(100, 16), phone.capture().getPixel(360 - 120 + 100, 640 - 33 + 16));
		// A tap in that corner opens the main menu; a tap at (160, 230) there opens the start
		// screen, which then offers continue.
		phone.tap(350, 630);
		assertTrue(phone.screen() instanceof MainMenu);
		phone.tap(160, 230);
		StartupActivity startup = (StartupActivity) phone.top();
		assertEquals(R.drawable.continuebt, background(startup.findViewById(R.id.Bt_StarLoad_Startup)));
		phone.tap(160, 340);
		// A new FishActivity, not the first, resumes the same round, score and shark object.
		assertTrue(phone.waitUntil(() -> phone.top() instanceof FishActivity && phone.top() != first, 10000));
		assertEquals(GameRound.Round1, game.gameRecord.gameRound);
		assertEquals(300, game.gameRecord.totalScores);
		assertSame(shark, game.aquarium.shark);
		assertTrue(game.aquarium.sprites.contains(shark));
		// each open activity listens once for the quit, after the round is left and resumed too
		phone.home(100);
		assertEquals(phone.activities().size(), shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
