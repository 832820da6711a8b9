/*
 * Base activity that asks for a full-screen window with no title bar, and on create stores the
 * screen size, centre point and Resources in Global's static fields. Subclasses must call
 * super.onCreate before they read those fields.
 */
package com.jalvotix.game;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 游戏顶级父Activity类
 */
public class GameActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//得到屏幕分辨率
		DisplayMetrics displayMeterics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMeterics);
		Global.screenWidth =  displayMeterics.widthPixels;
	    Global.screenHeight = displayMeterics.heightPixels;
	    Global.resources = getResources();
	    // A right shift by one halves each size, so a 480x800 screen gives a centre of (240, 400).
	    Global.screenCenter = new Point(Global.screenWidth>>1, Global.screenHeight>>1);
	}
}
