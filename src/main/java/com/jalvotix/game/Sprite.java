package com.jalvotix.game;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 模拟动画精灵抽象类
 */
public abstract class Sprite {
	/**
	 * 水平居中对齐
	 */
	public static final int ALIGN_HCENTER = 0x01;
	
	/**
	 * 垂直居中对齐
	 */
	public static final int ALIGN_VCENTER = 0x02;
	
	/**
	 * 左对齐
	 */
	public static final int ALIGN_LEFT = 0x04;
	
	/**
	 * 右对齐
	 */
	public static final int ALIGN_RIGHT = 0x08;
	
	/**
	 * 顶部对齐
	 */
	public static final int ALIGN_TOP = 0x10;
	
	/**
	 * 底部对齐
	 */
	public static final int ALIGN_BOTTOM = 0x20;
	
	/**
	 * 锚点
	 */
	public final PointF position;
	
	/**
	 * 精灵宽度
	 */
	public final int width;
	
	/**
	 * 精灵高度
	 */
	public final int height;
	
	/**
	 * 对齐方式
	 */
	public final int align;
	
	/**
	 * 精灵上的动画
	 */
	protected Animation action;
	
	/**
	 * SimulateView skips a sprite whose frame is null and otherwise draws this bitmap, placed by
	 * align.
	 */
	protected Bitmap frame = null;

	/**
	 * 构造函数
	 * @param position
	 * @param width
	 * @param height
	 * @param align
	 */
	public Sprite(PointF position,int width,int height,int align) {
		// position is kept, not copied, so later changes to its x and y move the sprite on screen.
		this.position = position;
		this.width = width;
		this.height = height;
		// Align combines one horizontal and one vertical flag; with none set on an axis,
		// SimulateView centres that axis.
		this.align = align;
	}
	
	/**
	 * 获取方向
	 * @return
	 */
	protected Orientation getOrientation() {
		return action != null?action.orientation:Orientation.Unknown; 
	}
	
	/**
	 * 触摸屏
	 * @param event
	 * @return
	 */
	protected abstract boolean onTouchEvent(MotionEvent event);
	
	/**
	 * 滚动球
	 * @param event
	 * @return
	 */
	protected abstract boolean onTrackballEvent(MotionEvent event);
	
	/**
	 * 销毁精灵
	 */
	public abstract void recycle();
	
	/**
	 * 开启精灵
	 */
	public abstract void start();
	
	/**
	 * 停止精灵
	 */
	public abstract void stop();
	
	/**
	 * 恢复精灵
	 */
	public abstract void resume();
	
	/**
	 * 暂停精灵
	 */
	public abstract void pause();
}
