/*
 * Keeps one shared game state, made up of the saved score record, the difficulty parameters and
 * the current round's aquarium, and drives the game from it. The constructor reads the record and
 * parameters back from app-private files, and save writes them out again. gameLoad builds the next
 * round's aquarium on a background thread through nextAquarium and then tells the listener. After
 * that, action runs every frame to handle catches, scoring, releases and the end of a round.
 * status watches isGameRoundFinish, tears the scene down and returns to the startup screen. The
 * record, the parameters, the aquarium and the showScoresInfo flag are shared by all these paths.
 */
package com.jalvotix.product.rockfish.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.jalvotix.game.Global;
import com.jalvotix.game.SimulateStatusListener;
import com.jalvotix.game.SimulateView;
import com.jalvotix.game.Sprite;
import com.jalvotix.game.SpriteAction;
import com.jalvotix.product.rockfish.StartupActivity;
import com.jalvotix.product.rockfish.model.ActiveBackGround;
import com.jalvotix.product.rockfish.model.BossFish;
import com.jalvotix.product.rockfish.model.CrownCatch;
import com.jalvotix.product.rockfish.model.Fish;
import com.jalvotix.product.rockfish.model.FishGroup;
import com.jalvotix.product.rockfish.model.FishJar;
import com.jalvotix.product.rockfish.model.InfoBar;
import com.jalvotix.product.rockfish.model.Mermaid;
import com.jalvotix.product.rockfish.model.ScoreBar;
import com.jalvotix.product.rockfish.model.Shark;
import com.jalvotix.util.Util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads saved state once and drives each frame as both the sprite action and the status listener;
 * fish, boss and mermaid are released just below the shark, which is drawn below the info bar.
 */
public class GameFactory implements SpriteAction, SimulateStatusListener {
	/**
	 * Created on the first getInstance call and reused for the rest of the process.
	 */
	private static GameFactory instance = null;

	/**
	 * Only the first call's context is used to load the saved state; later calls ignore the
	 * argument and return the same instance.
	 */
	public static GameFactory getInstance(Context applicationContext) {
		if (instance == null) {
			instance = new GameFactory(applicationContext);
		}
		return instance;
	}

	/**
	 * Runs on the thread started by gameLoad, so nextAquarium builds the scene off the calling
	 * thread.
	 */
	private class GameLoad implements Runnable {
		@Override
		public void run() {
			GameFactory.this.nextAquarium();
			// in step with gameLoad, so a load asked for now is either told by this one or runs anew
			synchronized (GameFactory.this) {
				isGameLoading = false;
				if (gameLoadListener != null) {
					// Notifies whichever listener gameLoad stored last, because gameLoad replaces
					// the field even while a load is running.
					gameLoadListener.gameLoadFinish();
				}
			}
		}
	}

	/**
	 * Difficulty settings that grow each round; they are serialized to the "GameParameter" file
	 * alongside the record.
	 */
	public static class GameParameter implements Serializable {
		private static final long serialVersionUID = -2350869647454242147L;
		// max fish group count;
		public final static int maxFishGroupCount = 5;
		// per-round change of the fish group fps gene
		public final static int incFishGroupFpsGene = -5;
		/**
		 * Added to mermaidScores each round, so the mermaid needs a higher total score in every
		 * later round.
		 */
		public final static int incMermaidScores = 1200;
		// next round wait time in milliseconds
		public final static long nextRoundWaitTime = 5000;

		public int fishGroupCount = 1;
		public int incFishGroupCount = 2;
		public int minFishGroupFpsGene = 45;
		public int minFpsGene = 20;
		public int maxFishGroupFpsGene = 105;
		public int maxFpsGene = 70;
		/**
		 * Total score needed before the mermaid is released. A fresh instance starts at 600, but
		 * initGame sets it to 500.
		 */
		public int mermaidScores = 600;

		private GameParameter() {
		}

