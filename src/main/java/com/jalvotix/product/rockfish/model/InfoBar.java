/*
 * Draws the game's info bar: a background plus the score, the mermaid count and up to three life
 * icons. The static block loads and scales the background and the fish icon once, and scales every
 * text and icon coordinate by the same screen factors. showInfo passes a game record to a new
 * thread, which draws a fresh bitmap and then assigns it to frame. The touch and trackball
 * handlers return false, and the lifecycle methods are empty.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.jalvotix.game.Global;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.product.rockfish.controller.GameFactory;

public class InfoBar extends Sprite {

	public static enum Round {
		Round1, Round2, Round3
	}

	private static Bitmap infoBar = null;

	private Paint paint = new Paint();
	/**
	 * Starts in unscaled layout units; the static block replaces it with a screen value, e.g. 106
	 * with sx 1.5 becomes 159.
	 */
	private static float scorex = 106;
	private static float scorey = 58;
	private static float mermaidx = 106;
	private static float mermaidy = 94;
	private static float textSize = 20;
	/**
	 * One x/y slot per life icon; the three slots cap how many icons can be drawn.
	 */
	private static float fishIconx[] = { 284, 344, 406 };
	private static float fishIcony[] = { 58, 58, 58 };
	private static Bitmap icon = null;
	/**
	 * Filled once in the static block with the scaled mermaid-count anchor.
	 */
	public static final PointF mermaidPosition = new PointF();

	static {
		// fixed horizontal and vertical scale factors
		float sx = Global.scaleHGene;
		float sy = Global.scaleVGene;
		Bitmap ibmp = BitmapFactory.decodeResource(Global.resources,
				R.drawable.infobar, Global.alphaBitmapOps);
		// Width is stretched to the full screen while height uses only the vertical factor, so the
		// aspect ratio can change.
		infoBar = Bitmap.createScaledBitmap(ibmp, Global.screenWidth,
				(int) (ibmp.getHeight() * sy), true);
		// Releases the unscaled decode once the scaled copy has been made.
		ibmp.recycle();

		ibmp = BitmapFactory.decodeResource(Global.resources,
				R.drawable.infofish, Global.alphaBitmapOps);
		icon = Bitmap.createScaledBitmap(ibmp,
				(int) (ibmp.getWidth() * sx),
				(int) (ibmp.getHeight() * sy), true);
		ibmp.recycle();

		scorex = InfoBar.scorex * sx;
		scorey = InfoBar.scorey * sy;

		mermaidx = InfoBar.mermaidx * sx;
		mermaidy = InfoBar.mermaidy * sy;
		mermaidPosition.set(mermaidx, mermaidy);

		textSize = textSize * sy;
		for (int i = 0; i < fishIconx.length; i++) {
			fishIconx[i] = fishIconx[i] * sx;
			fishIcony[i] = fishIcony[i] * sy;
		}
	}

	public InfoBar() {
		// The sprite's size is the scaled background, placed at the top-left origin.
		super(new PointF(0, 0), InfoBar.infoBar.getWidth(), InfoBar.infoBar
				.getHeight(), ALIGN_LEFT | ALIGN_TOP);
		// Shows the plain background until the first showInfo thread finishes.
		frame = infoBar;
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface
				.create(Typeface.SANS_SERIF, Typeface.BOLD));
		// With centered text, scorex and mermaidx are the midpoints of the numbers.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.YELLOW);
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
	}

	@Override
	public void resume() {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void recycle() {
	}

	public void showInfo(GameFactory.GameRecord gr) {
		// Each call starts a new thread; every thread draws through its own canvas and the shared
		// paint.
		new Thread(new ShowInfo(gr.totalScores, gr.mermaids, gr.sharkLifes))
				.start();
	}

	private class ShowInfo implements Runnable {
		private long scores = 0;
		private long mermaid = 0;
		/**
		 * The default is always replaced by the constructor argument.
		 */
		private int hp = 3;

		public ShowInfo(long scores, long mermaid, int hp) {
			this.scores = scores;
			this.mermaid = mermaid;
			this.hp = hp;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Drawing happens on a new bitmap, so frame moves from the old image to a finished one
			// in a single assignment.
			Bitmap bmp = Bitmap.createBitmap(infoBar.getWidth(), infoBar
					.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(infoBar, 0, 0, paint);
			canvas.drawText(scores + "", scorex, scorey, paint);
			canvas.drawText(mermaid + "", mermaidx, mermaidy, paint);
			// Clamps to the three icon slots; e.g. hp 5 draws 3 icons, hp 1 draws one in the first
			// slot, and 0 or less draws none.
			int h = hp < 3 ? hp : 3;
			for (int i = 0; i < h; i++) {
				canvas.drawBitmap(icon, fishIconx[i], fishIcony[i], paint);
			}
			frame = bmp;
		}
	}
}
