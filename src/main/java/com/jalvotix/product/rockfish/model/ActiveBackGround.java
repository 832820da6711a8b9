/*
 * Builds a looping seven-frame background animation for one of four scene types, placed at a fixed
 * offset per type that is scaled by the global scale factors. The factory decodes and copies each
 * frame, and the constructor wraps the frames in a forward-cycling Animation. start() launches a
 * thread that, while not paused, advances the current frame once per fpsGene sleep until stop()
 * clears isRun. The thread begins paused, so resume() must follow before frames change.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Global;
import com.jalvotix.game.Orientation;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.util.Util;

public class ActiveBackGround extends Sprite {
	private volatile boolean isRun = false, isPause = true;
	private int fpsGene = 250;

	public static ActiveBackGround createActiveBackGround(ActiveType activeType) {
		Bitmap[] bitmaps = new Bitmap[7];
		int[] resIds = new int[7];
		// w and h are overwritten for each frame, so the sprite takes the size of the last frame.
		int left = 0, top = 0, w = 0, h = 0;
		switch (activeType) {
		case River:
			resIds = new int[] { R.drawable.river_bg0, R.drawable.river_bg1,
					R.drawable.river_bg2, R.drawable.river_bg3,
					R.drawable.river_bg4, R.drawable.river_bg5,
					R.drawable.river_bg6 };
			left = 170;
			top = 0;
			break;
		case Sea:
			resIds = new int[] { R.drawable.sea_bg0, R.drawable.sea_bg1,
					R.drawable.sea_bg2, R.drawable.sea_bg3, R.drawable.sea_bg4,
					R.drawable.sea_bg5, R.drawable.sea_bg6 };
			left = 240;
			top = 0;
			break;
		case Spole1:
			resIds = new int[] { R.drawable.spole_bg0, R.drawable.spole_bg1,
					R.drawable.spole_bg2, R.drawable.spole_bg3,
					R.drawable.spole_bg4, R.drawable.spole_bg5,
					R.drawable.spole_bg6 };
			left = 0;
			top = 48;
			break;
		case Spole2:
			resIds = new int[] { R.drawable.spole_bgo0, R.drawable.spole_bgo1,
					R.drawable.spole_bgo2, R.drawable.spole_bgo3,
					R.drawable.spole_bgo4, R.drawable.spole_bgo5,
					R.drawable.spole_bgo6 };
			left = 385;
			top = 0;
			break;
		default:
			break;
		}
		Bitmap tsrc = null;
		for (int i = 0; i < resIds.length; i++) {
			tsrc = BitmapFactory.decodeResource(Global.resources, resIds[i]);
			// Makes a same-size copy. The source is recycled only when the copy is a different
			// object, because recycling a returned source would destroy the frame being kept.
			bitmaps[i] = Bitmap.createScaledBitmap(tsrc, tsrc.getWidth(),
					tsrc.getHeight(), false);
			w = bitmaps[i].getWidth();
			h = bitmaps[i].getHeight();
			if (bitmaps[i] != tsrc) {
				tsrc.recycle();
			}
		}
		// Offsets are in base units: with a scaleHGene of 1.5, Sea's left of 240 places the sprite
		// at x 360.
		return new ActiveBackGround(w, h, bitmaps, Global.scaleHGene * left,
				Global.scaleVGene * top);
	}

	private ActiveBackGround(int w, int h, Bitmap[] bitmaps, float left,
			float top) {
		super(new PointF(left, top), w, h, ALIGN_LEFT | ALIGN_TOP);
		action = new Animation(bitmaps, Animation.TYPE_FORWARD_CYCLE, Orientation.Unknown);
		frame = action.current();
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
	public void start() {
		if (!isRun) {
			isRun = true;
			// The isRun check stops a second start() from launching another thread; the new thread
			// starts paused until resume().
			isPause = true;
			new Thread(new ActiveBackGroundAction()).start();
		}
	}

	@Override
	public void stop() {
		// The thread exits the next time its loop checks isRun, at most one sleep later.
		isRun = false;
	}

	@Override
	public void recycle() {
		action.recycle();
	}

	public enum ActiveType {
		River, Sea, Spole1, Spole2
	}

	private class ActiveBackGroundAction implements Runnable {
		@Override
		public void run() {
			while (isRun) {
				if (!isPause) {
					frame = action.next();
				}
				Util.sleep(fpsGene);
			}
		}
	}
}