		/**
		 * Restores the starting values. nextAquarium calls it only when a new game begins from
		 * Startup, and always before initRound.
		 */
		public void initGame() {
			fishGroupCount = 1;
			incFishGroupCount = 2;
			minFishGroupFpsGene = 45;
			minFpsGene = 20;
			maxFishGroupFpsGene = 105;
			maxFpsGene = 70;
			mermaidScores = 500;
		}

		/**
		 * Steps the difficulty for a new round, with each value clamped. Trace after initGame:
		 * fishGroupCount goes 1 to 3 to 5 and then stays at 5; minFishGroupFpsGene goes 45 to 40
		 * to 35 and never below 20; maxFishGroupFpsGene goes 105 to 100 to 95 and never below 70;
		 * mermaidScores goes 500 to 1700 to 2900.
		 */
		public void initRound() {
			fishGroupCount += incFishGroupCount;
			if (fishGroupCount > maxFishGroupCount) {
				fishGroupCount = maxFishGroupCount;
			}
			minFishGroupFpsGene += incFishGroupFpsGene;
			if (minFishGroupFpsGene < minFpsGene) {
				minFishGroupFpsGene = minFpsGene;
			}
			maxFishGroupFpsGene += incFishGroupFpsGene;
			if (maxFishGroupFpsGene < maxFpsGene) {
				maxFishGroupFpsGene = maxFpsGene;
			}
			mermaidScores += incMermaidScores;
		}
	}

	/**
	 * Startup means a new game must be set up; the playable rounds cycle from Round1 to Round3 and
	 * back.
	 */
	public static enum GameRound {
		Startup, Round1, Round2, Round3
	}

	/**
	 * Scores, lives and round progress, serialized to the "GameRecord" file so a game can resume
	 * after a restart.
	 */
	public static class GameRecord implements Serializable {
		private static final long serialVersionUID = 3359786983641675213L;
		/**
		 * Holds the snapshot with the highest totalScores seen so far; best() updates it.
		 */
		public GameRecord bestGameRecord = null;
		public long totalScores = 0;
		public long totalKills = 0;
		public long roundScores = 0;
		public long roundKills = 0;
		public long mermaids = 0;
		public int sharkLifes = 3;
		public GameRound gameRound = GameRound.Startup;
		/**
		 * Starts true so that a record with nothing loaded makes nextAquarium set up a new game.
		 */
		public boolean isGameRoundFinish = true;
		/**
		 * Set once the rounds wrap from Round3 back to Round1; after that, rounds 1 and 2 also get
		 * a Level3 shark.
		 */
		public boolean isGameCycle = false;

		/**
		 * Called from status when a round ends. The snapshot comes from clone, so it has no
		 * bestGameRecord of its own and snapshots never nest. On a tie in totalScores the older
		 * best is kept.
		 */
		public void best() {
			GameRecord pre = this.clone();
			if (this.bestGameRecord == null
					|| pre.totalScores > this.bestGameRecord.totalScores) {
				this.bestGameRecord = pre;
			}
		}

		/**
		 * Advances the round (Startup to Round1, Round1 to Round2, Round2 to Round3, Round3 back
		 * to Round1 with isGameCycle set). It then zeroes the per-round counters and marks the
		 * round as in progress.
		 */
		public void initRound() {
			if (gameRound == GameRound.Startup) {
				gameRound = GameRound.Round1;
			} else if (gameRound == GameRound.Round1) {
				gameRound = GameRound.Round2;
			} else if (gameRound == GameRound.Round2) {
				gameRound = GameRound.Round3;
			} else if (gameRound == GameRound.Round3) {
				gameRound = GameRound.Round1;
				isGameCycle = true;
			}
			roundScores = 0;
			roundKills = 0;
			isGameRoundFinish = false;
		}

		/**
		 * Uses initRound to clear the round counters and the finish flag, then sets gameRound back
		 * to Startup. The initRound that nextAquarium calls next therefore moves the game into
		 * Round1.
		 */
		public void initGame() {
			initRound();
			gameRound = GameRound.Startup;
			totalScores = 0;
			totalKills = 0;
			mermaids = 0;
			sharkLifes = 3;
			isGameCycle = false;
		}

