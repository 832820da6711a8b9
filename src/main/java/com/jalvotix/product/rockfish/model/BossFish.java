/*
 * Runs each boss on its own thread. On every tick while unpaused, changeStatus picks the animation
 * and adjusts the speeds, changePosition moves the fish, and the frame is advanced. Swimming past
 * the left or right margin starts a turn animation that reverses horizontal speed; once
 * maxWanderCount+1 turns are used, the fish stops turning and is flagged out when well off-screen.
 * eat() queues a bite that swaps in the eat animation on the next tick, and callers then use
 * currentEatRect, catchFoodInMouth and foodDead to find the prey, wait for the mouth to close and
 * release it. The six animations are static fields, shared by every instance.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Global;
import com.jalvotix.game.Orientation;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.util.Util;

/**
 * Boss fish (shark) that swims across the screen, turns at the edges a
 * limited number of times and can eat other sprites.
 */
public class BossFish extends Sprite {
	private final RectF eatRect = new RectF();
	/**
	 * These are shared across instances, so isFinished and reset on a turn or eat animation act on
	 * the same object that every boss uses.
	 */
	private static Animation leftToRightMove, rightToLeftMove, leftToRightTurn,
			rightToLeftTurn, leftToRightEat, rightToLeftEat;
	private volatile boolean isRun = false, isPause = true, isEat = false;
	private float hSpeed = 0, vSpeed = 0; 
	private int fpsGene = 20;
	private float incHSpeed = 0, incVSpeed = 0;
	/**
	 * Turning margins, fixed from the screen size when the fish is constructed.
	 */
	private float left = 50, right = Global.screenWidth - 50, top = 50,
			bottom = Global.screenHeight - 100;
	/**
	 * Turns are allowed while wanderCount <= maxWanderCount, so the default of 2 gives three turns
	 * before the fish can leave.
	 */
	private int wanderCount = 0, maxWanderCount = 2;
	private volatile boolean isOut = false;
	public final int eatWidth1, eatHeight1, eatWidth2, eatHeight2;
	private Sprite food;
	/**
	 * Number of loop ticks a food must spend held before catchFoodInMouth() reports true.
	 */
	private int foodDeadPoint = 5;
	private int foodDeadIndex = 0;

