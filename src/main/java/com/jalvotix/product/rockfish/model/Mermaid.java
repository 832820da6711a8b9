/*
 * Moves a mermaid sprite from an off-screen corner toward the screen center, turning back a
 * limited number of times before it leaves. createMermaid builds the four shared animations when
 * any is missing, then sets the start point and a velocity aimed at the center. Once started and
 * resumed, a thread repeats changeStatus, changePosition and a frame advance every fpsGene ms. The
 * loop ends on stop or when the sprite goes two widths past either side edge, which also sets
 * isOut. enfold switches to the "go" frames and stops further turns.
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

public class Mermaid extends Sprite {

	public static enum EntryPoint {
		LeftTop, RightTop, LeftBottom, RightBottom
	}

	/**
	 * Shared by all instances and built on the first createMermaid call that finds any of the four
	 * null.
	 */
	private static Animation leftToRightMove;
	private static Animation rightToLeftMove;
	private static Animation leftToRightGo;
	private static Animation rightToLeftGo;

	/**
	 * Reused by currentEatedRect, so every caller receives this same object.
	 */
	private final RectF eatRect = new RectF();

	private volatile boolean isRun = false;
	/**
	 * Starts paused, and start keeps it paused, so resume must be called before the sprite moves.
	 */
	private volatile boolean isPause = true;
	/**
	 * Sleep between steps, in milliseconds.
	 */
	private int fpsGene = 50;
	private float hSpeed = 0;
	private float vSpeed = 0;
	/**
	 * Per-step acceleration added in changeStatus; at zero the speeds stay constant.
	 */
	private float incHSpeed = 0;
	private float incVSpeed = 0;
	/**
	 * Number of direction reversals allowed before the sprite may swim off.
	 */
	private int maxWanderCount = 2;
	private int wanderCount = 0;
	private volatile boolean isOut = false;
	private volatile boolean isEnfold = false;

	/**
	 * 创建一个美人鱼游行到屏幕内
	 * @param ep
	 * @return
	 */
	public static Mermaid createMermaid(EntryPoint ep) {
		PointF p = new PointF();
		// Frame size, also used to place the start one width or height off screen.
		int w = 100, h = 121;
		float x = 0, y = 0;
		Mermaid m = new Mermaid(p, w, h);
		if (null == leftToRightMove || null == rightToLeftMove
				|| null == leftToRightGo || null == rightToLeftGo) {
			// The leftward animations are mirrored copies of these frames made by
			// Util.mirrorTrans.
			int resId[] = { R.drawable.prize0, R.drawable.prize1,
					R.drawable.prize2, R.drawable.prize3, R.drawable.prize4,
					R.drawable.prize5, R.drawable.prize6, R.drawable.prize7,
					R.drawable.prize8, };
			Bitmap bmps[] = new Bitmap[resId.length];
			for (int i = 0; i < resId.length; i++) {
				bmps[i] = BitmapFactory.decodeResource(Global.resources,
						resId[i], Global.alphaBitmapOps);
			}
			leftToRightMove = new Animation(bmps, Animation.TYPE_CYCLE,
					Orientation.Right);
			Bitmap mirrorsp[] = new Bitmap[resId.length];
			for (int i = 0; i < resId.length; i++) {
				mirrorsp[i] = Util.mirrorTrans(bmps[i]);
			}
			rightToLeftMove = new Animation(mirrorsp,
					Animation.TYPE_CYCLE, Orientation.Left);

			resId = new int[] { R.drawable.prizeg0, R.drawable.prizeg1,
					R.drawable.prizeg2, R.drawable.prizeg3, R.drawable.prizeg4,
					R.drawable.prizeg5, R.drawable.prizeg6, R.drawable.prizeg7,
					R.drawable.prizeg8, };
			bmps = new Bitmap[resId.length];
			for (int i = 0; i < resId.length; i++) {
				bmps[i] = BitmapFactory.decodeResource(Global.resources,
						resId[i], Global.alphaBitmapOps);
			}
			leftToRightGo = new Animation(bmps, Animation.TYPE_CYCLE,
					Orientation.Right);
			mirrorsp = new Bitmap[resId.length];
			for (int i = 0; i < resId.length; i++) {
				mirrorsp[i] = Util.mirrorTrans(bmps[i]);
			}
			rightToLeftGo = new Animation(mirrorsp,
					Animation.TYPE_CYCLE, Orientation.Left);
		}
		// Left entries start one width left of the screen and right entries one width past the
		// right edge; top entries start one height above, and bottom entries at screenHeight - h -
		// 50.
		switch (ep) {
		case LeftTop:
			m.action = leftToRightMove;
			x = -w;
			y = -h;
			break;
		case RightTop:
			m.action = rightToLeftMove;
			x = Global.screenWidth + w;
			y = -h;
			break;
		case LeftBottom:
			m.action = leftToRightMove;
			x = -w;
			y = Global.screenHeight - h - 50;
			break;
		case RightBottom:
			m.action = rightToLeftMove;
			x = Global.screenWidth + w;
			y = Global.screenHeight - h - 50;
			break;
		}
		p.set(x, y);
		// The axis with the larger distance to the screen center moves at 3 per step, and the
		// other axis is scaled so the path heads toward the center. For example, hd = -400 and vd
		// = -300 give hSpeed 3 and vSpeed 2.25.
		float hd = x - Global.screenCenter.x;
		float vd = y - Global.screenCenter.y;
		if (Math.abs(hd) >= Math.abs(vd)) {
			m.hSpeed = -hd / Math.abs(hd) * 3;
			m.vSpeed = -vd / Math.abs(hd) * 3;
		} else {
			m.vSpeed = -vd / Math.abs(vd) * 3;
			m.hSpeed = -hd / Math.abs(vd) * 3;
		}
		// Gives the sprite its first frame before any thread runs.
		m.frame = m.action.current();
		return m;
	}

	private Mermaid(PointF position, int frameWidth, int frameHeight) {
		super(position, frameWidth, frameHeight, ALIGN_HCENTER | ALIGN_VCENTER);
	}

	@Override
	/**
	 * 进行事件处理
	 */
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
	public void start() {
		// Keeps repeated start calls from launching extra threads while one is running.
		if (!isRun) {
			isRun = true;
			isPause = true;
			new Thread(new MermaidAction()).start();
		}
	}

	@Override
	public void stop() {
		isRun = false;
	}

	@Override
	public void recycle() {
	}

	private class MermaidAction implements Runnable {

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Both flags are volatile, so stop, pause or changePosition take effect on the next
			// pass after the sleep.
			while (isRun) {
				if (!isPause) {
					changeStatus();
					changePosition();
					frame = action.next();
				}
				Util.sleep(fpsGene);
			}
		}

	}

	private void changeStatus() {
		// Passing the right edge while moving right reverses both speeds, so the vertical drift
		// flips too; wanderCount starts at 0, so with a limit of 2 the sprite turns twice and
		// leaves on its third crossing.
		if (action == leftToRightMove) {
			if (position.x > Global.screenWidth && hSpeed > 0
					&& wanderCount < maxWanderCount) {
				action = rightToLeftMove;
				hSpeed = -hSpeed;
				vSpeed = -vSpeed;
				wanderCount++;
			}
			// Once the action is a "go" animation, neither branch matches again, so no further
			// turns happen.
			if (isEnfold) {
				action = leftToRightGo;
			}
		} else if (action == rightToLeftMove) {
			if (position.x < 0 && hSpeed < 0 && wanderCount < maxWanderCount) {
				action = leftToRightMove;
				hSpeed = -hSpeed;
				vSpeed = -vSpeed;
				wanderCount++;
			}
			if (isEnfold) {
				action = rightToLeftGo;
			}
		}
		hSpeed += incHSpeed;
		vSpeed += incVSpeed;
	}

	private void changePosition() {
		position.set(position.x + hSpeed, position.y + vSpeed);
		// Twice the frame width; with width 100 the run ends once x < -200 or x > screenWidth +
		// 200.
		if (position.x < -(width << 1) || position.x > Global.screenWidth + (width << 1)) {
			isRun = false;
			isOut = true;
		}
	}

	/**
	 * 美人鱼是否已经出界
	 * @return
	 */
	public boolean isOut() {
		return this.isOut;
	}

	/**
	 * 根据当前的位置和方向设置其可被吃掉的矩形
	 * @return
	 */
	public RectF currentEatedRect() {
		// The box sits 25–45 px ahead of center on the facing side and 5–22 px above it; with any
		// other orientation the previous box is returned.
		if (action.orientation == Orientation.Left) {
			eatRect.set(position.x - 45, position.y - 22, position.x - 25,
					position.y - 5);
		} else if (action.orientation == Orientation.Right) {
			eatRect.set(position.x + 25, position.y - 22, position.x + 45,
					position.y - 5);
		}
		return this.eatRect;
	}

	/**
	 * 而设置这个鱼现在状态为拥抱的状态
	 */
	public void enfold() {
		this.isEnfold = true;
		// Using up the wander count blocks further reversals.
		wanderCount = this.maxWanderCount;
	}

	/**
	 * 是否小美人鱼已经成为拥抱的状态
	 * 
	 * @return
	 */
	public boolean isEnfold() {
		return this.isEnfold;
	}
}