		/**
		 * Copies only the five counters. Lives, round and flags take their field defaults, and
		 * bestGameRecord stays null.
		 */
		public GameRecord clone() {
			GameRecord gameRecord = new GameRecord();
			gameRecord.totalScores = this.totalScores;
			gameRecord.totalKills = this.totalKills;
			gameRecord.roundScores = this.roundScores;
			gameRecord.roundKills = this.roundKills;
			gameRecord.mermaids = this.mermaids;
			return gameRecord;
		}
	}

	public final Aquarium aquarium;
	public final GameParameter gameParameter;
	public final GameRecord gameRecord;
	/**
	 * Read and written only under this object's monitor, in gameLoad and in GameLoad.run.
	 */
	private boolean isGameLoading = false;
	private GameLoadListener gameLoadListener;
	/**
	 * Set whenever the shown counters change; action pushes the record to the InfoBar once and
	 * then clears it.
	 */
	private boolean showScoresInfo = true;
	/**
	 * Start of the nextRoundWaitTime delay that follows the shark's death or growth before the
	 * round is marked finished.
	 */
	private long beginWaitForNextRoundTime = System.currentTimeMillis();
	/**
	 * Cleared by every nextAquarium call, whether or not a scene was built.
	 */
	public static boolean isNewCreate = true;

	/**
	 * Builds an empty aquarium; the scene itself is filled in later by nextAquarium.
	 */
	private GameFactory(Context applicationContext) {
		aquarium = new Aquarium();
		GameRecord loadGameRecord = null;
		GameParameter loadGameParameter = null;
		ObjectInputStream recordInput = null;
		ObjectInputStream parameterInput = null;
		// The record is read first. If it fails, the parameter file is never opened, and both fall
		// back to fresh defaults.
		try {
			recordInput = new ObjectInputStream(
					applicationContext.openFileInput("GameRecord"));
			loadGameRecord = (GameRecord) recordInput.readObject();
			parameterInput = new ObjectInputStream(
					applicationContext.openFileInput("GameParameter"));
			loadGameParameter = (GameParameter) parameterInput.readObject();
		} catch (Exception e) {
			Log.d("AquaGame", "Load GameStatus Exception:", e);
			// a partial load is discarded as a whole
			loadGameRecord = null;
			loadGameParameter = null;
		} finally {
			if (recordInput != null) {
				try {
					recordInput.close();
				} catch (Exception f) {
				}
			}
			if (parameterInput != null) {
				try {
					parameterInput.close();
				} catch (Exception f) {
				}
			}
		}
		// With no saved files, the game starts from a default record, whose finish flag is true
		// and round is Startup.
		if (loadGameRecord == null) {
			loadGameRecord = new GameRecord();
		}
		gameRecord = loadGameRecord;
		if (loadGameParameter == null) {
			loadGameParameter = new GameParameter();
		}
		gameParameter = loadGameParameter;
	}

	/**
	 * The current round's scene. sprites is the drawing list in order. The sleep fields hold
	 * objects created but not yet released, and the live fields hold those on screen.
	 */
	public class Aquarium {
		public final List<Sprite> sprites = new LinkedList<Sprite>();
		public FishJar fishJar = null;
		public ActiveBackGround activeBackGround = null;
		public ActiveBackGround activeBackGroundOther = null;
		public Shark shark = null;
		public List<FishGroup> sleepFishGroups = new LinkedList<FishGroup>();
		public List<Fish> liveFishs = new LinkedList<Fish>();
		public BossFish sleepBossFish = null;
		public BossFish liveBossFish = null;
		public Mermaid sleepMermaid = null;
		public Mermaid liveMermaid = null;
		public InfoBar infoBar = new InfoBar();

		private Aquarium() {
		}

		public void initAquarium() {
		}
	}

