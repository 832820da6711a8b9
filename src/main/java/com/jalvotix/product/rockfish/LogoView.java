/*
 * Plays a splash sequence whose steps are driven by status, which LogoViewThread advances every
 * 100 ms. Status 1 and 2 show a frame chosen by imageIndex, status 3 shows the background at
 * background2Y, and status 4 tells MainActivity to open the process view. TutorialThread only
 * redraws: it locks the canvas, calls onDraw, posts the frame, and sleeps. Both threads read and
 * write the same package fields of this view.
 */
package com.jalvotix.product.rockfish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LogoView extends SurfaceView implements SurfaceHolder.Callback {
	MainActivity activity;
	Paint paint;
	Paint paint2;
	public static int Width = 320;
	public static int Height = 533;
	Bitmap background;
	int alpha;
	int backgroundY;
	int background2Y;
	Bitmap image1;
	Bitmap image2;
	Bitmap image3;
	Bitmap image4;
	Bitmap image5;
	Bitmap image6;
	Bitmap image7;
	int imageIndex = 0;
	int status;
	MainActivity main;
	private TutorialThread thread;

	private LogoViewThread logoViewThread;

	public LogoView(MainActivity activity) {
		super(activity);
		this.activity = activity;
		status = 1;
		alpha = 255;
		// LogoViewThread adds 8 per tick and leaves status 1 once backgroundY exceeds 80. From
		// -200 that takes 36 ticks, about 3.6 s. During that time imageIndex stays 0.
		backgroundY = -200;
		// Status 3 ends when background2Y passes 0. From -550 in steps of 8 that takes 69 ticks
		// and ends at 2, so the background slides down for about 6.9 s.
		background2Y = -550;
		getHolder().addCallback(this);
		thread = new TutorialThread(getHolder(), this);
		logoViewThread = new LogoViewThread(this);
		initBitmap();
	}

	/**
	 * Decodes each bitmap once. onDraw draws them unscaled at the top-left corner.
	 */
	public void initBitmap() {
		paint = new Paint();
		paint2 = new Paint();
		background = BitmapFactory.decodeResource(getResources(),R.drawable.background);
		image1 = BitmapFactory.decodeResource(getResources(),R.drawable.image1);
		image2 = BitmapFactory.decodeResource(getResources(),R.drawable.image2);
		image3 = BitmapFactory.decodeResource(getResources(),R.drawable.image3);
		image4 = BitmapFactory.decodeResource(getResources(),R.drawable.image4);
		image5 = BitmapFactory.decodeResource(getResources(),R.drawable.image5);
		image6 = BitmapFactory.decodeResource(getResources(),R.drawable.image6);
		image7 = BitmapFactory.decodeResource(getResources(),R.drawable.image7);

	}
	 /**
	  * Replaces background with a fresh decode and draws it stretched so that its width and height
	  * match the display metrics on their own axes.
	  */
	 public void drawBackground(Canvas canvas) {
			background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
			int w = background.getWidth();
			int h = background.getHeight();
			int phoneWidth = activity.metrics.widthPixels;
			int phoneHeight = activity.metrics.heightPixels;
			float scaleWidth = (float) phoneWidth / w;
			float scaleHeight = (float) phoneHeight / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(background,matrix, new Paint());

		}
	public void onDraw(Canvas canvas) {
		// Black fill first, so any imageIndex outside 0 to 7 leaves only black, as does any status
		// other than 1 to 4.
		canvas.drawColor(Color.BLACK);
		// imageIndex is an int, so each range means imageIndex == n. imageIndex = 0 shows image7,
		// and imageIndex = 1..7 shows image1..image7.
		if (status == 1 || status == 2) {

			if (imageIndex == 0) {
				canvas.drawBitmap(image7, 0, 0, paint);
			} else if (imageIndex > 0 && imageIndex <= 1) {
				canvas.drawBitmap(image1, 0, 0, paint);
			} else if (imageIndex > 1 && imageIndex <= 2) {
				canvas.drawBitmap(image2, 0, 0, paint);
			} else if (imageIndex > 2 && imageIndex <= 3) {
				canvas.drawBitmap(image3, 0, 0, paint);
			} else if (imageIndex > 3 && imageIndex <= 4) {

				canvas.drawBitmap(image4, 0, 0, paint);
			} else if (imageIndex > 4 && imageIndex <= 5) {
				canvas.drawBitmap(image5, 0, 0, paint);
			} else if (imageIndex > 5 && imageIndex <= 6) {
				canvas.drawBitmap(image6, 0, 0, paint);
			} else if (imageIndex > 6 && imageIndex <= 7) {
				canvas.drawBitmap(image7, 0, 0, paint);
			}
		} else if (status == 3) {

			// alpha is 255 from the constructor, so the background is drawn fully opaque.
			paint.setAlpha(alpha);
			// With launchStep at 1, a re-created MainActivity hands off to StartupActivity instead of
			// replaying this splash.
			MainActivity.launchStep = 1;
			canvas.drawBitmap(background, 0, background2Y, paint);
		} else if (status == 4) {

			// Sent on every redraw while status is 4, until MainActivity replaces the content view
			// and this surface is destroyed.
			activity.myHandler.sendEmptyMessage(2);

		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Two threads start here: one redraws every 100 ms, and LogoViewThread advances status,
		// imageIndex and the Y offsets. When the surface comes back, the redraw thread, which ended
		// with it, is replaced, and LogoViewThread, which never stops, goes on.
		if (thread.getState() != Thread.State.NEW) {
			thread = new TutorialThread(getHolder(), this);
		}
		thread.setFlag(true);
		thread.start();
		if (logoViewThread.getState() == Thread.State.NEW) {
			logoViewThread.setFlag(true);
			logoViewThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Only the redraw thread is stopped. LogoViewThread keeps changing status while the
		// surface is gone, so the sequence may be further along when drawing resumes.
		thread.setFlag(false);
		while (retry) {
			try {
				thread.join();
				retry = false;

			} catch (InterruptedException e) {
			}
		}

	}

	class TutorialThread extends Thread {

		/**
		 * 100 ms between redraws, the same as the tick of LogoViewThread.
		 */
		private int span = 100;
		private volatile boolean flag = false;
		private SurfaceHolder surfaceHolder;
		private LogoView logoView;

		public TutorialThread(SurfaceHolder surfaceHolder, LogoView logoView) {
			this.surfaceHolder = surfaceHolder;
			this.logoView = logoView;

		}

		public void setFlag(boolean flag) {
			this.flag = flag;

		}

		public void run() {
			Canvas c;
			while (flag) {
				c = null;
				try {
					// lockCanvas can return null, so the finally block posts only a canvas it
					// actually got.
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						logoView.onDraw(c);
					}

				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				try {
					Thread.sleep(span);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}

}
