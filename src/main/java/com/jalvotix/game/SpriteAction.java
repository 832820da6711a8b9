package com.jalvotix.game;

import java.util.List;

/**
 * 精灵特殊行为接口
 */
public interface SpriteAction {
	/**
	 * 自定义行为
	 * 如碰撞检测
	 * @param sprites
	 */
	void action(List<Sprite> sprites);
}