	/**
	 * Replaces the list's contents with fishGroupCount groups of the given type, each with a
	 * random entry point and size.
	 */
	private final void createFishGroups(List<FishGroup> fishGroups,
			FishGroup.Type type) {
		fishGroups.clear();
		for (int i = 0; i < gameParameter.fishGroupCount; i++) {
			FishGroup.EntryPoint[] entryPoints = FishGroup.EntryPoint.values();
			int entryPointIdx = Global.random.nextInt(entryPoints.length);
			FishGroup.EntryPoint entryPoint = entryPoints[entryPointIdx];
			FishGroup.Size[] fishGroupSizes = FishGroup.Size.values();
			int fishGroupSizeIdx = Global.random.nextInt(fishGroupSizes.length);
			FishGroup.Size size = fishGroupSizes[fishGroupSizeIdx];
			FishGroup fishGroup = FishGroup.createFishGroup(type, entryPoint,
					size);
			fishGroups.add(fishGroup);
		}
	}

	/**
	 * Creates the unreleased boss with a random entry point and a size set by the round: small in
	 * Round1, middle in Round2, big in Round3.
	 */
	private final void createBossFish(GameRound gameRound) {
		BossFish.EntryPoint[] entryPoints = BossFish.EntryPoint.values();
		int entryPointIdx = Global.random.nextInt(entryPoints.length);
		BossFish.Type type = null;
		switch (gameRound) {
		case Round1:
			type = BossFish.Type.Small;
			break;
		case Round2:
			type = BossFish.Type.Middle;
			break;
		case Round3:
			type = BossFish.Type.Big;
			break;
		case Startup:
		default:
			break;
		}
		aquarium.sleepBossFish = BossFish.createBossFish(
				entryPoints[entryPointIdx], type);
	}

	/**
	 * Advances to the next round once the last one finished; coming from Startup it resets the
	 * whole game first. A round loaded unfinished, with no aquarium built yet, is built as it is.
	 * Otherwise it does nothing.
	 */
	private final void nextAquarium() {
		boolean isLoadedRound = !gameRecord.isGameRoundFinish && aquarium.fishJar == null;
		if (gameRecord.isGameRoundFinish || isLoadedRound) {
			if (gameRecord.isGameRoundFinish) {
				if (gameRecord.gameRound == GameRound.Startup) {
					gameParameter.initGame();
					gameRecord.initGame();
				}
				gameParameter.initRound();
				gameRecord.initRound();
			}
			if (gameRecord.gameRound == GameRound.Round1) {
				aquarium.fishJar = FishJar
						.createFishJar(FishJar.BackGround.River);
				aquarium.activeBackGround = ActiveBackGround
						.createActiveBackGround(ActiveBackGround.ActiveType.River);
				createFishGroups(aquarium.sleepFishGroups,
						FishGroup.Type.RiverFish);
				createBossFish(gameRecord.gameRound);
				// Before the first wrap the shark level matches the round; once the game has
				// cycled, it is always Level3.
				if (gameRecord.isGameCycle) {
					aquarium.shark = Shark.createShark(Shark.Level.Level3);
				} else {
					aquarium.shark = Shark.createShark(Shark.Level.Level1);
				}
			} else if (gameRecord.gameRound == GameRound.Round2) {
				aquarium.fishJar = FishJar.createFishJar(FishJar.BackGround.Sea);
				aquarium.activeBackGround = ActiveBackGround
						.createActiveBackGround(ActiveBackGround.ActiveType.Sea);
				createFishGroups(aquarium.sleepFishGroups,
						FishGroup.Type.SeaFish);
				createBossFish(gameRecord.gameRound);
				if (gameRecord.isGameCycle) {
					aquarium.shark = Shark.createShark(Shark.Level.Level3);
				} else {
					aquarium.shark = Shark.createShark(Shark.Level.Level2);
				}
			} else if (gameRecord.gameRound == GameRound.Round3) {
				gameRecord.gameRound = GameRound.Round3;
				aquarium.fishJar = FishJar
						.createFishJar(FishJar.BackGround.Spole);
				createBossFish(gameRecord.gameRound);
				aquarium.activeBackGround = ActiveBackGround
						.createActiveBackGround(ActiveBackGround.ActiveType.Spole1);
				aquarium.activeBackGroundOther = ActiveBackGround
						.createActiveBackGround(ActiveBackGround.ActiveType.Spole2);
				// Round3 always uses a Level3 shark and layers two animated backgrounds.
				aquarium.shark = Shark.createShark(Shark.Level.Level3);
				createFishGroups(aquarium.sleepFishGroups, FishGroup.Type.Penguin);
			}
			// The jar goes in first and the info bar last; fish, boss and mermaid are later inserted
			// just before the shark (before the info bar once the shark is gone).
			aquarium.sprites.add(aquarium.fishJar);
			aquarium.sprites.add(aquarium.activeBackGround);
			if (aquarium.activeBackGroundOther != null) {
				aquarium.sprites.add(aquarium.activeBackGroundOther);
			}
			aquarium.sprites.add(aquarium.shark);
			aquarium.sprites.add(aquarium.infoBar);

			// A new mermaid waits in sleepMermaid for each built round; action releases it once
			// the score threshold is met.
			Mermaid.EntryPoint[] entryPoints = Mermaid.EntryPoint.values();
			int entryPointIdx = Global.random.nextInt(entryPoints.length);
			aquarium.sleepMermaid = Mermaid.createMermaid(
					entryPoints[entryPointIdx]);
			showScoresInfo = true;
		}
		isNewCreate = false;
	}

