/*
 * Shows a rising "100" score popup. The static block draws five bitmaps of that text with
 * increasing size and shifting color, and they are shared by every instance. Each instance plays
 * them as a forward animation on its own thread, one step every 100 ms while resumed. The thread
 * sets isFinish once the animation reports finished or stop is called.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Orientation;
import com.jalvotix.game.Sprite;
import com.jalvotix.util.Util;

public class ScoreBar extends Sprite {
	private static Bitmap[] scores = null;

	static {
		scores = new Bitmap[5];
		Paint paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		Canvas canvas = null;
		Bitmap bmp = null;

		// get Bitmap array
		for (int i = 0; i < 5; i++) {
			// Color moves away from the base by i * 80 in the packed ARGB int; text size grows
			// from 15 to 19.
			paint.setColor(0xFF00FFFF + i * 80);
			bmp = Bitmap.createBitmap(100, 30,
					Bitmap.Config.ARGB_4444);
			canvas = new Canvas(bmp);
			paint.setTextSize(15 + i);
			// x 50 is the center of the 100-wide bitmap, and y 25 is the text baseline.
			canvas.drawText("100", 50, 25, paint);
			scores[i] = bmp;
		}
	}

	public volatile boolean isFinish = false;
	public volatile boolean isRun = false;
	public volatile boolean isPause = true;

	public ScoreBar(PointF position) {
		// With this alignment, position is the bottom-center of the popup.
		super(position, 100, 30, ALIGN_HCENTER | ALIGN_BOTTOM);
		action = new Animation(scores, Animation.TYPE_FORWARD,
				Orientation.Unknown);
		frame = action.current();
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
		if (!isRun) {
			isRun = true;
			// The thread starts paused, so resume is needed before frames advance.
			isPause = true;
			new Thread(new ScoreBarAction()).start();
		}
	}

	@Override
	public void stop() {
		isRun = false;
	}

	@Override
	public void recycle() {
	}

	private class ScoreBarAction implements Runnable {

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			while (isRun) {
				if (!isPause) {
					frame = action.next();
				}
				// Checked even while paused, so a finished animation ends the thread without a
				// resume.
				if (action.isFinished()) {
					isRun = false;
				}
				Util.sleep(100);
			}
			// Reached through stop or through a finished animation, and both set isFinish.
			isFinish = true;
		}

	}

}
