/*
 * Shows an info screen over a scrolling background and returns to the main menu when its
 * bottom-right corner is tapped. The constructor registers this view as its own surface callback
 * and prepares a TutorialThread. surfaceCreated starts that thread and surfaceDestroyed stops it
 * and waits for it to end. On each pass the thread locks the canvas, calls onDraw, posts the
 * frame, then shifts the two background offsets. onDraw also stores the canvas size in Width and
 * Height, which the touch test reads.
 */
package com.jalvotix.product.rockfish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AboutView extends SurfaceView implements SurfaceHolder.Callback {
	Paint paint = new Paint();
	String familyName = "宋体";
     Typeface font = Typeface.create(familyName, Typeface.BOLD);
     public int Width;
	    public int Height;
	Bitmap ground;
	/**
	 * startX1 and startX2 are the left edges of two copies of ground, and they start 320 px apart.
	 */
	int startX1 = 0;
	int startX2 = 320;
	 private TutorialThread thread;  
	 MainActivity activity;
	public AboutView(MainActivity activity) {
		super(activity);
		this.activity=activity;
		getHolder().addCallback(this);
		  thread=new TutorialThread(getHolder(),this);  
		  ground=BitmapFactory.decodeResource(getResources(), R.drawable.ground);
	}
	 /**
	  * Decodes the resource again on every call, replacing ground, and stretches it to the display
	  * size taken from activity.metrics. The x and y scales are independent, so a 320 px wide
	  * image on a 480 px screen gets an x scale of 1.5 whatever the y scale is.
	  */
	 public void drawBackground(Canvas canvas) {
			ground = BitmapFactory.decodeResource(getResources(), R.drawable.ground);
			int w = ground.getWidth();
			int h = ground.getHeight();
			int phoneWidth = activity.metrics.widthPixels;
			int phoneHeight = activity.metrics.heightPixels;
			float scaleWidth = (float) phoneWidth / w;
			float scaleHeight = (float) phoneHeight / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(ground,matrix, new Paint());

		}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread runs once, so a surface created again (the app back from the background) gets a
		// new one. The flag is set before start(), because run() exits as soon as it reads false.
		if (thread.getState() != Thread.State.NEW) {
			thread = new TutorialThread(getHolder(), this);
		}
		thread.setFlag(true);
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry=true;
		  thread.setFlag(false);
		  // Retries join() after each interrupt, so this method returns only once the thread has
		  // left its loop and no longer draws on the surface being destroyed.
		  while(retry){
			  try {
				thread.join();
				retry=false;
			} catch (InterruptedException e) {
			}
		  }
	}
	class TutorialThread extends Thread {

		/**
		 * Pause in ms after each frame; with the 2 px step, startX1 needs 160 frames, at least 8
		 * s, to go from 0 to -320.
		 */
		private int span = 50;
		private volatile boolean flag = false;
		private SurfaceHolder surfaceHolder;
		private AboutView aboutView;

		public TutorialThread(SurfaceHolder surfaceHolder, AboutView aboutView) {
			this.surfaceHolder = surfaceHolder;
			this.aboutView = aboutView;

		}

		public void setFlag(boolean flag) {
			this.flag = flag;

		}

		public void run() {
			Canvas c;
			while (flag) {
				c = null;
				try {
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						aboutView.onDraw(c);
					}

				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				  // The wrap tests use ==, so they are hit only because the start values and the
				  // step are all even: startX1 runs 0, -2, ..., -320 and then jumps to 320.
				  startX1-=2;
		   	      startX2-=2;
		   	      
		   	      if(startX1==-320){
		   	    	  startX1=320;
		   	      }
		   	      if(startX2==-320){
		   	    	 startX2=320;
		   	      }
				try {
					Thread.sleep(span);
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	
	}
	@Override
	public void onDraw(Canvas canvas) {
		paint.setTypeface(font);
		paint.setTextSize(18);
		  canvas.drawBitmap(ground, startX1, 0, paint);
	      canvas.drawBitmap(ground,startX2, 0, paint);
	      Width=canvas.getWidth();
			//当前绘制区域的高
			Height=canvas.getHeight();
		paint.setColor(Color.BLACK);	
		canvas.drawText("示例工作室", canvas.getWidth() / 2 - 140, canvas
				.getHeight() / 2 - 40, paint);
		canvas.drawText("客服电话:000-00000000-000", canvas.getWidth() / 2 - 140, canvas
				.getHeight() / 2, paint);
		canvas.drawText("客服信箱:support@mail.example", canvas.getWidth() / 2 - 140, canvas
				.getHeight() / 2+40, paint);
		paint.setColor(Color.WHITE);
		// The label is drawn white, then red 1 px right and down, so the white shows as an edge.
		canvas.drawText("返回", canvas.getWidth()
				- 40, canvas.getHeight() - 10, paint);
		paint.setColor(Color.RED);
		canvas.drawText("返回", canvas.getWidth()
				- 39, canvas.getHeight() - 9, paint);
		

	}
	 public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				double x = event.getX();
				double y = event.getY();
				// The hit area is the 100 x 100 px square at the bottom-right that holds the
				// label. Message 1 makes MainActivity show the main menu. Width and Height stay 0
				// until the first frame is drawn, so no touch inside the view matches before that.
				if (x > Width - 100 && x < Width && y > Height - 100 && y < Height) {
					Message msg1 = activity.myHandler.obtainMessage(1);
					activity.myHandler.sendMessage(msg1);

				}
		
				

			}
			
			return super.onTouchEvent(event);
		}

}