	@Override
	public void action(List<Sprite> sprites) {
		// When the shark is gone, the round ends after the wait, and the record is set back to
		// Startup so the next load begins a new game.
		if (aquarium.shark == null) {
			if(System.currentTimeMillis() - beginWaitForNextRoundTime >= GameParameter.nextRoundWaitTime) {
				gameRecord.isGameRoundFinish = true;
				gameRecord.gameRound = GameRound.Startup;
			}
		}
		// Once a catch starts in this frame (the boss biting the shark, or the shark biting a fish
		// or the mermaid), no further catches start for the remaining sprites in this frame.
		boolean killFishEnabled = true;
		// Removals and additions are applied after the loop, because changing the list during the
		// for-each would make the LinkedList iterator throw ConcurrentModificationException.
		List<Sprite> removeSprites = new LinkedList<Sprite>();
		List<Sprite> addSprites = new LinkedList<Sprite>();
		for (Sprite sprite : sprites) {
			boolean isFishDead = false;
			// This boss-versus-shark check is repeated for every sprite in the loop. The Attacked
			// and Eat status guards keep a single bite from being started again.
			if (aquarium.liveBossFish != null && aquarium.shark != null) {
				if (aquarium.shark.getStatus() != Shark.Status.Attacked
						&& aquarium.shark.getStatus() != Shark.Status.Eat
						&& Util.collisionDetection(
								aquarium.liveBossFish.currentEatRect(),
								aquarium.shark.currentEatedRect())) {

					aquarium.liveBossFish.eat(aquarium.shark);
					killFishEnabled = false;
				}
				// When the boss has the shark in its mouth, the shark loses a life. At zero lives
				// it is removed and the wait starts; otherwise the Attacked status blocks another
				// bite.
				if (aquarium.liveBossFish.currentFood() == aquarium.shark) {
					if (aquarium.liveBossFish.catchFoodInMouth()
							&& aquarium.shark.getStatus() != Shark.Status.Attacked) {
						gameRecord.sharkLifes--;
						showScoresInfo = true;
						aquarium.liveBossFish.foodDead();
						if (gameRecord.sharkLifes <= 0) {
							aquarium.shark.stop();
							removeSprites.add(aquarium.shark);
							aquarium.shark = null;
							beginWaitForNextRoundTime = System.currentTimeMillis();
						} else {
							aquarium.shark.attacked();
						}
					}
				}
			}
			if (killFishEnabled && sprite instanceof Fish) {
				if (aquarium.liveBossFish != null) {

					// The boss starts a new bite only when it is not already eating and at least
					// one fish is live.
					if (aquarium.liveFishs.size() > 0
							&& !aquarium.liveBossFish.isEat()) {
						Fish fish = (Fish) sprite;
						if (Util.collisionDetection(
								aquarium.liveBossFish.currentEatRect(),
								fish.currentEatedRect())) {
							aquarium.liveBossFish.eat(fish);
							// Marks the fish as taken so the shark cannot start biting the same
							// fish in this iteration.
							isFishDead = true;
						}
					}
					if (aquarium.liveBossFish.currentFood() == sprite) {
						if (aquarium.liveBossFish.catchFoodInMouth()) {
							aquarium.liveBossFish.foodDead();
							sprite.stop();
							aquarium.liveFishs.remove(sprite);
							removeSprites.add(sprite);
						}
					}
				}
			}
			if ((sprite instanceof Fish) && (aquarium.shark != null)) {
				Fish fish = (Fish) sprite;
				if (killFishEnabled
						&& (aquarium.shark.getStatus() != Shark.Status.Eat
								&& aquarium.shark.getStatus() != Shark.Status.Turn
								&& aquarium.shark.getStatus() != Shark.Status.Attacked && !isFishDead)
						&& Util.collisionDetection(
								aquarium.shark.currentEatRect(),
								fish.currentEatedRect())) {
					// Nothing is scored yet; the fish counts only once the shark reports it in its
					// mouth.
					aquarium.shark.eat(fish);
					killFishEnabled = false;
				}
				if (aquarium.shark.currentFood() == fish) {
					if (aquarium.shark.catchFoodInMouth()) {
						aquarium.shark.foodDead();
						fish.stop();
						removeSprites.add(fish);
						aquarium.liveFishs.remove(fish);

						// Each fish caught by the shark adds one kill and 100 points to both the
						// game totals and the round totals.
						gameRecord.totalKills++;
						gameRecord.roundKills++;
						gameRecord.totalScores += 100;
						gameRecord.roundScores += 100;
						showScoresInfo = true;
						// add a scorebar
						ScoreBar scoreBar = new ScoreBar(fish.position);
						addSprites.add(scoreBar);
						scoreBar.start();
						scoreBar.resume();

					}
				}
			}
			if ((sprite instanceof Mermaid) && (aquarium.shark != null)) {
				Mermaid mermaid = (Mermaid) sprite;
				if (killFishEnabled
						&& (aquarium.shark.getStatus() != Shark.Status.Eat
								&& aquarium.shark.getStatus() != Shark.Status.Turn
								&& aquarium.shark.getStatus() != Shark.Status.Attacked && !mermaid
									.isEnfold())) {
					// The crown flies from the centre of the mermaid's catch box to the info bar's
					// mermaid slot.
					RectF rectF = mermaid.currentEatedRect();
					if (Util.collisionDetection(
							aquarium.shark.currentEatRect(), rectF)) {
						aquarium.shark.eat(mermaid);
						// add a crown releasing
						CrownCatch crownCatch = CrownCatch
								.createCrownCatch(new PointF(rectF.centerX(),
										rectF.centerY()),
										InfoBar.mermaidPosition);
						crownCatch.start();
						crownCatch.resume();
						Log.d("AquaGame", "Crown release");
						addSprites.add(crownCatch);
						killFishEnabled = false;
					}
				}
				// The isEnfold check lets each mermaid be counted once, even though her sprite
				// stays in the list after the catch.
				if (aquarium.shark.currentFood() == mermaid) {
					if (aquarium.shark.catchFoodInMouth()
							&& !mermaid.isEnfold()) {
						mermaid.enfold();
						aquarium.liveMermaid = null;
						gameRecord.mermaids++;
						showScoresInfo = true;
					}
				}
			}
			if ((sprite instanceof ScoreBar)
					&& ((ScoreBar) sprite).isFinish) {
				sprite.stop();
				removeSprites.add(sprite);
			}
			if ((sprite instanceof BossFish) && ((BossFish) sprite).isOut()) {
				sprite.stop();
				removeSprites.add(sprite);
			}
			if ((sprite instanceof Mermaid) && ((Mermaid) sprite).isOut()) {
				sprite.stop();
				removeSprites.add(sprite);
			}
			// CrownCatch is only dropped from the list, unlike the other sprites, which are
			// stopped first.
			if ((sprite instanceof CrownCatch) && ((CrownCatch) sprite).isOut()) {
				removeSprites.add(sprite);
			}
			if ((sprite instanceof InfoBar) && showScoresInfo) {
				((InfoBar) sprite).showInfo(gameRecord);
				showScoresInfo = false;
			}
		}
		// A CrownCatch is appended, so it is drawn last. Any other addition goes just before the
		// current last element; with 7 sprites it goes in at index 6, and into an empty list at
		// index 0.
		sprites.removeAll(removeSprites);
		for (Sprite sprite : addSprites) {
			if (sprite instanceof CrownCatch) {
				sprites.add(sprite);
			} else {
				sprites.add(sprites.size() < 1 ? 0 : sprites.size() - 1, sprite);
			}
		}

		// Releases at most one group per frame, and only while fewer than 5 fish are live.
		if (aquarium.liveFishs.size() < 5 && aquarium.sleepFishGroups.size() > 0) {
			FishGroup fishGroup = aquarium.sleepFishGroups.remove(0);
			List<Fish> fishs = fishGroup.getFishs();
			for (Fish fish : fishs) {
				aquarium.sprites.add(releaseIndex(), fish);
				aquarium.liveFishs.add(fish);
				fish.start();
				fish.resume();
			}
		}

		// The boss appears once no more than one fish group is still waiting.
		if (aquarium.sleepBossFish != null
			&& aquarium.sleepFishGroups.size() <= 1) {
			aquarium.liveBossFish = aquarium.sleepBossFish;
			aquarium.sleepBossFish = null;

			// head the boss fish toward the shark
			float dx = aquarium.liveBossFish.position.x
					- aquarium.shark.position.x;
			float dy = aquarium.liveBossFish.position.y
					- aquarium.shark.position.y;

			float dxs;
			float dys;

			// The larger axis moves 2 per step and the other is scaled to match, so the boss heads
			// straight at the shark. For example, dx=100 and dy=-50 give a speed of (-2, 1).
			if (Math.abs(dx) >= Math.abs(dy)) {
				dxs = -dx / Math.abs(dx) * 2f;
				dys = -dy / Math.abs(dx) * 2f;
			} else {
				dys = -dy / Math.abs(dy) * 2f;
				dxs = -dx / Math.abs(dy) * 2f;
			}
			aquarium.liveBossFish.setSpeed(dxs, dys);

			aquarium.liveBossFish.start();
			aquarium.liveBossFish.resume();

			sprites.add(releaseIndex(), aquarium.liveBossFish);
		}
		// Because totalScores grows by 100 per fish, a mermaidScores of 1700 means 17 catches in
		// the game. She also needs more than one fish live.
		if (aquarium.sleepMermaid != null
				&& gameRecord.totalScores >= gameParameter.mermaidScores
				&& aquarium.liveFishs.size() > 1) {
			Log.d("AquaGame", "Mermaid release");
			aquarium.liveMermaid = aquarium.sleepMermaid;
			aquarium.sleepMermaid = null;
			aquarium.liveMermaid.start();
			aquarium.liveMermaid.resume();
			sprites.add(releaseIndex(), aquarium.liveMermaid);
		}
		// Either every fish has been eaten or the shark is gone. For a cleared round, the first
		// pass grows the shark and pauses the boss and mermaid; a later pass marks the round
		// finished after the wait. The round is left as it is, so the next load advances to the
		// next round.
		if ((aquarium.liveFishs.size() == 0 && aquarium.sleepFishGroups.size() == 0)
				|| aquarium.shark == null) {
			if (aquarium.shark != null) {
				if(aquarium.shark.getStatus() != Shark.Status.Grown) {
					aquarium.shark.grown();
					beginWaitForNextRoundTime = System.currentTimeMillis();
					if (aquarium.liveBossFish != null) {
						aquarium.liveBossFish.pause();
					}
					if (aquarium.liveMermaid != null) {
						aquarium.liveMermaid.pause();
					}
				}else if(aquarium.shark.getStatus() == Shark.Status.Grown) {
					if(System.currentTimeMillis() - beginWaitForNextRoundTime >= GameParameter.nextRoundWaitTime) {
						gameRecord.isGameRoundFinish = true;
					}
				}
			}
		}
	}

