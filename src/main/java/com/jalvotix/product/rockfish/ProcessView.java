/*
 * Draws a loading screen on a SurfaceView from its own thread. TutorialThread repeatedly locks the
 * surface canvas, calls onDraw, posts the canvas, then adds 5 to process and sleeps 100 ms. While
 * process is below 100, onDraw draws animated loading text and two fish images that move right as
 * process grows. From 100 on, only the two backgrounds are drawn, and for type 1 the thread
 * scrolls them down until it sends a message to the activity's handler. surfaceCreated starts the
 * thread, and surfaceDestroyed stops it and waits for it to end.
 */
package com.jalvotix.product.rockfish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 进度条类    
 */
public class ProcessView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Replaced in surfaceCreated when the previous thread has already run, so after each
	 * surfaceCreated it refers to the thread that is drawing now.
	 */
	private TutorialThread thread;
	/**
	 * Set by the caller; only 1 gets the scroll-away and handler message once loading reaches 100,
	 * and 2 adds nothing.
	 */
	int type;
	MainActivity activity;
	/**
	 * Loading percentage, raised by 5 on each 100 ms tick of the drawing thread, so it reaches 100
	 * after 20 ticks, about 2 seconds; it keeps rising past 100.
	 */
	int process=0;
	Bitmap processBitmap;
	Bitmap processBackground;
	Bitmap y1;
	Bitmap y2;
	Bitmap x1;
	Bitmap x2;
	Bitmap background;
	Bitmap processback;
	/**
	 * Field initialisers run during construction, before the view is laid out, so these positions
	 * are fixed then and later size changes do not move the bar.
	 */
	int startX=getWidth();
	int startY=getHeight()+400;
	int frameIndex=0;
	/**
	 * Vertical offsets of the two backgrounds; processback starts 420 px above the top and both
	 * move down 6 px per tick after loading, so processback reaches 0 after 70 ticks.
	 */
	int background2Y=0;
	int background1Y=-420;
	Paint paint;
    public interface Tt{
		 public void tt();
	}  
	
	/**
	 * The activity is kept so the drawing thread can reach its handler; the thread is created here
	 * but only started in surfaceCreated.
	 */
	public ProcessView(MainActivity activity,int type) {
		super(activity);
		this.activity=activity;
		getHolder().addCallback(this);
		// 创建一个专属的绘图线程
		thread = new TutorialThread(getHolder(), this);
		this.type=type;
		initBitmap();
	}
	
	// 初始化图片
    public void initBitmap(){  
    	// All images are decoded once here, on the constructing thread, and reused for every
    	// frame.
    	paint=new Paint();  //定义画笔
		paint.setTextSize(22);  //文字大小为22
		//用BitmapFactory的decodeResource方法把资源文件里面的图片转换成bitmap
		processBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.progress);	
		processBackground= BitmapFactory.decodeResource(getResources(),
				R.drawable.processbackground
				);		
		y1=BitmapFactory.decodeResource(getResources(),
				R.drawable.y1
				);
		y2=BitmapFactory.decodeResource(getResources(),
				R.drawable.y2
				);
		x1=BitmapFactory.decodeResource(getResources(),
				R.drawable.x1
				);	
		x2=BitmapFactory.decodeResource(getResources(),
				R.drawable.x2
				);	
		background=BitmapFactory.decodeResource(getResources(),
				R.drawable.background
				);	
		processback=BitmapFactory.decodeResource(getResources(),
				R.drawable.processback
				);
    }
    
    
	/**
	 * Called from TutorialThread on the locked canvas rather than through view invalidation, about
	 * every 100 ms; each call also advances frameIndex.
	 */
	public void onDraw(Canvas canvas) {  //ondraw函数画图
		
		System.out.println("W======="+getWidth()+"H===="+getHeight());
		
		//画背景
		canvas.drawBitmap(
				background, 0, background2Y,paint);
		// Drawn after the first background so it covers it where they overlap; its y grows with
		// background1Y during the type 1 scroll.
		canvas.drawBitmap(processback, 0, background1Y,paint);

		if(frameIndex==0) {  				
			paint.setColor(Color.WHITE);  //画笔换颜色
			//画鱼
			if(process<100){   //如果过程小于100，那么加载中，根据进度画鱼，画进度
				// Text x is the middle of the progress bitmap, and y sits 80 px below its bottom.
				canvas.drawText("加载中", startX+processBitmap.getWidth()/2, startY+processBitmap.getHeight()+80, paint);
				
				// Fish x moves by process times the progress bitmap width divided by 100 in
				// integer math; with width 250 the step is 2 px, so at process 50 x is
				// startX-40+100.
				canvas.drawBitmap(
						y1, startX-40+process*(processBitmap.getWidth()/100), startY-40,
						paint);
				
				canvas.drawBitmap(
						x1, startX+80+process*(processBitmap.getWidth()/100), startY-10,
						paint);
				
				
			}
			
		}
		else if(frameIndex==1) {  
			paint.setColor(Color.WHITE);
			if(process<100){
				canvas.drawText("加载中.", startX+processBitmap.getWidth()/2, startY+processBitmap.getHeight()+80, paint);
				
				canvas.drawBitmap(
						y2, startX-40+process*(processBitmap.getWidth()/100), startY-40,
						paint);
				
				canvas.drawBitmap(
						x2, startX+80+process*(processBitmap.getWidth()/100), startY-10,
						paint);
			}
			
		}
		else if(frameIndex==2){
			paint.setColor(Color.WHITE);
			if(process<100){
				canvas.drawText("加载中..", startX+processBitmap.getWidth()/2, startY+processBitmap.getHeight()+80, paint);
				
				
				canvas.drawBitmap(
						y1, startX-40+process*(processBitmap.getWidth()/100), startY-40,
						paint);
				
				canvas.drawBitmap(
						x1, startX+80+process*(processBitmap.getWidth()/100), startY-10,
						paint);
				
			}
		}else {
			paint.setColor(Color.WHITE);
			if(process<100){
				canvas.drawText("加载中...", startX+processBitmap.getWidth()/2, startY+processBitmap.getHeight()+80, paint);
				 
				
				canvas.drawBitmap(
						y2, startX-40+process*(processBitmap.getWidth()/100), startY-40,
						paint);
				
				canvas.drawBitmap(
						x2, startX+80+process*(processBitmap.getWidth()/100), startY-10,
						paint);
				
			}
		}

		// frameIndex cycles 0..3, alternating the y1/x1 and y2/x2 frames and adding one dot per frame.
		frameIndex=(frameIndex+1)%4;
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread runs once, so a surface created again gets a new one.
		if (thread.getState() != Thread.State.NEW) {
			thread = new TutorialThread(getHolder(), this);
		}
		// 进程标志为true
		thread.setFlag(true);
		// 启动线程
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag first lets run leave its loop after the current tick; join is retried
		// after an interrupt, so this returns only once the thread has ended and no longer locks
		// the destroyed surface's canvas.
		boolean retry = true;
		thread.setFlag(false);
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * 自定义的绘图线程
	 */
	class TutorialThread extends Thread {

		private SurfaceHolder surfaceHolder;
		// 自定义画图视图
		private ProcessView processView;
		// 是否运行
		private volatile boolean flag = false;
		// 间隔时间
		private int span = 100;

		public TutorialThread(SurfaceHolder surfaceHolder,
					  ProcessView processView) {
			this.surfaceHolder = surfaceHolder;
			this.processView = processView;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			// flag is volatile, so a false set by surfaceDestroyed on the UI thread is seen here
			// at the next check.
			while (flag) {
				Canvas c = null;
				try {
					// 锁定整个画布，在内存要求比较高的情况下，建议参数不要为null
					c = surfaceHolder.lockCanvas(null);
					
					synchronized (surfaceHolder) {
						// 重绘画面
						processView.onDraw(c);
						
					}
				} finally {
					// lockCanvas returns null when the surface is not ready; only a canvas that
					// was locked may be posted back.
					if (c != null) {
						// 更新屏幕显示内容
						surfaceHolder.unlockCanvasAndPost(c);
					}			
				}
				// Checked before this tick's increment of 5, so the scroll starts one tick after
				// process first reaches 100.
				if(process>=100){
					if(processView.type == 1){
						background2Y=background2Y+6;
						background1Y=background1Y+6;
						// Equality works because 420 is a multiple of 6; background1Y passes 0 on
						// the next tick, so message 1 goes to the activity's handler once.
						if(background1Y==0){
							background1Y=0;
							processView.activity.myHandler.sendEmptyMessage(1);
						}
						
					} else if(processView.type == 2) {
						
					}
				}
				try {
					// 推进进度并暂停span毫秒
					processView.process+=5;
					Thread.sleep(span);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}


}
