/*
 * Static state shared by the game: screen metrics filled in by GameActivity.onCreate, the
 * Resources handle, one shared Random, fixed scale and frame-timing constants, and bitmap decode
 * options. minFpsGene is 120/6 = 20, which SimulateView's redraw thread passes to Util.sleep
 * between requests.
 */
package com.jalvotix.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Random;

/**
 * 全局变量
 */
public class Global {
	/**
	 * 水平缩放比例
	 */
	public static final float scaleHGene = 1.0f/1.5f;
	
	/**
	 * 垂直缩放比例
	 */
	public static final float scaleVGene = 0.5627198f;
	
	/**
	 * 屏幕宽度
	 */
	public static int screenWidth = 0;
	
	/**
	 * 屏幕高度
	 */
	public static int screenHeight = 0;
	
	/**
	 * 屏幕中心点
	 */
	public static Point screenCenter = null;
	
	/**
	 * 资源对象
	 */
	public static Resources resources = null;
	
	/**
	 * 随机数生成器
	 */
	public static final Random random = new Random();
	
	/**
	 * 全局帧数
	 */
	public static final int globalFpsGene = 120/6;
	
	/**
	 * 最小帧数
	 */
	public static final int minFpsGene = 120/6;
	
	/**
	 * 初始帧数
	 */
	public static final int initFpsGene = 120/2;
	
	/**
	 * 增加的帧数
	 */
	public static final int incFpsGene = 5;
	
	/**
	 * 最大帧数
	 */
	public static final int maxFpsGene = 100;
	
	/**
	 * bitmap基本配置对象
	 */
	public static final BitmapFactory.Options alphaBitmapOps = new BitmapFactory.Options();
	static {
		// ARGB_4444 keeps an alpha channel at two bytes per pixel, half the size of ARGB_8888, for
		// any decode that passes these options.
		alphaBitmapOps.inPreferredConfig = Bitmap.Config.ARGB_4444;
	}
}
