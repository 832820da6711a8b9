/*
 * Tests GameFactory's record, parameters, saving and per-frame action directly, without the game
 * activities. Before each test a GameActivity is created and the singleton is dropped, so
 * Play.factory builds a new factory from whatever files are saved. loadRound1 runs gameLoad and
 * polls its callback. The tests then call action with the aquarium's sprite list themselves, one
 * frame at a time, and change the aquarium's lists between calls to bring about releases, the
 * boss, the mermaid and a round clear.
 */
package com.jalvotix.product.rockfish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalvotix.product.rockfish.Play;
import com.jalvotix.product.rockfish.controller.GameFactory.GameParameter;
import com.jalvotix.product.rockfish.controller.GameFactory.GameRecord;
import com.jalvotix.product.rockfish.controller.GameFactory.GameRound;
import com.jalvotix.product.rockfish.model.BossFish;
import com.jalvotix.product.rockfish.model.Shark;

import java.io.OutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameFactoryTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void newLaunch() throws ReflectiveOperationException {
		Play.gameScreen();
		Play.newFactory();
	}

	private GameFactory loadRound1() {
		GameFactory game = Play.factory();
		// A one-element array lets the lambda set the flag; within polls it every 10 ms for up to
		// 60 seconds.
		boolean[] loaded = { false };
		game.gameLoad(() -> loaded[0] = true);
		assertTrue(Play.within(60000, () -> loaded[0]));
		assertEquals(GameRound.Round1, game.gameRecord.gameRound);
		return game;
	}

	@Test
	public void roundsGoFromStartupThroughRound3BackToRound1AndANewGameClearsTheRecord() {
		GameRecord record = new GameRecord();
		record.roundScores = 300;
		record.roundKills = 3;
		// initRound moves Startup to Round1, then to Round2 and Round3, and wraps Round3 to Round1
		// with isGameCycle set; round scores and kills start from zero again.
		for (GameRound round : new GameRound[] { GameRound.Round1, GameRound.Round2, GameRound.Round3 }) {
			record.initRound();
			assertEquals(round, record.gameRound);
			assertFalse(record.isGameCycle);
		}
		record.initRound();
		assertEquals(GameRound.Round1, record.gameRound);
		assertTrue(record.isGameCycle);
		assertFalse(record.isGameRoundFinish);
		assertEquals(0, record.roundScores);
		assertEquals(0, record.roundKills);

		record.totalScores = 900;
		record.totalKills = 9;
		record.mermaids = 2;
		record.sharkLifes = 1;
		// initGame resets the whole game: back to Startup, totals and mermaids zero, three lives
		// and no cycle.
		record.initGame();
		assertEquals(GameRound.Startup, record.gameRound);
		assertEquals(0, record.totalScores + record.totalKills + record.mermaids);
		assertEquals(3, record.sharkLifes);
		assertFalse(record.isGameCycle);
	}

	@Test
	public void bestKeepsTheHighestTotalAndATieKeepsTheEarlierOne() {
		GameRecord record = new GameRecord();
		record.totalScores = 500;
		record.mermaids = 1;
		// best stores a copy of the record, and the copy has no best of its own, so records never
		// nest.
		record.best();
		GameRecord first = record.bestGameRecord;
		assertEquals(500, first.totalScores);
		assertEquals(1, first.mermaids);
		assertNull(first.bestGameRecord);
		// More mermaids with the same 500 total, then a lower total, both keep the first copy;
		// only a strictly higher total such as 501 replaces it.
		record.mermaids = 2;
		record.best();
		record.totalScores = 400;
		record.best();
		assertSame(first, record.bestGameRecord);
		record.totalScores = 501;
		record.best();
		assertEquals(501, record.bestGameRecord.totalScores);
		assertNull(record.bestGameRecord.bestGameRecord);
	}

	@Test
	public void eachRoundAddsTwoFishGroupsAndSpeedsThemUpDownToTheClamps() {
		GameParameter parameter = Play.factory().gameParameter;
		assertEquals(600, parameter.mermaidScores);
		parameter.initGame();
		parameter.initRound();
		assertEquals(3, parameter.fishGroupCount);
		assertEquals(40, parameter.minFishGroupFpsGene);
		assertEquals(100, parameter.maxFishGroupFpsGene);
		assertEquals(1700, parameter.mermaidScores);
		// With eleven initRound calls in all, group count and speed genes stop at their clamps
		// while the mermaid score keeps growing.
		for (int i = 0; i < 10; i++) {
			parameter.initRound();
		}
		assertEquals(GameParameter.maxFishGroupCount, parameter.fishGroupCount);
		assertEquals(parameter.minFpsGene, parameter.minFishGroupFpsGene);
		assertEquals(parameter.maxFpsGene, parameter.maxFishGroupFpsGene);
		assertEquals(500 + 11 * GameParameter.incMermaidScores, parameter.mermaidScores);
	}

	@Test
	public void aSavedGameIsWhatANewFactoryReadsBack() throws ReflectiveOperationException {
		GameFactory game = Play.factory();
		game.gameRecord.gameRound = GameRound.Round3;
		game.gameRecord.totalScores = 4200;
		game.gameRecord.mermaids = 3;
		game.gameRecord.best();
		game.gameParameter.mermaidScores = 4100;
		// Saved in Round3 and read back with isGameRoundFinish true, though this test never sets
		// it.
		game.save(app);

		Play.newFactory();
		GameFactory loaded = Play.factory();
		assertEquals(GameRound.Round3, loaded.gameRecord.gameRound);
		assertTrue(loaded.gameRecord.isGameRoundFinish);
		assertEquals(4200, loaded.gameRecord.totalScores);
		assertEquals(3, loaded.gameRecord.mermaids);
		assertEquals(4200, loaded.gameRecord.bestGameRecord.totalScores);
		assertEquals(4100, loaded.gameParameter.mermaidScores);
	}

	@Test
	public void anUnreadableOrHalfSavedGameGivesTheDefaults() throws Exception {
		Play.factory().gameRecord.totalScores = 700;
		Play.factory().save(app);
		// Overwriting GameParameter with text that is no saved game makes the load fall back to
		// the defaults for the record too, even though GameRecord was written.
		try (OutputStream out = app.openFileOutput("GameParameter", Context.MODE_PRIVATE)) {
			out.write("not a game".getBytes("UTF-8"));
		}
		Play.newFactory();
		assertEquals(0, Play.factory().gameRecord.totalScores);
		assertEquals(600, Play.factory().gameParameter.mermaidScores);

		Play.factory().save(app);
		// With GameRecord deleted and GameParameter still there, the round is Startup again.
		assertTrue(app.deleteFile("GameRecord"));
		Play.newFactory();
		assertEquals(GameRound.Startup, Play.factory().gameRecord.gameRound);
	}

	@Test
	public void actionReleasesAGroupWhileFewerThanFiveFishLiveAndTheBossAtTheLastSleepingGroup() throws Exception {
		GameFactory game = loadRound1();
		GameFactory.Aquarium aquarium = game.aquarium;
		List<?> sprites = aquarium.sprites;
		assertEquals(3, aquarium.sleepFishGroups.size());
		// Fewer than five fish live, so the first action releases a group; its fish form a block
		// ending three from the end of the sprites, followed by one more sprite and then the info
		// bar.
		game.action(aquarium.sprites);
		assertTrue(aquarium.liveFishs.size() >= 5);
		assertEquals(2, aquarium.sleepFishGroups.size());
		assertSame(aquarium.liveFishs.get(0), sprites.get(sprites.size() - 2 - aquarium.liveFishs.size()));
		assertSame(aquarium.infoBar, sprites.get(sprites.size() - 1));
		// Five or more fish alive, so this action releases nothing.
		game.action(aquarium.sprites);
		assertEquals(2, aquarium.sleepFishGroups.size());
		assertNull(aquarium.liveBossFish);

		// Down to four live fish, the next action releases another group, leaving one sleeping,
		// and the boss comes out third from the end of the sprites.
		while (aquarium.liveFishs.size() > 4) {
			aquarium.liveFishs.remove(0);
		}
		game.action(aquarium.sprites);
		assertEquals(1, aquarium.sleepFishGroups.size());
		BossFish boss = aquarium.liveBossFish;
		assertNotNull(boss);
		assertNull(aquarium.sleepBossFish);
		assertSame(boss, sprites.get(sprites.size() - 3));
		// hSpeed is private, so it is read by reflection: its size is 2, and its product with the
		// x gap is positive, so the boss moves toward the shark.
		float hSpeed = Play.field(boss, "hSpeed").getFloat(boss);
		assertEquals(2f, Math.abs(hSpeed), 0.001f);
		assertTrue((aquarium.shark.position.x - boss.position.x) * hSpeed > 0);
	}

	@Test
	public void mermaidComesAtHerScoreOnlyWhileMoreThanOneFishLives() {
		GameFactory game = loadRound1();
		GameFactory.Aquarium aquarium = game.aquarium;
		game.action(aquarium.sprites);
		aquarium.sleepFishGroups.clear();
		// One point short gives no mermaid; at the score with one live fish still none; with two
		// live fish she comes.
		game.gameRecord.totalScores = game.gameParameter.mermaidScores - 1;
		game.action(aquarium.sprites);
		assertNull(aquarium.liveMermaid);
		game.gameRecord.totalScores = game.gameParameter.mermaidScores;
		while (aquarium.liveFishs.size() > 1) {
			aquarium.liveFishs.remove(0);
		}
		game.action(aquarium.sprites);
		assertNull(aquarium.liveMermaid);
		// The same fish is added again only to make the list's size two.
		aquarium.liveFishs.add(aquarium.liveFishs.get(0));
		game.action(aquarium.sprites);
		assertNotNull(aquarium.liveMermaid);
		assertTrue(aquarium.sprites.contains(aquarium.liveMermaid));
		assertNull(aquarium.sleepMermaid);
	}

	@Test
	public void aClearedRoundGrowsTheSharkAndFinishesFiveSecondsLater() {
		GameFactory game = loadRound1();
		GameFactory.Aquarium aquarium = game.aquarium;
		// Taken before the clear; the round has to finish no sooner than nextRoundWaitTime
		// afterwards, with up to 7 seconds of polling.
		long cleared = System.currentTimeMillis();
		game.action(aquarium.sprites);
		// every fish eaten, so that none can swim into the grown shark's mouth
		aquarium.sprites.removeAll(aquarium.liveFishs);
		aquarium.liveFishs.clear();
		aquarium.sleepFishGroups.clear();
		game.action(aquarium.sprites);
		assertEquals(Shark.Status.Grown, aquarium.shark.getStatus());
		assertTrue(Play.within(7000, () -> {
			game.action(aquarium.sprites);
			return game.gameRecord.isGameRoundFinish;
		}));
		assertTrue(System.currentTimeMillis() - cleared >= GameParameter.nextRoundWaitTime);
		// Finishing the round does not start the next one: gameRound is still Round1.
		assertEquals(GameRound.Round1, game.gameRecord.gameRound);
	}
}
