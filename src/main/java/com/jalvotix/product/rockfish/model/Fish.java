/*
 * A sprite that moves itself on its own background thread, with rectangle bounds chosen at random
 * for each fish. start launches a FishAction loop, and the fish stays paused until resume is
 * called. On each unpaused tick the loop refreshes the bounce rectangle, updates the animation and
 * acceleration state, applies the speed limits, moves the position and advances the frame, then
 * sleeps fpsGene milliseconds. Before resume, the four animations, action, the speeds and the
 * limits must already be set, because the loop reads them every tick.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Global;
import com.jalvotix.game.Sprite;
import com.jalvotix.util.Util;

/**
 * Fish sprite
 *
 */
public class Fish extends Sprite {
	/**
	 * Milliseconds an entered fish keeps one screenRect before changeParameters draws a new one.
	 */
	private static long paramChangeTime = 5*1000;	//5s

	protected Animation leftToRightMove;
	protected Animation rightToLeftTurn;
	protected Animation rightToLeftMove;
	protected Animation leftToRightTurn;
	/**
	 * Holds one of the four animations above; the loop calls next() on it every tick.
	 */
	protected Animation action = null;
	
	/**
	 * Both flags are volatile because start, stop, pause and resume write them while the
	 * FishAction thread reads them.
	 */
	private volatile boolean isRun = false;
	private volatile boolean isPause = true;
	/**
	 * Stays false until the fish reaches enterRect or crosses a vertical screenRect bound; it
	 * decides which branch changeStatus and changeParameters take.
	 */
	private boolean isEnter = false;
	
	/**
	 * Used as the sleep in milliseconds per tick, so a larger value moves the fish more slowly;
	 * changeSpeed clamps it.
	 */
	protected int fpsGene = 60;     	// 20 <= fpsGene <= 100
	protected int incFpsGene = 5;
	
	// move speed
	protected float hSpeed = 0;
	protected float vSpeed = 0;
	protected float incHSpeed = 0;
	protected float incVSpeed = 0;
	protected float maxHSpeed = 0;
	protected float maxVSpeed = 0;
	
	protected RectF enterRect = new RectF();
	// move rect after enter
	protected RectF screenRect = new RectF();
	
	/**
	 * Reused by currentEatedRect, so every call returns this same instance.
	 */
	private final RectF eatRect = new RectF();
	// parameter change time
	private long preParamChangeTime = System.currentTimeMillis();
	// change FpsGene or not
	private boolean isChangeFpsGene = false;
	
	/**
	 * A quarter of the frame size used as half-extents: a 50x32 frame gives 12 and 8, so the eat
	 * rectangle is 24x16 around the position.
	 */
	public final float eatWidth;
	public final float eatHeight;
	
	
	/**
	 * enterRect insets are the fixed part plus a random part, so the left edge lies in 40..59 and
	 * the top edge in 40..69.
	 */
	private static final int EnterRectHGene = 20;
	
	private static final int EnterRectHFix = 40;
	private static final int EnterRectVGene = 30;
	
	private static final int EnterRectVFix = 40;
	/**
	 * screenRect insets lie in 0..39, and the bottom is raised a further 80 pixels.
	 */
	private static final int ScreenRectHGene = 40;
	
	private static final int ScreenRectVGene = 40;
	
	
	
	public Fish(PointF position, int frameWidth, int frameHeight, int align) {
		super(position, frameWidth, frameHeight, align);
		eatWidth = (frameWidth >> 2);
		eatHeight = (frameHeight >> 2);
		
		generateEnterRect();
		generateScreenRect();
	}

	private void generateScreenRect() {
		// With a screen height of 480, the bottom falls between 361 and 400.
		screenRect.set(
				Global.random.nextInt(ScreenRectHGene),
				Global.random.nextInt(ScreenRectVGene),
				Global.screenWidth - Global.random.nextInt(ScreenRectHGene),
				Global.screenHeight - Global.random.nextInt(ScreenRectVGene) 
					- (ScreenRectVGene << 1)
				);
	}

	private void generateEnterRect() {
		enterRect.set(
				Global.random.nextInt(EnterRectHGene) + EnterRectHFix,
				Global.random.nextInt(EnterRectVGene) + EnterRectVFix,
				Global.screenWidth - Global.random.nextInt(EnterRectHGene) - EnterRectHFix,
				Global.screenHeight - Global.random.nextInt(EnterRectVGene) - EnterRectVFix
				);
	}
	
	protected void setFrame(Bitmap frame) {
		this.frame = frame;
	}
	
	protected PointF getPosition() {
		return position;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Do nothing here

		return false;
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		// Do nothing here
		
		return false;
	}