	/**
	 * Where a released group, boss or mermaid goes: just before the shark, or before the info bar
	 * once the shark is gone.
	 */
	private int releaseIndex() {
		return aquarium.sprites.indexOf(aquarium.shark != null ? aquarium.shark : aquarium.infoBar);
	}

	/**
	 * Makes the next action call push the current record to the info bar.
	 */
	public void updateInfoBar() {
		showScoresInfo = true;
	}

	@Override
	public void status(Activity activity, SimulateView simulateView,
			List<Sprite> sprites) {
		// Polled with the view; does nothing until action has marked the round finished.
		if (gameRecord.isGameRoundFinish) {
			simulateView.stop();
			sprites.clear();

			// The backgrounds are recycled and set to null. The null fishJar keeps nextAquarium
			// from treating the record as a loaded round.
			if (aquarium.fishJar != null) {
				aquarium.fishJar.recycle();
				aquarium.fishJar = null;
			}
			if (aquarium.activeBackGround != null) {
				aquarium.activeBackGround.recycle();
				aquarium.activeBackGround = null;
			}
			if (aquarium.activeBackGroundOther != null) {
				aquarium.activeBackGroundOther.recycle();
				aquarium.activeBackGroundOther = null;
			}
			aquarium.liveBossFish = null;
			// Sprites that were never released are stopped here, since they were never in the
			// drawing list that was cleared above.
			if (aquarium.sleepBossFish != null) {
				aquarium.sleepBossFish.stop();
				aquarium.sleepBossFish = null;
			}
			aquarium.liveFishs.clear();
			if (aquarium.sleepFishGroups.size() > 0) {
				for (FishGroup fishGroup : aquarium.sleepFishGroups) {
					List<Fish> fishs = fishGroup.getFishs();
					for (Fish fish : fishs) {
						fish.stop();
					}

				}
				aquarium.sleepFishGroups.clear();
			}
			aquarium.liveMermaid = null;
			if (aquarium.sleepMermaid != null) {
				aquarium.sleepMermaid.stop();
				aquarium.sleepMermaid = null;
			}
			// Records the snapshot before leaving for the startup screen.
			gameRecord.best();

			System.gc();
			Thread.yield();
			startStartupActivity(activity);
		}
	}

