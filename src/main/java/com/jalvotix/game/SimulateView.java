/*
 * A View that draws a list of Sprite bitmaps on each frame, placing each one by its anchor point
 * and alignment bits, then draws a back-to-menu button in the bottom-right corner. A background
 * FPS thread posts a message to the handler on each pass while status is RUN. The handler calls
 * invalidate(), so onDraw runs the optional SpriteAction, draws, then calls the status listener.
 * Call init() with the sprites, then start(), which leaves the view paused until resume(). stop()
 * ends the thread and unregisters the accelerometer listener.
 */
package com.jalvotix.game;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.jalvotix.product.rockfish.MainActivity;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.product.rockfish.StartupActivity;
import com.jalvotix.util.Util;

import java.util.List;

/**
 * 模拟动画基本承载类
 */
public abstract class SimulateView extends View {
	private static final int STATUS_STOP = 0;
	private static final int STATUS_RUN = 1;
	private static final int STATUS_PAUSE = 2;

	/**
	 * volatile so the FPS thread sees the status written by start(), stop(), pause() and resume()
	 * on other threads.
	 */
	private volatile int status = STATUS_STOP;
	private SimulateStatusListener simulateStatusListener = null;
	private SpriteAction spriteAction = null;
	private List<Sprite> sprites = null;
	private Thread fpsThread = null;
	private Paint framePaint = new Paint();
	
	private Activity activity = null;
	/**
	 * Holds the last sprite that start() registered as an accelerometer listener; stop()
	 * unregisters this one.
	 */
	private SensorListener sensorListener = null;
	 
	public SimulateView(Activity activity) {
		super(activity);
			
		this.activity = activity;
	}
	
