/*
 * A full-screen background sprite. createFishJar decodes the drawable for the chosen background,
 * stretches it to the screen size, and sets it as the frame at the top-left. It ignores input, and
 * its lifecycle methods do nothing except recycle, which frees the bitmap.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.jalvotix.game.Global;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;

/**
 * Fish jar background
 *
 */
public class FishJar extends Sprite {
	
	// background type
	public enum BackGround{
		River,
		Sea,
		Spole;
	}

	public static FishJar createFishJar(BackGround backGround) {
		Bitmap bg = null;
		
		switch(backGround) {
		case River:
			Bitmap originalRiverBg = BitmapFactory.decodeResource(Global.resources, 
					R.drawable.river_bg);
			// Scaling uses no filtering and ignores the aspect ratio, so the image fills the
			// screen exactly.
			bg = Bitmap.createScaledBitmap(originalRiverBg, 
					Global.screenWidth, Global.screenHeight, false);
			break;
		case Sea:
			Bitmap originalSeaBg = BitmapFactory.decodeResource(Global.resources, 
					R.drawable.sea_bg);
			bg = Bitmap.createScaledBitmap(originalSeaBg, 
					Global.screenWidth, Global.screenHeight, false);
			break;
		case Spole:
			Bitmap originalSpoleBg = BitmapFactory.decodeResource(Global.resources, 
					R.drawable.spole_bg);
			bg = Bitmap.createScaledBitmap(originalSpoleBg, 
					Global.screenWidth, Global.screenHeight, false);
			break;
		}
		
		FishJar result = new FishJar(backGround);
		result.frame = bg;
		
		return result;
	}
	
	private FishJar(BackGround backGround) {
		super(new PointF(0, 0), Global.screenWidth, Global.screenHeight, ALIGN_LEFT | ALIGN_TOP);
	}
	
	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	protected boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void start() {
		// Do nothing here
		
	}

	@Override
	public void stop() {
		// Do nothing here
		
	}

	@Override
	public void resume() {
		// Do nothing here
		
	}

	@Override
	public void pause() {
		// Do nothing here
		
	}

	@Override
	public void recycle() {
		// This frees the bitmap's pixel memory, so the sprite must not be drawn afterward.
		frame.recycle();
	}

}
