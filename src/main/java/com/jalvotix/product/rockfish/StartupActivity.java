/*
 * Shows the start screen. onCreate places the start, main-menu, progress and image views at
 * screen-centred positions scaled in the static block, shows the saved record or the plain start
 * background, and listens for an ExitApp broadcast. Pressing the start button swaps the buttons
 * for the progress bar, starts the help animation on a first game, and asks GameFactory to load
 * the game. gameLoadFinish then posts arg1 0 to handler, which starts the fish activity. The help
 * animation runs on a HelpAction thread that posts frame changes to the same handler and stops
 * when hideHelp clears isHelpShow in onPause or onStop.
 */
package com.jalvotix.product.rockfish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvotix.game.Animation;
import com.jalvotix.game.GameActivity;
import com.jalvotix.game.Global;
import com.jalvotix.game.Orientation;
import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.product.rockfish.controller.GameLoadListener;
import com.jalvotix.util.Util;

/**
* 游戏启动画面
*/
public class StartupActivity extends GameActivity implements GameLoadListener, View.OnClickListener {

	//游戏说明图片数组，存放说明图片资源的id
	private static int[] helpResIds = new int[]{
		R.drawable.help1,
		R.drawable.help2,
		R.drawable.help3,
		R.drawable.help4
	};
	
	public static int Count = 1;
	/**
	 * Static flag set when the main-menu button is pressed; nothing in this class clears it.
	 */
	public static boolean toMainMenu = false;
	MainMenu mainMenu;
	public Button mainMenuBt;
	/**
	 * Design sizes in pixels; the static block rescales all of them except pbW and pbH for the
	 * current screen.
	 */
	private static float btY = 560f, btW = 259f, btH = 93f;
	private static float pbY = 560f,pbW = 60f , pbH = 60f;
	private static float ivY = 110f, ivW = 352f , ivH = 426f;
	
