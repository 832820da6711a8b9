/*
 * Single-method callback; implementers are notified through gameLoadFinish(), which takes and
 * returns nothing.
 */
package com.jalvotix.product.rockfish.controller;

public interface GameLoadListener {
	void gameLoadFinish();
}