	/**
	 * The listener is always replaced, but a new loading thread starts only when no load is
	 * running.
	 */
	public synchronized void gameLoad(GameLoadListener gameLoadListener) {
		this.gameLoadListener = gameLoadListener;
		if (!isGameLoading) {
			isGameLoading = true;
			new Thread(new GameLoad()).start();
		}
	}

	/**
	 * Finishes the current activity after starting the startup screen, so the player cannot go
	 * back to it.
	 */
	private void startStartupActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, StartupActivity.class);
		activity.startActivity(intent);

		activity.finish();
	}

	public void startFishActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, FishActivity.class);
		activity.startActivity(intent);

		activity.finish();
	}

	/**
	 * Overwrites both app-private files, the record first. A failure is only logged, and a failed
	 * record write skips the parameter file.
	 */
	public void save(Context applicationContext) {
		ObjectOutputStream gameRecordOutput = null;
		ObjectOutputStream gameParameterOutput = null;
		try {
			gameRecordOutput = new ObjectOutputStream(
					applicationContext.openFileOutput("GameRecord",
							Context.MODE_PRIVATE));
			gameRecordOutput.writeObject(gameRecord);
			gameParameterOutput = new ObjectOutputStream(
					applicationContext.openFileOutput("GameParameter",
							Context.MODE_PRIVATE));
			gameParameterOutput.writeObject(gameParameter);
		} catch (Exception e) {
			Log.d("AquaGame", "Save GameStatus Exception:", e);
		} finally {
			if (gameRecordOutput != null) {
				try {
					gameRecordOutput.close();
				} catch (Exception f) {
				}
			}
			if (gameParameterOutput != null) {
				try {
					gameParameterOutput.close();
				} catch (Exception f) {
				}
			}
		}
	}
}