	@Override
	public void start() {
		// The guard stops a second thread from starting while the first is running; isPause starts
		// true, so the fish waits for resume.
		if (!isRun) {
			isRun = true;
			isPause = true;
			new Thread(new FishAction()).start();
		}
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void pause() {
		isPause = true;
	}

	@Override
	public void stop() {
		// The loop ends only after its current sleep, when it next checks isRun.
		isRun = false;
	}

	@Override
	public void recycle() {
		// Do nothing here
		
	}
	
	/**
	 * Before entry the timestamp keeps resetting, so the first new screenRect comes 5 s after the
	 * fish enters.
	 */
	private void changeParameters() {
		if(isEnter) {
			long curTime = System.currentTimeMillis();
			if( (curTime - preParamChangeTime) > paramChangeTime) {
				generateScreenRect();
				preParamChangeTime = curTime;
			}
		} else {
			preParamChangeTime = System.currentTimeMillis();
		}
	}
	
	private void changeStatus() {
		if(isEnter) {
			if(action == leftToRightMove) {
				if(position.x >= screenRect.right && hSpeed > 0) {
					action = rightToLeftTurn;
					// The step is sized so horizontal speed reaches zero after frameSize-1 ticks
					// and then keeps falling into reverse; for example, 1.6 with 10 frames gives
					// -0.178 per tick.
					incHSpeed = -hSpeed/(action.frameSize-1);
				}
			} else if(action == rightToLeftMove) {
				if(position.x <= screenRect.left && hSpeed < 0) {
					action = leftToRightTurn;
					incHSpeed = -hSpeed/(action.frameSize-1);
				}
			} else if(action == leftToRightTurn) {
				if(action.isFinished()) {
					// Reset lets the turn play again from the start at the next bound.
					action.reset();
					action = leftToRightMove;
				}
			} else if(action == rightToLeftTurn) {
				if(action.isFinished()) {
					action.reset();
					action = rightToLeftMove;
				}
			}

			if(position.y > screenRect.bottom && vSpeed > 0) {
				// This stays in effect until the opposite bound is crossed, so vertical speed
				// swings back and forth between plus and minus maxVSpeed.
				incVSpeed = -0.2f;
			} else if(position.y < screenRect.top && vSpeed < 0) {
				incVSpeed = 0.2f;
			}
		} else {
			if(position.x > enterRect.left && position.x < enterRect.right
				&& position.y > enterRect.top && position.y < enterRect.bottom) {
				// On first entry, fpsGene begins rising by 1 per tick, so movement gradually
				// slows.
				if(!isChangeFpsGene) {
					isChangeFpsGene = true;
					incFpsGene = 1;
				}
				isEnter = true;
			}

			// Crossing a screenRect bound in the direction of travel also counts as entry.
			if(position.y > screenRect.bottom && vSpeed > 0) {
				isEnter = true;
			} else if(position.y < screenRect.top && vSpeed <0 ) {
				isEnter = true;
			}
		}
		
		if(isChangeFpsGene) {
			fpsGene += incFpsGene;
		}
	}
	
	/**
	 * Both branches add the same increments, and the clamps below bound each speed to plus or
	 * minus its max.
	 */
	private void changeSpeed() {
		if(isEnter) {
			hSpeed += incHSpeed;
			vSpeed += incVSpeed;
		} else {
			hSpeed += incHSpeed;
			vSpeed += incVSpeed;
		}
		
		// fpsGene validate check
		if(fpsGene < 20) {
			fpsGene = 20;
		} else if(fpsGene > 100) {
			fpsGene = 100;
		}
		
		if(hSpeed > maxHSpeed) {
			hSpeed = maxHSpeed;
		} else if(hSpeed < -maxHSpeed) {
			hSpeed = -maxHSpeed;
		}
	
		if(vSpeed > maxVSpeed) {
			vSpeed = maxVSpeed;
		} else if(vSpeed < -maxVSpeed) {
			vSpeed = -maxVSpeed;
		}
	}
	
	/**
	 * Callers that keep the result must copy it, because the next call overwrites it.
	 */
	public RectF currentEatedRect() {
		eatRect.set(position.x-eatWidth, position.y-eatHeight, 
				position.x + eatWidth, position.y + eatHeight);
		return eatRect;
	}
	
	// change position
	private class FishAction implements Runnable {

		@Override
		public void run() {
			// changeStatus runs before changeSpeed, so a newly set incHSpeed acts on the same
			// tick.
			while(isRun) {
				if(!isPause) {
					// change parameters
					Fish.this.changeParameters();
					// change Status
					Fish.this.changeStatus();
					// change speed
					Fish.this.changeSpeed();
					// change position
					Fish.this.position.x += hSpeed;
					Fish.this.position.y += vSpeed;
					// change frame
					Fish.this.frame = action.next();
				}
				
				// The loop also sleeps while paused, so it polls isPause at the current fpsGene
				// rate.
				Util.sleep(fpsGene);
			}
		}
		
	}
}