	public static BossFish createBossFish(EntryPoint entryPoint, Type type) {
		PointF position = new PointF();
		int width = 130, height = 110;
		BossFish bossFish = new BossFish(position, width, height);
		// load animations
		if (leftToRightMove == null || rightToLeftMove == null
				|| leftToRightTurn == null || rightToLeftTurn == null
				|| leftToRightEat == null || rightToLeftEat == null) {
			Bitmap[] bossr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(
					Global.resources, R.drawable.bossfishr2lm,
					Global.alphaBitmapOps), 10, 1)[0];
			rightToLeftMove = new Animation(bossr2lm, Animation.TYPE_CYCLE, Orientation.Left);
			// The right-facing frames are mirrors taken in reverse order: with 10 frames, index 0
			// is the mirror of frame 9.
			Bitmap[] bossl2rm = new Bitmap[bossr2lm.length];
			for (int i = 0; i < bossl2rm.length; i++) {
				bossl2rm[i] = Util.mirrorTrans(bossr2lm[bossl2rm.length - 1 - i]);
			}
			leftToRightMove = new Animation(bossl2rm, Animation.TYPE_CYCLE, Orientation.Right);
			System.gc();
			Thread.yield();
			Bitmap[] bossr2le = Util.getBitmapSeq(BitmapFactory.decodeResource(
					Global.resources, R.drawable.bossfishr2le,
					Global.alphaBitmapOps), 10, 1)[0];
			rightToLeftEat = new Animation(bossr2le, Animation.TYPE_FORWARD, Orientation.Left);
			Bitmap[] bossl2re = new Bitmap[bossr2le.length];
			for (int i = 0; i < bossl2re.length; i++) {
				bossl2re[i] = Util.mirrorTrans(bossr2le[bossl2re.length - 1 - i]);
			}
			leftToRightEat = new Animation(bossl2re, Animation.TYPE_FORWARD, Orientation.Right);
			System.gc();
			Thread.yield();
			Bitmap[] bossturn = Util.getBitmapSeq(BitmapFactory.decodeResource(
					Global.resources, R.drawable.bossfishturn,
					Global.alphaBitmapOps), 10, 1)[0];
			leftToRightTurn = new Animation(bossturn, Animation.TYPE_FORWARD, Orientation.Right);
			// Both turns share one bitmap array, played forward for one direction and in reverse
			// for the other.
			rightToLeftTurn = new Animation(bossturn, Animation.TYPE_REVERSE, Orientation.Left);
			System.gc();
			Thread.yield();
		}
		System.gc();
		Thread.yield();
		switch (entryPoint) {
		case Left:
			bossFish.action = leftToRightMove;
			// The fish starts one width beyond the chosen edge (x = -130 on the left) at the
			// vertical centre, with the animation facing into the screen.
			position.set(-width, Global.screenCenter.y);
			break;
		case Right:
			bossFish.action = rightToLeftMove;
			position.set(Global.screenWidth + width, Global.screenCenter.y);
			break;
		default:
			break;
		}
		bossFish.frame = bossFish.action.current();// first frame
		return bossFish;
	}

	private BossFish(PointF position, int width, int height) {
		super(position, width, height, ALIGN_HCENTER | ALIGN_VCENTER);
		// For width 130: eatWidth1 is 32, eatWidth2 is 65, eatHeight2 is (int)(65 * 0.7) = 45, and
		// eatHeight1 is 0.
		eatWidth1 = width >> 2;
		eatHeight1 = 0;
		eatWidth2 = width >> 1;
		eatHeight2 = (int) ((width >> 1) * 0.7);
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public synchronized void start() {
		if (!isRun) {// prevent multi-thread
			isRun = true;
			isPause = true;
			new Thread(new BossFishAction()).start();
		}
	}

	@Override
	public void stop() {
		this.isRun = false;
	}

	public void eat(Sprite food) {
		// A bite is accepted only while swimming straight and not already eating; otherwise the
		// call is ignored and food is left unchanged.
		if (action == leftToRightMove || action == rightToLeftMove) {
			if (!isEat) {
				isEat = true;
				this.food = food;
			}
		}
	}

	public void setSpeed(float hs, float vs) {
		hSpeed = hs;
		vSpeed = vs;
	}

	public void setMaxWanderCount(int maxWanderCount) {
		this.maxWanderCount = maxWanderCount;
	}

	private void changeStatus() {
		boolean isChangeSpeedForShark = false;
		// The branches are exclusive: a pending bite comes first, then finishing a bite, then the
		// margin checks, then finishing a turn. So a fish that is turning or eating cannot start a
		// turn until it is back in a move animation.
		if (isEat && action != leftToRightEat && action != rightToLeftEat) {
			if (action.orientation == Orientation.Left) {
				action = rightToLeftEat;
			} else if (action.orientation == Orientation.Right) {
				action = leftToRightEat;
			}
		} else if (action == leftToRightEat) {// finish eating
			if (action.isFinished()) {
				action.reset();
				action = leftToRightMove;
				isEat = false;
			}
		} else if (action == rightToLeftEat) {// finish eating
			if (action.isFinished()) {
				action.reset();
				action = rightToLeftMove;
				isEat = false;
			}
		} else if (action == leftToRightMove) {
			if (position.x > right && hSpeed > 0
					&& wanderCount <= maxWanderCount) {
				action = rightToLeftTurn;
				// Spreads the reversal across the turn. If the turn has 10 frames and hSpeed is 3,
				// each tick adds -0.6, so hSpeed passes zero about halfway through and nears -3 by
				// the end.
				incHSpeed = -hSpeed / (rightToLeftTurn.frameSize >> 1);
				wanderCount++;
			}
		} else if (action == rightToLeftMove) {
			if (position.x < left && hSpeed < 0
					&& wanderCount <= maxWanderCount) {
				action = leftToRightTurn;
				incHSpeed = -hSpeed / (leftToRightTurn.frameSize >> 1);
				wanderCount++;
			}
		} else if (action == leftToRightTurn) {
			if (action.isFinished()) {
				action.reset();
				action = leftToRightMove;
				// A small steady push in the new direction; starting from 3 it takes 100 ticks to
				// reach the cap of 4.
				incHSpeed = 0.01f;
				// give a minimal vertical speed towards the screen center
				if (Math.abs(vSpeed) < 0.5) {
					if (position.y < Global.screenHeight >> 1) {
						vSpeed = 0.5f;
					} else {
						vSpeed = -0.5f;
					}
				}
			}
		} else if (action == rightToLeftTurn) {
			if (action.isFinished()) {
				action.reset();
				action = rightToLeftMove;
				incHSpeed = -0.01f;
				if (Math.abs(vSpeed) < 0.5) {
					if (position.y < Global.screenHeight >> 1) {
						vSpeed = 0.5f;
					} else {
						vSpeed = -0.5f;
					}
				}
			}
		}
		if (position.y > bottom || position.y < top) {
			if (isChangeSpeedForShark)
				;
			else
				vSpeed = -vSpeed;
		}
		// this.bossFish's acceleration: up to a speed of 4, while braking always
		if (Math.abs(hSpeed) < 4 || (hSpeed >= 0 && incHSpeed <= 0)
				|| (hSpeed <= 0 && incHSpeed >= 0))
			hSpeed += incHSpeed;
		if (Math.abs(vSpeed) < 4 || (vSpeed >= 0 && incVSpeed <= 0)
				|| (vSpeed <= 0 && incVSpeed >= 0))
			vSpeed += incVSpeed;
	}

	private void changePosition() {
		position.set(position.x + hSpeed, position.y + vSpeed);
		// The fish can leave only after its turn budget is spent. Once x is more than two widths
		// beyond either edge (260 px for width 130), the thread stops and isOut becomes true.
		if (wanderCount > maxWanderCount) {
			if (position.x < -(width << 1)
					|| position.x > Global.screenWidth + (width << 1)) {
				isRun = false;
				isOut = true;
			}
		}
	}

	public boolean isOut() {
		return this.isOut;
	}

	public Orientation getOrientation() {
		return super.getOrientation();
	}

	public boolean isEat() {
		return isEat;
	}

	public RectF currentEatRect() {
		// The mouth box sits ahead of the centre on the facing side. Facing left at (400, 300)
		// with width 130, it spans x 335 to 368 and y 300 to 345. With any other orientation, the
		// previous rectangle is returned unchanged, and the same RectF object is reused on every
		// call.
		if (action.orientation == Orientation.Left) {
			eatRect.set(position.x - eatWidth2, position.y + eatHeight1,
					position.x - eatWidth1, position.y + eatHeight2);
		} else if (action.orientation == Orientation.Right) {
			eatRect.set(position.x + eatWidth1, position.y + eatHeight1,
					position.x + eatWidth2, position.y + eatHeight2);
		}
		return eatRect;
	}

	public Sprite currentFood() {
		return food;
	}

	public boolean catchFoodInMouth() {
		// foodDeadIndex counts loop ticks while a food is held; with foodDeadPoint at 5, this
		// returns true from the fifth tick until foodDead() resets it.
		if (foodDeadIndex >= foodDeadPoint) {
			return true;
		}
		return false;
	}

	public void foodDead() {
		// Clearing food stops the counter in the loop, and the reset lets the next food start
		// counting from zero.
		food = null;
		foodDeadIndex = 0;
	}

	@Override
	public void recycle() {
	}

	private class BossFishAction implements Runnable {
		public void run() {
			while (isRun) {
				if (!isPause) {
					changeStatus();
					changePosition();
					frame = action.next();
					if (food != null)// bossFish has a food
						foodDeadIndex++;
				}
				Util.sleep(fpsGene);
			}
		}
	}

	public enum EntryPoint {
		Left, Right
	};

	public enum Type {
		Small, Middle, Big
	};
}
