/*
 * Draws a help screen in the same way as the about screen: a repaint thread scrolls two copies of
 * the ground bitmap leftward behind fixed text. Tapping the bottom-right corner asks MainActivity
 * for the main menu. The view owns one TutorialThread at a time, started by surfaceCreated and
 * joined by surfaceDestroyed. onDraw runs on that thread and records the canvas size for
 * onTouchEvent.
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

public class HelpView extends SurfaceView implements SurfaceHolder.Callback {
	Paint paint = new Paint();
	String familyName = "宋体";
     Typeface font = Typeface.create(familyName, Typeface.BOLD);
     public int Width;
	    public int Height;
	Bitmap ground;
	/**
	 * Left edges of the two background copies, offset by 320 px at the start and moved together by
	 * the thread.
	 */
	int startX1 = 0;
	int startX2 = 320;
	 private TutorialThread thread;  
	 MainActivity activity;
	public HelpView(MainActivity activity) {
		super(activity);
		this.activity=activity;
		getHolder().addCallback(this);
		  thread=new TutorialThread(getHolder(),this);  
		  ground=BitmapFactory.decodeResource(getResources(), R.drawable.ground);
	}
	 /**
	  * Reloads ground from resources on each call and scales it to widthPixels by heightPixels of
	  * the activity's metrics. For example, a 320 x 480 bitmap on a 640 x 960 display is scaled by
	  * 2 on both axes.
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
		// A thread runs once, so a surface created again gets a new one. run() loops only while the
		// flag is true, so it has to be set before the thread starts.
		if (thread.getState() != Thread.State.NEW) {
			thread = new TutorialThread(getHolder(), this);
		}
		thread.setFlag(true);
		thread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry=true;
		  // Clearing the flag ends run() at its next loop check. The join loop ignores interrupts,
		  // so this call blocks until that frame and its sleep are done.
		  thread.setFlag(false);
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
		 * Milliseconds between frames; the background moves 2 px per frame.
		 */
		private int span = 50;
		private volatile boolean flag = false;
		private SurfaceHolder surfaceHolder;
		private HelpView helpView;

		public TutorialThread(SurfaceHolder surfaceHolder, HelpView helpView) {
			this.surfaceHolder = surfaceHolder;
			this.helpView = helpView;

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
						helpView.onDraw(c);
					}

				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				 startX1-=2;
		   	      startX2-=2;
		   	      
		   	      // Each offset wraps to 320 when it reaches exactly -320. startX2 starts at 320
		   	      // and takes 320 steps of 2 to get there.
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
		canvas.drawText("这里是帮助", canvas.getWidth() / 2 - 140, canvas
				.getHeight() / 2 - 40, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText("返回", canvas.getWidth()
				- 40, canvas.getHeight() - 10, paint);
		// Second copy of the label, 1 px right and down from the white one, giving a two-tone
		// look.
		paint.setColor(Color.RED);
		canvas.drawText("返回", canvas.getWidth()
				- 39, canvas.getHeight() - 9, paint);
	}
	 public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				double x = event.getX();
				double y = event.getY();
				// Touches inside the 100 px square at the bottom-right send message 1, and
				// MainActivity then shows the main menu. Before the first onDraw, Width and Height
				// are 0 and the test fails for every touch in the view.
				if (x > Width - 100 && x < Width && y > Height - 100 && y < Height) {
					Message msg1 = activity.myHandler.obtainMessage(1);
					activity.myHandler.sendMessage(msg1);

				}
		
				

			}
			
			return super.onTouchEvent(event);
		}

}
