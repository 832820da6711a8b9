package com.jalvotix.product.rockfish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Hosts every screen by swapping the content view when a handler message arrives.
 */
public class MainActivity extends Activity {
	public LogoView logoView;
	DisplayMetrics metrics;
	public MainMenu mainMenu;
	ProcessView processView;
	public AboutView about;
	public HelpView helpView;
	public StartupActivity startupActivity;
	private Button clickme;
	public static int launchStep = 0;
	public MainActivity() {
		super();
		// Filled in onCreate and read by the views' drawBackground.
		metrics = new DisplayMetrics();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		System.out.println("launchStep========="+launchStep+"StartupActivity.toMainMenu==="+StartupActivity.toMainMenu);
		// launchStep is static and survives re-creation. At 0 it shows the logo, or the main menu
		// when StartupActivity.toMainMenu is set, and clears that flag. At 1 it hands off to
		// StartupActivity, finishes, and resets to 0.
		if(launchStep==0){
			if(StartupActivity.toMainMenu==false){
				launchStep=1;
				initLogoView();
			}
			if(StartupActivity.toMainMenu==true){
				StartupActivity.toMainMenu=false;
				launchStep=1;
				initMainMenu();
			}
		}else if(launchStep==1){
			Intent intent = new Intent();
			intent.setClass(this, StartupActivity.class);
			startActivity(intent);
			finish();
			launchStep=0;
		}
		// 获取广播数据
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		// Listens for "ExitApp" from creation to destruction, so close() from any screen finishes
		// this activity even while it is paused under another one.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/**
	 * Message codes: 1 main menu, 2 ProcessView, 3 about, 4 help. Each one builds a new view and
	 * replaces the current one.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				
				initMainMenu();
			}
			if (msg.what == 2) {
			
				initProcessView();

			}
			if (msg.what == 3) {
				initAboutView();

			}if (msg.what == 4) {
				initHelpView();

			}

		}
	};

	public void initHelpView() {
		helpView = new HelpView(this);
		setContentView(helpView);

	}

	public void initAboutView() {
		about = new AboutView(this);
		setContentView(about);

	}

	public void initProcessView() {
		processView = new ProcessView(this,1);
		setContentView(processView);

	}

	public void initLogoView() {
		logoView = new LogoView(this);
		setContentView(logoView);

	}

	public void initMainMenu() {
		// Called when "start" is tapped. It finishes this activity; MainMenu then starts MainActivity
		// again, which, with launchStep at 1, opens StartupActivity.
		mainMenu = new MainMenu(this, new MainMenu.StartGameListener() {

			@Override
			public void startGame() {
				finish();

			}
		});

		setContentView(mainMenu);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) { // 如果接收到关闭程序的指令（ExitApp），则结束程序。

			finish();
		}
	};

	public void close() {
		// 首先发送广播，将退出指令传递出去。
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		// The broadcast goes out first so other registered activities finish, then this one ends.
		sendBroadcast(intent);
		super.finish();

	}
}
