/*
 * Flies a crown bitmap in a straight line from a source point to a destination on a background
 * thread. On arrival it hides the crown, marks it out and asks the game factory to update its info
 * bar. The bitmap is static and decoded on first use, and the worker thread is kept in a static
 * field, so only one crown moves at a time.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalvotix.game.Global;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.util.Util;

public class CrownCatch extends Sprite {
	private static Bitmap crown;
	private static Thread crownCatchAction;
	private volatile boolean isRun = false, isPause = true;
	private int fpsGene = 10;
	private float hSpeed = 0, vSpeed = 0;
	private volatile boolean isOut = false;
	private PointF dst;

	public static CrownCatch createCrownCatch(PointF src, PointF dst) {
		if (crown == null)
			crown = BitmapFactory.decodeResource(Global.resources,
					R.drawable.crown);
		return new CrownCatch(src, dst);
	}

	public CrownCatch(PointF src, PointF dst) {
		// crown must already be decoded, as createCrownCatch ensures, or reading its size throws.
		super(src, crown.getWidth(), crown.getHeight(), ALIGN_HCENTER | ALIGN_VCENTER);
		this.dst = dst;
		float hd = src.x - dst.x;
		float vd = src.y - dst.y;
		// the dominant axis moves at 10 per step, the other proportionally; a crown already at dst
		// keeps both speeds at 0
		if (Math.abs(hd) >= Math.abs(vd) && hd != 0) {
			// Example: src (100, 100) and dst (300, 150) give hd -200 and vd -50, so hSpeed is 10
			// and vSpeed is 2.5, arriving after 20 steps.
			hSpeed = -hd / Math.abs(hd) * 10;
			vSpeed = -vd / Math.abs(hd) * 10;
		} else if (vd != 0) {
			vSpeed = -vd / Math.abs(vd) * 10;
			hSpeed = -hd / Math.abs(vd) * 10;
		}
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
	public void recycle() {
	}

	@Override
	public void resume() {
		isPause = false;
	}

	@Override
	public void start() {
		// Because the thread field is static, start() does nothing while any crown's thread is
		// still alive; the thread clears the field when its loop ends.
		if (!isRun && crownCatchAction == null) {
			isRun = true;
			isPause = true;
			crownCatchAction = new Thread(new CrownCatchAction());
			crownCatchAction.start();
		}
	}

	@Override
	public void stop() {
		isRun = false;
	}

	public boolean isOut() {
		return this.isOut;
	}

	private class CrownCatchAction implements Runnable {
		public void run() {
			while (isRun) {
				if (!isPause) {
					position.set(position.x + hSpeed, position.y + vSpeed);
					// Arrival needs both axes within 5 px; each step moves the dominant axis 10
					// px, so one step always lands within 5 px, at most 5 px short or past.
					if (Math.abs(position.x - dst.x) <= 5
							&& Math.abs(position.y - dst.y) <= 5) {
						isRun = false;
						// Dropping the frame hides the crown; isOut then reports the arrival to
						// callers.
						frame = null;
						isOut = true;
						GameFactory.getInstance(null).updateInfoBar();
					} else {
						frame = crown;
					}
				}
				Util.sleep(fpsGene);
			}
			// Cleared once the loop exits, whether by arrival or by stop(), so the next crown can
			// start its thread.
			crownCatchAction = null;
		}
	}
}