	private Animation help = null;
	private Button load = null;
	private LinearLayout linearLayout = null;
	private ProgressBar progressBar = null;
	private ImageView imageView = null;
	private Thread helpThread = null;
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Created with the activity on the main thread, so all three message kinds run there: arg1 0
	 * starts the fish activity, 1 shows the animation's current frame, and any other value
	 * advances to the next frame.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(msg.arg1 == 0)
			{
				GameFactory.getInstance(StartupActivity.this).startFishActivity(StartupActivity.this);
			}
			else if(msg.arg1 == 1)
			{
				imageView.setImageBitmap(help.current());
				imageView.invalidate();
			}
			else
			{
				imageView.setImageBitmap(help.next());
				imageView.invalidate();
			}
		}
	};
	
	//说明动画是否显示
	private volatile boolean isHelpShow = false;
	/**
	 * HelpAction checks every helpFpsGene ms and changes frame once duration ms have passed, so
	 * frames change every 1000 to about 1200 ms.
	 */
	private int helpFpsGene = 200;
	private int duration = 1000;
	
	/**
	 * Runs once when the class loads, using Global's scale factors as they are at that moment;
	 * with scaleVGene 1.5, btY becomes 840. Later scale changes are not applied.
	 */
	static
	{
		btY = btY * Global.scaleVGene;
		btW = btW * Global.scaleHGene;
		btH = btH * Global.scaleVGene;
		
		pbY = pbY * Global.scaleVGene;
		
		ivY = ivY * Global.scaleVGene;
		ivW = ivW * Global.scaleHGene;
		ivH = ivH * Global.scaleVGene;
	}
	
	private void initHelpAnimation()
	{
		// Built lazily on the help thread the first time help is shown, then kept for later shows.
		if(help == null)
		{
			Bitmap[] helps = new Bitmap[helpResIds.length];
			for(int i = 0; i < helpResIds.length; i++)
			{
				int id = helpResIds[i];
				helps[i] = BitmapFactory.decodeResource(Global.resources, id, Global.alphaBitmapOps);
			}
			help = new Animation(helps, Animation.TYPE_FORWARD, Orientation.Unknown);
		}
	}
	
	//显示说明
	private void showHelp()
	{
		// Keeps a second press from starting another animation thread while one is running.
		if(!isHelpShow)
		{
			imageView.setVisibility(View.VISIBLE);
			isHelpShow = true;
			helpThread = new Thread(new HelpAction());
			helpThread.start();
		}
	}
	
	//隐藏说明
	private void hideHelp()
	{
		// Clearing the flag ends HelpAction's loop after its current sleep; the caller, the main
		// thread here, then waits in 100 ms steps until the thread ends, which can include the
		// time spent decoding the help images.
		isHelpShow = false;
		while(helpThread != null && helpThread.isAlive())
		{
			Util.sleep(100);
		}
		helpThread = null;
	}
	
	//显示游戏记录
	private void showGameRecord()
	{
		GameFactory.GameRecord gameRecord = GameFactory.getInstance(this).gameRecord;
		// A freshly created factory, or a record still at Startup with no cycle and no best
		// record, has nothing to show, so the start background is shown and the image is hidden.
		if(GameFactory.isNewCreate || (gameRecord.gameRound == GameFactory.GameRound.Startup && !gameRecord.isGameCycle && gameRecord.bestGameRecord == null))
		{
			linearLayout.setBackgroundResource(R.drawable.startupbg);
			imageView.setVisibility(View.INVISIBLE);
			linearLayout.invalidate();
		}
		else
		{
			Bitmap rankBmp = BitmapFactory.decodeResource(Global.resources, R.drawable.rank, Global.alphaBitmapOps);
			// Text is drawn onto a copy the size of rank, which becomes the image; ARGB_4444 keeps
			// alpha in half the memory of ARGB_8888.
			Bitmap recordBmp = Bitmap.createBitmap(rankBmp.getWidth(), rankBmp.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(recordBmp);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(19.695194f);
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawBitmap(rankBmp, 0, 0, paint);
			// rankBmp is recycled only after being drawn into recordBmp, which keeps the pixels.
			rankBmp.recycle();
			paint.setColor(Color.YELLOW);
			// Texts are centred at half the width with Align.CENTER; y 115 and 175 hold the
			// current total and mermaids, and y 310 and 360 hold the best record.
			canvas.drawText(gameRecord.totalScores+"", recordBmp.getWidth() >> 1, 115, paint);
			canvas.drawText(gameRecord.mermaids+"", recordBmp.getWidth() >> 1, 175, paint);
			if(gameRecord.bestGameRecord != null)
			{
				paint.setColor(Color.YELLOW);
				canvas.drawText(gameRecord.bestGameRecord.totalScores+"", recordBmp.getWidth() >> 1, 310, paint);
				canvas.drawText(gameRecord.bestGameRecord.mermaids+"", recordBmp.getWidth() >> 1, 360, paint);
			}
			linearLayout.setBackgroundResource(R.drawable.river_bg);
			imageView.setImageBitmap(recordBmp);
			imageView.setVisibility(View.VISIBLE);
			linearLayout.invalidate();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.startup);
		
		//获取启动activity 的布局
		linearLayout = findViewById(R.id.Ll_Startup);
		//获取主菜单按钮
		mainMenuBt=findViewById(R.id.Mybutton);
	    // Replaced by the anonymous listener set just below, so onClick never receives mainMenuBt
	    // and only checks for load.
	    mainMenuBt.setOnClickListener(this);
	    //设置主菜单背景
	    mainMenuBt.setBackgroundResource(R.drawable.backmainmenu);
		
	    //添加主菜单按钮的监听器
	    mainMenuBt.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				toMainMenu=true;
				Intent mainIntent = new Intent(StartupActivity.this,MainActivity.class);
				StartupActivity.this.startActivity(mainIntent);
				}
		    });
		
	    //获取设备屏幕信息
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//获取开始游戏按钮
		load = findViewById(R.id.Bt_StarLoad_Startup);
		
		load.setTextColor(Color.YELLOW);
		load.setOnClickListener(this);
		
		//获取说明图片
		imageView = findViewById(R.id.Iv_Startup);
		
		//获得说明界面的相关坐标
		AbsoluteLayout.LayoutParams ivLp = new AbsoluteLayout.LayoutParams(
				(int)ivW,(int)ivH, (int)(Global.screenCenter.x - ivW/2), (int)ivY);
		// Each view's x is screenCenter.x minus half its width, which centres it; width 259 with
		// centre 240 gives x 110.
		imageView.setLayoutParams(ivLp);
		
		//获取进度条
		progressBar = findViewById(R.id.Pb_Startup);
		
		//获取进度条界面的相关坐标
		AbsoluteLayout.LayoutParams pbLp = new AbsoluteLayout.LayoutParams(
				(int)pbW,(int)pbH, (int)(Global.screenCenter.x - pbW/2), (int)pbY);
		progressBar.setLayoutParams(pbLp);
		
		//获取开始游戏界面的信息
		//	判断是否开始游戏
		if(GameFactory.getInstance(this).gameRecord.gameRound == GameFactory.GameRound.Startup)
		{
			// A game still at Startup gets the new-game image; any other round gets the continue
			// image.
			load.setBackgroundResource(R.drawable.startbt);
		}
		else
		{
			//设置开始按钮的位图背景
			load.setBackgroundResource(R.drawable.continuebt);
		}
		
		//设置开始按钮的坐标信息
		AbsoluteLayout.LayoutParams btLp = new AbsoluteLayout.LayoutParams(
				(int)btW,(int)btH, (int)(Global.screenCenter.x - btW/2), (int)btY);
		load.setLayoutParams(btLp);
		
		//设置主菜单按钮的坐标信息
		AbsoluteLayout.LayoutParams menuBtLp = new AbsoluteLayout.LayoutParams(
				(int)btW,(int)btH, (int)(Global.screenCenter.x - btW/2), (int)btY + 80);
		// The main-menu button sits 80 px below the start button; the offset is added after the
		// cast and is not scaled.
		mainMenuBt.setLayoutParams(menuBtLp);
		
	    //让主菜单按钮显示
		mainMenuBt.setVisibility(View.VISIBLE);
		//保存游戏记录
		GameFactory.getInstance(this).save(this);
		
		//进度条不可见，而按钮可见
		load.setVisibility(View.VISIBLE);
		// Until the start button is pressed, only the buttons show; onClick reverses this.
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		
		//显示游戏记录
		showGameRecord();
		
		IntentFilter filter=new IntentFilter();
		filter.addAction("ExitApp");
		// Any ExitApp broadcast, including the one close() sends, finishes this activity, paused or
		// not, until it is destroyed.
		registerReceiver(broadcastReceiver, filter);
	}
	
	//采用观察者模式
	@Override
	public void gameLoadFinish() {
		// The load callback only posts a message, so the fish activity is started on the handler's
		// main thread, whichever thread reports the finish.
		Message message = new Message();
		message.arg1 = 0;
		
		handler.sendMessage(message);
	}

	///////按钮点击事件//////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		//只响应开始游戏按钮
		if(v == load)
		{
			//设置开始游戏的按钮“开始新游戏”or“继续”为不可见
			load.setVisibility(View.INVISIBLE);
			//开始游戏的按钮“主菜单”为不可见
			mainMenuBt.setVisibility(View.INVISIBLE);
			//把进度条设置为可见
			progressBar.setVisibility(View.VISIBLE);
			
			//gameRound判断游戏是否开始
			if(GameFactory.getInstance(this).gameRecord.gameRound == GameFactory.GameRound.Startup)
			{
				//设置游戏界面的背景
				linearLayout.setBackgroundResource(R.drawable.river_bg);
				//显示游戏规则说明
				showHelp();
			}
			else
			{
				// For a continued game, the record image is hidden and the start background is
				// shown while loading.
				linearLayout.setBackgroundResource(R.drawable.startupbg);
				imageView.setVisibility(View.INVISIBLE);
			}
			
			//加载游戏
			GameFactory.getInstance(this).gameLoad(this);
		}
	}
	///////按钮点击事件/end/////////////////////////////////////////
	
	@Override
	protected void onPause() {
		// Stopping the help thread here and in onStop leaves no thread posting frames while the
		// activity is not in front; a second call finds helpThread null and returns at once.
		hideHelp();
		super.onPause();
	}

	@Override
	protected void onStop() {
		hideHelp();
		super.onStop();
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
		
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	public void close(){
		Intent intent=new Intent();
		intent.setAction("ExitApp");
		sendBroadcast(intent);
		super.finish();
	}
	
	
	//内部类（说明动画类）
	private class HelpAction implements Runnable {
		/**
		 * Set when showHelp creates the runnable, so the first frame change comes about duration
		 * ms after the help appears.
		 */
		private long showTime = System.currentTimeMillis();
		
		public void run()
		{
			initHelpAnimation();
			Message msg = new Message();
			msg.arg1 = 1;
			// Arg1 1 shows the current frame before any wait.
			handler.sendMessage(msg);
			while(isHelpShow)
			{
				long cTime = System.currentTimeMillis();
				// Checked every helpFpsGene ms; with a 1000 ms duration and 200 ms sleeps, a
				// change comes about every fifth check.
				if(cTime - showTime >= duration)
				{
					msg = new Message();
					showTime = cTime;
					msg.arg1 = 2;
					handler.sendMessage(msg);
				}
				Util.sleep(helpFpsGene);
			}
		}
		
	}
}
