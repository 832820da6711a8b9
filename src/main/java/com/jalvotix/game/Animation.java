/*
 * Steps through a fixed array of bitmaps, one frame per next() call, in an order set by the type
 * constant: once forward or backward, looped in one direction, or bouncing between the ends.
 * reset() moves the cursor back to the start that the type needs. current() returns the last frame
 * chosen without moving it. frameIndex holds the index the next call will show, which can be one
 * past either end.
 */
package com.jalvotix.game;

import android.graphics.Bitmap;

/**
 * 动画类
 */
public class Animation {
	public static final int TYPE_FORWARD = 0;
	public static final int TYPE_REVERSE = 1;
	public static final int TYPE_FORWARD_CYCLE = 2;
	public static final int TYPE_REVERSE_CYCLE = 3;
	public static final int TYPE_CYCLE = 4;
	/**
	 * Bounces like TYPE_CYCLE but starts on the last frame moving backward: reset() sets it up as
	 * a reverse type, and next() runs it through the TYPE_CYCLE branch.
	 */
	public static final int TYPE_CREF = 5;
	public final Orientation orientation;
	public final int frameSize;
	protected Bitmap frame;
	
	private Bitmap[] frames = null;
	private int frameIndex = 0;
	private int maxIndex = 0;
	private int type = TYPE_CYCLE;//默认为循环动画
	private boolean cycleDirection = true;
	
	public Animation(Bitmap[] frames, int type, Orientation orientation) {
		this.frameSize = frames.length;
		this.orientation = orientation;
		reset(frames, type);
	}

	/**
	 * 获取当前帧
	 * @return
	 */
	public Bitmap current() {
		return frame;
	}
	
	/**
	 * 获取下一帧
	 * @return
	 */
	public Bitmap next() {
		if(frames == null) return null;
		
		switch(type) {
		case TYPE_FORWARD:
		{
			//正向播完自动停止在最后一帧
			if(frameIndex >= maxIndex) {
				// With 3 frames the calls show 0, 1, 2, then 2 again on every later call, while
				// frameIndex stays at 3, the value isFinished() tests.
				frameIndex = maxIndex;
			}
			frame = frames[frameIndex];
			frameIndex++;
		}
			break;
		case TYPE_REVERSE:
		{
			//反向播完自动停止在第一帧
			if(frameIndex <= 0) {
				frameIndex = 0;
			}
			frame = frames[frameIndex];
			frameIndex--;
		}
			break;
		case TYPE_FORWARD_CYCLE:
		{
			//正向循环播完自动跳转到第一帧循环播
			if(frameIndex > maxIndex) {
				frameIndex = 0;
			}
			frame = frames[frameIndex];
			frameIndex++;
		}
			break;
		case TYPE_REVERSE_CYCLE:
		{
			//反向循环播完自动跳转到最后一帧循环反向播
			if(frameIndex < 0) {
				frameIndex = maxIndex;
			}
			frame = frames[frameIndex];
			frameIndex--;
		}
			break;
		default:
		case TYPE_CYCLE:
		{
			//双向循环播
			if(cycleDirection&&frameIndex > maxIndex) {
				// With 3 frames the sequence is 0,1,2,2,1,0,0,1,…, because each end frame is shown
				// twice as the direction flips.
				cycleDirection = false;
				frameIndex = maxIndex;
			}
			else if(!cycleDirection&&frameIndex < 0) {
				cycleDirection = true;
				frameIndex = 0;
			}
			
			frame = frames[frameIndex];
			if(cycleDirection) {
				frameIndex++;
			}else {
				frameIndex--;
			}
		}
			break;
		}
		
		return frame;
	}

	/**
	 * 复位改变动画类型
	 * @param frames
	 * @param type
	 */
	private void reset(Bitmap[] frames,int type) {
		this.frames = frames;
		// A zero-length array gives -1 here and reset() then throws on frames[0], so frames must
		// hold at least one bitmap.
		this.maxIndex = frames.length - 1;
		this.type = type;
		
		reset();
	}
	
	/**
	 * 复位重新播放
	 */
	public void reset() {
		switch(type) {
		case TYPE_REVERSE:
		case TYPE_REVERSE_CYCLE:
		case TYPE_CREF:
		{
			frameIndex = maxIndex;
			frame = frames[frameIndex];
			cycleDirection = false;
		}break;
		default:
		case TYPE_FORWARD:
		case TYPE_FORWARD_CYCLE:
		case TYPE_CYCLE:
		{
			frameIndex = 0;
			// frame is set here too, so current() has a bitmap before the first next(), which
			// returns this same frame again.
			frame = frames[frameIndex];
			cycleDirection = true;
		}break;
		}
		
		System.gc();
	}

	/**
	 * 是否播完
	 * @return
	 */
	public boolean isFinished() {
		// Only the two one-shot types can be unfinished, until next() has shown their last frame;
		// every other type reports true.
		boolean b = true;
		
		switch(type) {
		case TYPE_FORWARD:
		{
			b = frameIndex <= maxIndex? false:true; 
		}break;
		case TYPE_REVERSE:
		{
			b = frameIndex >= 0? false:true; 
		}break;
		}
		
		return b;
	}
	
	public void recycle() {
		frame = null;
		
		if(frames != null) {
			for(int i = 0;i < frames.length; i++) {
				if(!frames[i].isRecycled()) {
					frames[i].recycle();
				}
			}
		}
	}
}
