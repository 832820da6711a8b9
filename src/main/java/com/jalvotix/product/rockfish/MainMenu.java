/*
 * Draws the main menu, four button bitmaps placed around the centre of the processback image, and
 * maps a tap on each to an action. Start finishes MainActivity through the listener and then
 * starts MainActivity again. About and help post messages 3 and 4 to MainActivity's handler. Quit
 * closes the app through main.close(). onDraw and onTouchEvent use the same offsets, so moving a
 * button means changing both.
 */
package com.jalvotix.product.rockfish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class MainMenu extends View{
	Paint paint = new Paint();
	 String familyName = "宋体";
     Typeface font = Typeface.create(familyName, Typeface.BOLD);
	public WebView webView;
	Bitmap button;
	MainActivity main;
	StartupActivity startupActivity;
	public static String[] advStr = { "进入游戏", "帮    助","关    于","退出游戏"};
	public int Width;
    public int Height;
	Bitmap processback;
	Bitmap start,help,about,quit;
	int space=15;
	int status=1;
	/**
	 * Field initializers run after super(), so getContext() already returns the activity passed to
	 * the constructor.
	 */
	Intent intent=new Intent(getContext(),MainActivity.class);
	Bundle bundle=new Bundle();
	MainMenu mainMenu;
	private StartGameListener startGameListener;
	
	/**
	 * Only this constructor sets main, and every touch branch calls through main.
	 */
	public MainMenu(MainActivity main,StartGameListener startGameListener) {
		super(main);
		this.startGameListener=startGameListener;
		this.setFocusableInTouchMode(true);
		this.main=main;
		initBitmap();
		
		


	}
	public MainMenu(StartupActivity startupActivity,StartGameListener startGameListener) {
		super(startupActivity);
		this.startGameListener=startGameListener;
		this.setFocusableInTouchMode(true);
		this.startupActivity=startupActivity;
		initBitmap();
		


	}
	public interface StartGameListener {
		public void startGame();
		
	}
	public void initBitmap(){
		processback=BitmapFactory.decodeResource(getResources(), R.drawable.processback);
		start=BitmapFactory.decodeResource(getResources(), R.drawable.start);
		about=BitmapFactory.decodeResource(getResources(), R.drawable.about);
		quit=BitmapFactory.decodeResource(getResources(), R.drawable.quit);
		help=BitmapFactory.decodeResource(getResources(), R.drawable.help);
		
	}
	private int[] mainMenuImages = new int[4];

	@Override
	public void onDraw(Canvas canvas) {

		canvas.drawBitmap(processback, 0, 0, paint);
		// Positions are relative to processback, not to the view. With a 320 x 533 image the
		// centre is (160, 266), which puts start at (50, 206), about at (85, 266), help at (85,
		// 326) and quit at (85, 386).
		canvas.drawBitmap(start, processback.getWidth()/2-110, processback.getHeight()/2-60, paint);
		canvas.drawBitmap(about, processback.getWidth()/2-75, processback.getHeight()/2, paint);
		canvas.drawBitmap(help, processback.getWidth()/2-75, processback.getHeight()/2+60, paint);
		canvas.drawBitmap(quit, processback.getWidth()/2-75, processback.getHeight()/2+120, paint);
		
	
	}
@Override
public boolean onTouchEvent(MotionEvent event) {
		
		// 取得按下动作的x,y坐标
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {

				double x = event.getX();
				double y = event.getY();

				// The bounds are strict, so a touch on a button's exact edge pixel matches
				// nothing.
				if (x > processback.getWidth()/2-110 && x < processback.getWidth()/2-110+start.getWidth() && y > processback.getHeight()/2-60 && y < processback.getHeight()/2-60+start.getHeight()) {
					
					
					// The listener runs first; from MainActivity it calls finish(). The new
					// MainActivity started next sees launchStep 1 and opens StartupActivity.
					startGameListener.startGame();
					intent.putExtras(bundle);
					main.startActivity(intent); 
					
				} else if (x > processback.getWidth()/2-75 && x <processback.getWidth()/2-75+about.getWidth() && y > processback.getHeight()/2 && y < processback.getHeight()/2+about.getHeight()) {
					main.myHandler.sendEmptyMessage(3);

				}else if (x > processback.getWidth()/2-75 && x <processback.getWidth()/2-75+help.getWidth() && y > processback.getHeight()/2+60 && y < processback.getHeight()/2+60+help.getHeight()) {
					main.myHandler.sendEmptyMessage(4);

				}else if (x > processback.getWidth()/2-75 && x <processback.getWidth()/2-75+quit.getWidth() && y > processback.getHeight()/2+120 && y < processback.getHeight()/2+120+quit.getHeight()) {
					// close() broadcasts ExitApp and finishes. launchStep 0 makes the next launch
					// show the logo again.
					main.close();
					MainActivity.launchStep=0;

				}
		
				

			}
		    // Requests a redraw after every touch event, including ones that hit no button.
		    postInvalidate();

			return super.onTouchEvent(event);
		}

}