	/**
	 * 初始化需要精灵的集合
	 * @param sprites
	 */
	public void init(List<Sprite> sprites) {
		this.sprites = sprites;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//精灵特殊行为自定义
		if(spriteAction != null) {
			spriteAction.action(sprites);
		}
		
		//绘制模拟动画精灵
		if(sprites != null) {
			float drawX = 0;
			float drawY = 0;
			
			for(Sprite sprite:sprites) {
				if(sprite.frame == null) continue;
				
				//水平锚点位置
				if((sprite.align & Sprite.ALIGN_HCENTER) == Sprite.ALIGN_HCENTER) {
					// HCENTER is tested first, so bits with both HCENTER and LEFT set still
					// centre; for example x 100 and width 40 give drawX 80.
					drawX = sprite.position.x - (sprite.width>>1);
				}else if((sprite.align & Sprite.ALIGN_LEFT) == Sprite.ALIGN_LEFT) {
					drawX = sprite.position.x;
				}else if((sprite.align & Sprite.ALIGN_RIGHT) == Sprite.ALIGN_RIGHT) {
					drawX = sprite.position.x - sprite.width;
				}else {//默认水平居中
					drawX = sprite.position.x - (sprite.width>>1);
				}

				//垂直锚点位置
				if((sprite.align & Sprite.ALIGN_VCENTER) == Sprite.ALIGN_VCENTER) {
					drawY = sprite.position.y - (sprite.height>>1);
				}else if((sprite.align & Sprite.ALIGN_TOP) == Sprite.ALIGN_TOP) {
					drawY = sprite.position.y;
				}else if((sprite.align & Sprite.ALIGN_BOTTOM) == Sprite.ALIGN_BOTTOM) {
					drawY = sprite.position.y - sprite.height;
				}else { //默认垂直居中
					drawY = sprite.position.y - (sprite.height>>1);
				}
				
				canvas.drawBitmap(sprite.frame, drawX, drawY, framePaint);
			}
		}
		
		if(simulateStatusListener != null) {
			simulateStatusListener.status(activity, this, sprites);
		}
		
		// Decoded once on first draw and painted after the sprites, so it sits on top of them, in
		// the bottom-right corner where onTouchEvent looks for it.
		if(backMainMenu == null){
			backMainMenu = BitmapFactory.decodeResource(getResources(),
					R.drawable.backmainmenu);
		}
		if (backMainMenu != null){
			canvas.drawBitmap(backMainMenu, getWidth() - backMainMenu.getWidth(),
					getHeight() - backMainMenu.getHeight(), null);
		}
	}
	Bitmap backMainMenu;
	/**
	 * 开启模拟动画
	 */
	public void start() {
		// Setting STOP first makes any FPS thread from an earlier start() leave its loop, and the
		// wait below lets it end before a new one is created.
		status = STATUS_STOP;
		
		while(fpsThread != null && fpsThread.isAlive()) {
			Util.sleep(20);
		}
		
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				if(sprite instanceof SensorListener) {
					SensorManager sm = (SensorManager)activity.getSystemService(Service.SENSOR_SERVICE);
					sensorListener = (SensorListener)sprite;
					sm.registerListener(sensorListener,SensorManager.SENSOR_ACCELEROMETER,SensorManager.SENSOR_DELAY_GAME);
				}
				sprite.start();
			}
		}
		
		// The new thread starts in PAUSE, so it sends no redraws until resume() sets RUN.
		status = STATUS_PAUSE;
		fpsThread = new Thread(new FPS());
		fpsThread.start();
	}
	
	/**
	 * 停止模拟动画
	 */
	public void stop() {
		
		if(sensorListener != null) {
			SensorManager sensorManager = 
				(SensorManager)activity.getSystemService(Service.SENSOR_SERVICE); 
			sensorManager.unregisterListener(sensorListener); 
		}
		
		status = STATUS_STOP;
		// Waits, as start() does, for the thread to exit at its next status check, so that a start()
		// right after this one never leaves it running beside a new one.
		while(fpsThread != null && fpsThread.isAlive()) {
			Util.sleep(20);
		}
		fpsThread = null;
		
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				sprite.stop();
			}
		}
		
		System.gc();
	}
	
	/**
	 * 恢复模拟动画运行
	 */
	public void resume() {
		// Sprites resume before status becomes RUN, so the first redraw after this finds them
		// already resumed.
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				sprite.resume();
			}
		}
		
		status = STATUS_RUN;
	}
	
	/**
	 * 暂停模拟动画运行
	 */
	public void pause() {
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				sprite.pause();
			}
		}
		
		status = STATUS_PAUSE;
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		boolean ret = false;
		
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				// Stops at the first sprite that consumes the trackball event; later sprites never
				// see it.
				ret = sprite.onTrackballEvent(event);
				
				if(ret) break;
			}
		}
		
		return ret;
	}
	/**
	 * Built once, from the view's context, when the view is constructed; the same Intent and empty
	 * Bundle are reused on every tap of the button.
	 */
	Intent intent=new Intent(this.getContext(),
			MainActivity.class);
	Bundle bundle=new Bundle();
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			double x = event.getX();
			double y =event.getY();		
			
			// The hit area is the bottom-right corner, the size of backMainMenu, with its edges
			// excluded.
			if((x > this.getWidth() - backMainMenu.getWidth() && x < this.getWidth())
					&& (y > this.getHeight() - backMainMenu.getHeight() && y < this
							.getHeight())){
				// Sets the static StartupActivity.toMainMenu flag, then opens MainActivity from
				// the hosting activity.
				StartupActivity.toMainMenu = true;
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
		// A touch requests a redraw even while paused, and every sprite gets the event whether or
		// not the button was hit; ret is true if any sprite handled it.
		postInvalidate();
		boolean ret = false;
		
		if(sprites != null) {
			for(Sprite sprite:sprites) {
				ret |= sprite.onTouchEvent(event);
			}
		}
		
		return ret;
	}

	/**
	 * 设置自定义动作
	 * @param spriteAction
	 */
	public void setSpriteAction(SpriteAction spriteAction) {
		this.spriteAction = spriteAction;
	}

	/**
	 * 模拟状态打印
	 * @param simulateStatusListener
	 */
	public void setSimulateStatusListener(
			SimulateStatusListener simulateStatusListener) {
		this.simulateStatusListener = simulateStatusListener;
	}
	
	/**
	 * 定时触发重绘的线程
	 */
	private class FPS implements Runnable {
		/*
		 * (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			while(status != STATUS_STOP) {
				if(status == STATUS_RUN) {
					// Sends only while RUN; in PAUSE the loop keeps sleeping each pass until STOP
					// ends it.
					handler.sendEmptyMessage(0);
				}
				
				Util.sleep(Global.minFpsGene);
			}
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the view, so invalidate() runs there and
	 * not on the FPS thread.
	 */
	private Handler handler = new Handler() {
		/*
		 * (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			SimulateView.this.invalidate();
		}
	};
}
