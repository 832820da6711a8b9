/*
 * Hosts the aquarium game screen. Each onStart builds a fresh AquariumView over the sprites of the
 * shared GameFactory aquarium, wires the factory in as the view's status listener and sprite
 * action, and starts it. onPause, onResume and onStop forward to the view's pause, resume and
 * stop. Touches go to the view, and an app-wide "ExitApp" broadcast lets close() end every
 * registered instance.
 */
package com.jalvotix.product.rockfish.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.jalvotix.game.GameActivity;
import com.jalvotix.game.SimulateView;
import com.jalvotix.product.rockfish.view.AquariumView;
import com.jalvotix.util.Util;

public class FishActivity extends GameActivity {
	/**
	 * Stays null until the first onStart; the null checks in the other lifecycle and touch methods
	 * allow for that.
	 */
	private SimulateView simulateView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any "ExitApp" broadcast finishes this activity, paused or not, until it is destroyed;
		// close() relies on this to end every activity that has registered.
		IntentFilter i = new IntentFilter();
		i.addAction("ExitApp");
		registerReceiver(broadcastReceiver, i);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(Util.TAG, "FishActivity Start");
		// A new view is built on every start, so a stop/start cycle replaces the old view rather
		// than restarting it.
		simulateView = new AquariumView(this,
				GameFactory.getInstance(this).aquarium.sprites);
		setContentView(simulateView);
		simulateView.setSimulateStatusListener(GameFactory.getInstance(this));
		simulateView.setSpriteAction(GameFactory.getInstance(this));
		simulateView.start();
	}

	@Override
	protected void onStop() {
		Log.d(Util.TAG, "FishActivity Stop");
		if (simulateView != null)
			simulateView.stop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		Log.d(Util.TAG, "FishActivity Pause");
		if (simulateView != null)
			simulateView.pause();
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(Util.TAG, "Touch Event:" + event.getX() + "-" + event.getY());
		// Touches go to the view's trackball handler, not its touch handler; the activity's own
		// handling runs only when there is no view.
		return simulateView != null ? simulateView.onTrackballEvent(event)
				: super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return super.onTrackballEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (simulateView != null)
			simulateView.resume();
	}

	/**
	 * Initialised with the instance, so it is already non-null when onCreate registers it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Every registered activity, this one included, calls finish() when the broadcast arrives;
	 * super.finish() ends this one at once without waiting for delivery.
	 */
	public void close() {
		Intent i = new Intent();
		i.setAction("ExitApp");
		sendBroadcast(i);
		super.finish();
	}
}
