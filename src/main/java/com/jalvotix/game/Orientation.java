/*
 * Facing directions an Animation carries; Sprite reports Unknown when it has none.
 */
package com.jalvotix.game;

/**
 * 方向枚举类
 */
public enum Orientation {
	Unknown, Left, Right, FaceToU;
}
