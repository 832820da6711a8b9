package com.jalvotix.game;

import android.app.Activity;

import java.util.List;

/**
 * 模拟动画状态监听接口
 */
public interface SimulateStatusListener {
	/**
	 * 获取当前状态
	 * @param activity
	 * @param view
	 * @param sprites
	 */
	void status(Activity activity, SimulateView view, List<Sprite> sprites);
}
