/*
 * Builds and runs the player-controlled shark sprite: picks frames, moves it within screen bounds,
 * and steps it through stop, move, turn, eat, attacked and grown animations. Sensor callbacks
 * change its speed and tick rate. A private worker thread runs changeStatus, then changePosition,
 * then advances the frame on each tick, then sleeps fpsGene. Other threads call eat, attacked and
 * grown to request a state. Those calls share the same lock as changeStatus. createShark keeps one
 * shark per level and rebuilds all animations only when the level changes.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Global;
import com.jalvotix.game.Orientation;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.util.Util;

public class Shark extends Sprite implements SensorListener
{

	public enum Status{Unknown, Stop, Move, Eat, Turn, Attacked, Grown};
	
	public enum Level{Level1, Level2, Level3};
	
	/**
	 * The single cached instance that createShark returns again for the same level; its animations
	 * are recycled before another level replaces it.
	 */
	private static Shark preShark = null;
	// 坐标限制
	private int left = -10;
	private int right = Global.screenWidth - 10;
	private int top = -10;
	/**
	 * Initial bounds from the current screen size; createShark overwrites all four and lifts
	 * bottom by half the sprite height.
	 */
	private int bottom = Global.screenHeight - 80;
	
	private final Level level;
	/**
	 * Value passed to Util.sleep after every worker tick, so a larger number slows both animation
	 * and movement; sensor input moves it in steps of 5, and eating, turning, attacks and growth
	 * set fixed values.
	 */
	private int fpsGene = 60;
	private float hSpeed = 0; // 水平方向的速度,用来体现前进后退
	/**
	 * Vertical step added to position.y per tick; negative moves up the screen, limited to
	 * ±maxSpeed.
	 */
	private float vSpeed = 0;
	// 沙子帧动画
	private Animation leftToRightMove, rightToLeftMove, leftToRightTurn, rightToLeftTurn,
	rightStop, leftStop, leftToRightEat, rightToLeftEat, rightGrown,leftGrown, leftAttacked, rightAttacked;
	/**
	 * The animation currently playing; its identity, not only status, decides each transition in
	 * changeStatus and which sensor input is ignored.
	 */
	private Animation action;
	private Sprite food;
	/**
	 * Written by eat, attacked and grown from other threads and read by getStatus without the
	 * lock, hence volatile.
	 */
	private volatile Status status = Status.Unknown;
	private final RectF eatRect = new RectF();
	/**
	 * Offsets from position that bound the mouth area returned by currentEatRect.
	 */
	private final int eatWidth1, eatHeight1, eatWidth2, eatHeight2;
	
	private final RectF eatedRect = new RectF();
	private final int eatedWidth, eatedHeight;
	
	private float fbv = -45; // 前后方向上正常手机应该处于一个倾斜倒的角度
	
	// 线程是否运行及是否暂停
	private volatile boolean isRun = false;
	private volatile boolean isPause = false;
	
	// 是否吃到食物在给出的点数内
	private int foodDeadPoint = 5;
	/**
	 * Ticks counted while food is set; catchFoodInMouth compares it with foodDeadPoint and
	 * foodDead clears it.
	 */
	private int foodDeadIndex = 0;
	
	/**
	 * Cap on the magnitude of both hSpeed and vSpeed.
	 */
	private static final float maxSpeed = 1.5f;
	
	private static final float incVSpeed = 0.4f;
	private static final float incHSpeed = 0.2f;
	
	/**
	 * Only createShark calls this, after choosing the size per level. For Level1 (90x54):
	 * eatWidth1 = (int)(45 * 0.22) = 9, eatWidth2 = 45, eatHeight2 = 27, eatedWidth = 22,
	 * eatedHeight = 13.
	 */
	private Shark(final Level level, final int spriteW, final int spriteH)
	{
		super(new PointF(Global.screenCenter), spriteW, spriteH, ALIGN_HCENTER | ALIGN_VCENTER);
		this.level = level;
		
		// 处理范围
		this.eatWidth1 = (int)((spriteW / 2) * 0.22);
		this.eatHeight1 = 0;

		this.eatWidth2 = spriteW / 2;
		this.eatHeight2 = spriteH / 2;
		
		this.eatedWidth = spriteW / 4;
		this.eatedHeight = spriteH / 4;
	}
	

	
	@Override
	protected boolean onTrackballEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event)
	{
		return false ;
	}

	@Override
	public void pause()
	{
		isPause = true;
	}
	
	@Override
	public void start()
	{
		// The worker thread is created paused, so resume must be called before any tick changes
		// state, position or frame.
		if(!isRun)
		{
			isRun = true;
			isPause = true;
			new Thread(new SharkAction()).start();
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{
	}

	/**
	 * 体现的效果是: 上下及水平移动
	 * 
	 * 更改fps
	 */
	@Override
	public void onSensorChanged(int sensor, float[] values)
	{
		// 当活动监听响应或恢复的时候不能影响当前的状态
		if(isPause || !isRun)
		{
			return;
		}
		
		// Only orientation and accelerometer readings are used; values[1] is pitch or Y
		// acceleration and values[2] or values[0] is the sideways tilt.
		if(sensor != SensorManager.SENSOR_ORIENTATION && sensor != SensorManager.SENSOR_ACCELEROMETER)
		{
			return;
		}
	
		// 当前状态是在吃或者是在成长的时候不能接收到命令
		// 控制命令的话只能影响 速度
		if(action == leftToRightEat || action == rightToLeftEat)
		{
			// While an eat animation plays, input is dropped and ticks run every 20, so the bite
			// finishes quickly.
			this.fpsGene = 20;
			return;
		} 
		if(action == leftGrown || action == rightGrown)
		{
			return;
		}
		// A turn also forces a tick of 20, but the input below is still applied.
		if(action == leftToRightTurn
				|| action == rightToLeftTurn)
		{
			this.fpsGene = 20;
		}
		
		// Forward is tested first. With fbv at -45, a pitch of -40 gives a rise of 5 > 1, so
		// vSpeed drops by 0.4 and fbv becomes -40. A second -40 still counts as forward, because
		// it lies in (-45, 0).
		float cfbv = values[1];
		// 是否往前运动
		if((sensor == SensorManager.SENSOR_ORIENTATION && (cfbv - fbv > 1 
				|| (cfbv > -45 && cfbv < 0) || (cfbv > -125 && cfbv < -90)))
				|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[1] > -6))
		{		
			// Forward moves up: vSpeed falls to at most -1.5 after four steps of 0.4 (-0.4, -0.8,
			// -1.2, -1.6 clamped).
			this.fbv = cfbv;
			this.vSpeed-= incVSpeed;
			if(vSpeed < -maxSpeed)
			{
				vSpeed = -maxSpeed;
			}
		}
		else if((sensor == SensorManager.SENSOR_ORIENTATION && (cfbv - fbv < -1 
				|| (cfbv < -45 && cfbv > -90) || (cfbv > -170 && cfbv < -125)))
				|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[1] < -6))
		{	
			// The mirror of the forward branch: a drop of more than 1, or a pitch in (-90,-45) or
			// (-170,-125), moves down.
			this.fbv = cfbv;
			this.vSpeed+= incVSpeed;
			if(vSpeed > maxSpeed)
			{
				vSpeed = maxSpeed;
			}
		}
		// 往右倾斜
		if((sensor == SensorManager.SENSOR_ORIENTATION && values[2] > 0)
				|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[0] > 0)) // 倾斜
		{
			// For orientation the inner test repeats the outer one, so hSpeed is cleared before
			// every step below. For the accelerometer it is cleared only when the shark was moving
			// left.
			if((sensor == SensorManager.SENSOR_ORIENTATION && values[2] > 0)
					|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[0] > 0 && hSpeed < 0))
			{
				hSpeed = 0;
			}
			
			// Holding a right tilt first shortens the tick: from 60 and 0.2 the tick goes 55, 50 …
			// 15. The next event sets it to 20 and raises hSpeed to 0.4. After that, events
			// alternate between 15 and 20 plus 0.2 until the 1.5 cap.
			if(hSpeed > 0)
			{
				if(this.fpsGene < 20)
				{
					this.fpsGene = 20;
					this.hSpeed+= incHSpeed;
					if(this.hSpeed > maxSpeed)
					{
						this.hSpeed = maxSpeed;
					}
				}
				else
				{
					this.fpsGene -= 5;
				}
			}
			else if(hSpeed < 0)
			{
				// While reversing, the tick lengthens by 5 up to 100 before speed changes.
				if(this.fpsGene < 100)
				{
					this.fpsGene += 5;
				}
				else
				{
				   this.hSpeed+= incHSpeed;
				}
			}
			else
			{
				this.hSpeed+= incHSpeed;
			}
		}
		// 往左倾斜
		else if((sensor == SensorManager.SENSOR_ORIENTATION && values[2] < 0)
				|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[0] < 0))
		{	
			if((sensor == SensorManager.SENSOR_ORIENTATION && values[2] < 0
					|| (sensor == SensorManager.SENSOR_ACCELEROMETER && values[0] < 0 && hSpeed > 0)))
			{
				hSpeed = 0;
			}

			// The same stepping as the right tilt, with signs swapped.
			if(hSpeed < 0)
			{
				if(this.fpsGene < 20)
				{
					this.fpsGene = 20;
					this.hSpeed-= incHSpeed;
					if(this.hSpeed < -maxSpeed)
					{
						this.hSpeed = -maxSpeed;
					}
				}
				else
				{
					this.fpsGene -= 5;
				}
			}
			else if(hSpeed > 0)
			{
				if(this.fpsGene < 100)
				{
					this.fpsGene += 5;
				}
				else
				{
					this.hSpeed-= incHSpeed;
				}
			}
			else
			{
				this.hSpeed-= incHSpeed;
			}
		}
	}
	
	/**
	 * 根据用户的控制状态而改变沙子的移动状态
	 */
	private synchronized void changeStatus()
	{
		// Turn, eat, attack and grow animations must report isFinished before the state moves on.
		// Stop and Move change at once from the sign of hSpeed.
		switch(status)
		{
		case Stop:
			
			// leftStop faces left: moving right needs a turn first, while moving left starts
			// straight away.
			if(action == leftStop)
			{
				if(hSpeed > 0)
				{
					action = leftToRightTurn;
					status = Status.Turn;
				}
				else if(hSpeed < 0)
				{
					action = rightToLeftMove;
					status = Status.Move;
				}
			}
			else if(action == rightStop)
			{
				if(hSpeed > 0)
				{
					action = leftToRightMove;
					status = Status.Move;
				}
				else if(hSpeed < 0)
				{
					action = rightToLeftTurn;
					status = Status.Turn;
				}
			}
			
			break;
		case Move:
			
			// A zero speed while moving also triggers a turn away from the current direction.
			if(action == leftToRightMove)
			{
				if(hSpeed <= 0)
				{
					action = rightToLeftTurn;
					status = Status.Turn;
				}
			}
			else if(action == rightToLeftMove)
			{
				if(hSpeed >= 0)
				{
					action = leftToRightTurn;
					status = Status.Turn;
				}
			}
			
			break;
		case Eat:
			// When a bite ends the shark resumes moving the way it faces. The eat animation is
			// reset so the next bite starts at frame zero.
			if(action == leftToRightEat)
			{
				if(action.isFinished())
				{
					action.reset();
					action = leftToRightMove;
					status = Status.Move;
				}
			}
			else if(action == rightToLeftEat )
			{
				if(action.isFinished())
				{
					action.reset();
					action = rightToLeftMove;
					status = Status.Move;
				}
			}
			else if(action.isFinished())
			{
				// A requested eat waits until the current animation finishes, then picks the bite
				// matching its orientation.
				if(action.orientation == Orientation.Left)
				{
					action = rightToLeftEat;
					status = Status.Eat;
				}
				else if(action.orientation == Orientation.Right)
				{
					action = leftToRightEat;
					status = Status.Eat;
				}
			}
			// 当吃尽食物的时候，要处于运动状态
			break;
		case Turn:
			if(action == leftToRightTurn)
			{
				if(action.isFinished())
				{
					action.reset();
					action = leftToRightMove;
					status = Status.Move;
				}
			}
			else if(action == rightToLeftTurn)
			{
				if(action.isFinished())
				{
					action.reset();
					action = rightToLeftMove;
					status = Status.Move;
				}
			}
			break;
		case Attacked:
			// Every tick in this state restores the normal tick of 60 that eating or tilting may
			// have changed.
			this.fpsGene = 60;
			if(action == leftAttacked)
			{
				if(action.isFinished())
				{
					action.reset();
					action = rightToLeftMove;
					status = Status.Move;
				}
			}
			else if(action == rightAttacked)
			{
				if(action.isFinished())
				{
					action.reset();
					action = leftToRightMove;
					status = Status.Move;
				}
			}
			else if(action.isFinished())
			{
				if(action.orientation == Orientation.Left)
				{
					action = leftAttacked;
					status = Status.Attacked;
				}
				else if(action.orientation == Orientation.Right)
				{
					action = rightAttacked;
					status = Status.Attacked;
				}
			}
			break;
		case Grown:
			// Growth waits for the current animation to finish. After that, no branch leaves
			// Grown, and changePosition and onSensorChanged ignore the shark.
			if(action != leftGrown && action != rightGrown && action.isFinished())
			{
				if(action.orientation == Orientation.Left)
				{
					action = leftGrown;
					action.reset();
					status = Status.Grown;
				}
				else if(action.orientation == Orientation.Right)
				{
					action = rightGrown;
					action.reset();
					status = Status.Grown;
				}
				// grown sets 100 while waiting; the grow animation then plays at 200 for Level3
				// and 60 otherwise.
				if(level == Level.Level3)
				{
					fpsGene = 200;
				}
				else
				{
					fpsGene = 60;
				}
			}
			break;
		default:
			break;		
		}
	}
	
	/**
	 * 
	 * 根据沙子的移动状态改变沙子的位置
	 * 
	 * 添加了左右的界限判断
	 * 
	 */
	private void changePosition()
	{
		// Position is frozen while growing.
		if(action == leftGrown || action == rightGrown)
		{
			return;
		}
		// x is clamped into [left, right] each tick.
		position.x+= hSpeed;
		if(position.x <= left)
		{
			position.x = left;
		}
		else if(position.x >= right)
		{
			position.x = right;
		}
		// y moves only while still inside the bounds, so it can pass a bound by one step. With
		// bottom 400, y 399.5 and vSpeed 1.5, y becomes 401 and then stays.
		if(position.y < bottom && vSpeed > 0)
		{
			position.y+= vSpeed;
		}
		else if(position.y > top && vSpeed < 0)
		{
			position.y+= vSpeed;
		}
	}
	
	/**
	 * 体现沙子动作并改变沙子的状态及位置
	 * 沙子线程
	 */
	private class SharkAction implements Runnable
	{
		@Override
		public void run()
		{
			// The loop sees a stop only after the current sleep ends.
			while(isRun)
			{
				if(!isPause)
				{
					// 根据沙子的当前状态及用户的控制信息更改状态
					changeStatus();
					// 根据沙子的状态改变沙子己的位置
					changePosition();
					
					if(action != null)
					{
						// Stores the next frame in the inherited frame field, which is what gets
						// drawn.
						frame = action.next();
						if(food != null){
							// Counts ticks only while a food target is set.
							foodDeadIndex++;
						}
					}
					
				}
				Util.sleep(fpsGene);
			}
		}
		
	}
	
	@Override
	public void stop()
	{
		// Ends the worker loop; a later start creates a new thread.
		isRun = false;
	}
	
	@Override
	public void resume()
	{
		// Lets ticks run again, including the first ticks after start.
		isPause = false;
	}

	public synchronized void eat(Sprite food)
	{
		// Takes effect on the next worker tick through changeStatus.
		this.status = Status.Eat;
		this.food = food;
	}

	public synchronized void attacked()
	{
		this.status = Status.Attacked;
	}

	public synchronized void grown()
	{
		// Slows ticks while the current animation finishes; changeStatus later sets the grow
		// speed.
		this.fpsGene = 100;
		this.status = Status.Grown;
	}
	
	@Override
	public Orientation getOrientation()
	{
		return super.getOrientation(); 
	}
	
	/**
	 * 获取当前的状态：运动、停止、转身、成长等
	 * @return
	 */
	public Status getStatus()
	{
		return this.status;
	}
	/*
	 * 获取当前吃食物的范围
	 */
	public RectF currentEatRect()
	{
		// The mouth is the lower half of the sprite on the facing side, skipping the first
		// eatWidth1 pixels. For Level1 facing right that is x+9..x+45 by y..y+27.
		if(action.orientation == Orientation.Left)
		{
			// 左边的吃的范围
			eatRect.set(position.x - eatWidth2, position.y + eatHeight1, position.x - eatWidth1,
					position.y + eatHeight2);
		}
		else if(action.orientation == Orientation.Right)
		{
			// 右边的吃的范围
			eatRect.set(position.x + eatWidth1, position.y + eatHeight1, position.x + eatWidth2,
					position.y + eatHeight2);
		}
		// The same RectF is reused on every call, so callers must copy it to keep it. If the
		// orientation is neither Left nor Right, it keeps its previous bounds.
		return eatRect;
	}
	
	public RectF currentEatedRect()
	{
		// The body box is half the sprite on each axis, centred on position; for Level1 it is
		// 44x26.
		eatedRect.set(position.x - eatedWidth, position.y - eatedHeight, position.x + eatedWidth, 
				position.y + eatedHeight);
		return eatedRect;
	}
	
	/**
	 * 当前沙子正在吃的食物
	 * @return
	 */
	public Sprite currentFood()
	{
		return this.food;
	}
	
	/**
	 * 吃进食物
	 */
	public boolean catchFoodInMouth()
	{
		// True once five ticks have passed since eat set the food.
		return foodDeadIndex >= foodDeadPoint;
	}
	
	/**
	 * 食物吃完
	 */
	public void foodDead()
	{
		this.food = null;
		foodDeadIndex = 0;
	}
	
	/**
	 * 以下是工厂方法
	 */

	/**
	 * 
	 * 创建一个鲨鱼的精灵对象
	 * @param level 鲨鱼的级别
	 */
	public static Shark createShark(Level level)
	{
		Shark shark = null;
		// A new shark is built only on first use or a level change. Otherwise the cached one is
		// reset below and returned.
		if(preShark == null || preShark.level != level)
		{
			if(preShark != null)
			{
				preShark.recycle();
				preShark = null;
			}
			System.gc();
			Thread.yield();
			
			int spriteW = 0, spriteH = 0;
			
			Bitmap[] rightToLeftMoveBitmaps = null, leftToRightMoveBitmaps = null;
			Bitmap[] rightToLeftEatBitmaps = null, leftToRightEatBitmaps = null;
			Bitmap[] turnBitmaps = null;
			Bitmap[] leftGrowns = null, rightGrowns = null;
			switch(level)
			{			
			case Level1:
				
				// Each strip comes from the first row of Util.getBitmapSeq, called with 10 and 1.
				// It holds the right-to-left frames or, for growth, the left-facing frames.
				rightToLeftMoveBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark1r2lm,
								Global.alphaBitmapOps),
						10, 1)[0];
				// The opposite direction is each frame mirrored and taken in reverse order, so
				// index i uses source frame length-1-i.
				leftToRightMoveBitmaps = new Bitmap[rightToLeftMoveBitmaps.length];
				int i = 0;
				for(i = 0; i < leftToRightMoveBitmaps.length; i++)
				{
					leftToRightMoveBitmaps[i] = Util.mirrorTrans(
							rightToLeftMoveBitmaps[leftToRightMoveBitmaps.length - 1 - i]);
				}
				
				rightToLeftEatBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark1r2le,
								Global.alphaBitmapOps),
						10, 1)[0];
				leftToRightEatBitmaps = new Bitmap[rightToLeftEatBitmaps.length];
				for(i = 0; i < leftToRightEatBitmaps.length; i++)
				{
					leftToRightEatBitmaps[i] = Util.mirrorTrans(
							rightToLeftEatBitmaps[leftToRightEatBitmaps.length - 1 - i]);
				}
				
				turnBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark1turn,
								Global.alphaBitmapOps),
						10, 1)[0];
				
				leftGrowns = 
					Util.getBitmapSeq(
							BitmapFactory.decodeResource(Global.resources, R.drawable.shark1grownl,
									Global.alphaBitmapOps),
							10, 1)[0];
				rightGrowns = new Bitmap[leftGrowns.length];
				for(i = 0; i < leftGrowns.length; i++)
				{
					rightGrowns[i] = Util.mirrorTrans(
							leftGrowns[rightGrowns.length - 1 - i]);
				}
				
				// The sprite size grows with level: 90x54, 100x60, 110x66.
				spriteW = 90;
				spriteH = 54;
				break;
				
			case Level2:
				
				rightToLeftMoveBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark2r2lm,
								Global.alphaBitmapOps),
						10, 1)[0];
				leftToRightMoveBitmaps = new Bitmap[rightToLeftMoveBitmaps.length];
				for(i = 0; i < leftToRightMoveBitmaps.length; i++)
				{
					leftToRightMoveBitmaps[i] = Util.mirrorTrans(
							rightToLeftMoveBitmaps[leftToRightMoveBitmaps.length - 1 - i]);
				}
				
				rightToLeftEatBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark2r2le,
								Global.alphaBitmapOps),
						10, 1)[0];
				leftToRightEatBitmaps = new Bitmap[rightToLeftEatBitmaps.length];
				for(i = 0; i < leftToRightEatBitmaps.length; i++)
				{
					leftToRightEatBitmaps[i] = Util.mirrorTrans(
							rightToLeftEatBitmaps[leftToRightEatBitmaps.length - 1 - i]);
				}
				
				turnBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark2turn,
								Global.alphaBitmapOps),
						10, 1)[0];
				
				leftGrowns = 
					Util.getBitmapSeq(
							BitmapFactory.decodeResource(Global.resources, R.drawable.shark2grownl,
									Global.alphaBitmapOps),
							10, 1)[0];
				rightGrowns = new Bitmap[leftGrowns.length];
				for(i = 0; i < rightGrowns.length; i++)
				{
					rightGrowns[i] = Util.mirrorTrans(
							leftGrowns[rightGrowns.length - 1 - i]);
				}
				
				spriteW = 100;
				spriteH = 60;
				break;
				
			case Level3:
				
				rightToLeftMoveBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark3r2lm,
								Global.alphaBitmapOps),
						10, 1)[0];
				leftToRightMoveBitmaps = new Bitmap[rightToLeftMoveBitmaps.length];
				for(i = 0; i < leftToRightMoveBitmaps.length; i++)
				{
					leftToRightMoveBitmaps[i] = Util.mirrorTrans(
							rightToLeftMoveBitmaps[leftToRightMoveBitmaps.length - 1 - i]);
				}
				
				rightToLeftEatBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark3r2le,
								Global.alphaBitmapOps),
						10, 1)[0];
				leftToRightEatBitmaps = new Bitmap[rightToLeftEatBitmaps.length];
				for(i = 0; i < leftToRightEatBitmaps.length; i++)
				{
					leftToRightEatBitmaps[i] = Util.mirrorTrans(
							rightToLeftEatBitmaps[leftToRightEatBitmaps.length - 1 - i]);
				}
				
				turnBitmaps = Util.getBitmapSeq(
						BitmapFactory.decodeResource(Global.resources, R.drawable.shark3turn,
								Global.alphaBitmapOps),
						10, 1)[0];
				
				// Level3 has no separate grown frames, so both grown animations reuse the turn
				// frames and loop (TYPE_CYCLE and TYPE_CREF) instead of playing once.
				leftGrowns = rightGrowns = turnBitmaps;
				
				spriteW = 110;
				spriteH = 66;
				break;
			}
			
			// The constructor needs the size chosen above, so the animations are attached after
			// it.
			shark = new Shark(level, spriteW, spriteH);
			
			// 根据每次截取到的图片来创建Animation
			shark.leftToRightMove = new Animation(leftToRightMoveBitmaps, Animation.TYPE_CYCLE, 
					Orientation.Right);
			// Both turn directions share one frame set and differ only in the animation type and
			// orientation.
			shark.rightToLeftTurn = new Animation(turnBitmaps, Animation.TYPE_REVERSE, 
					Orientation.Left);
			// Both stop animations loop the move frames of the direction they face.
			shark.rightStop = new Animation(leftToRightMoveBitmaps, Animation.TYPE_CYCLE, 
					Orientation.Right);
			shark.leftToRightEat = new Animation(leftToRightEatBitmaps, Animation.TYPE_FORWARD, 
					Orientation.Right);
			shark.rightToLeftMove = new Animation(rightToLeftMoveBitmaps, Animation.TYPE_CYCLE, 
					Orientation.Left);
			shark.leftToRightTurn = new Animation(turnBitmaps, Animation.TYPE_FORWARD, 
					Orientation.Right);
			shark.leftStop = new Animation(rightToLeftMoveBitmaps, Animation.TYPE_CYCLE, 
					Orientation.Left);
			shark.rightToLeftEat = new Animation(rightToLeftEatBitmaps, Animation.TYPE_FORWARD, 
					Orientation.Left);
			// Outside Level3, rightGrown plays the reversed mirror frames backwards, so both grown
			// animations play in the same order.
			shark.rightGrown = new Animation(rightGrowns, 
					(level != Level.Level3 ? Animation.TYPE_REVERSE : Animation.TYPE_CREF),
					Orientation.Right);
			shark.leftGrown = new Animation(leftGrowns, 
					(level != Level.Level3 ? Animation.TYPE_FORWARD : Animation.TYPE_CYCLE),
					Orientation.Left);
		
			
			// 被攻击时的闪烁动画：当前帧与空白帧交替
			Bitmap blank = Bitmap.createBitmap(shark.width,
					shark.height, Bitmap.Config.ARGB_4444);
			// The flashing attack plays once: 13 copies of the current move frame alternate with
			// 12 blank frames, 25 frames in all. Only a finished run returns to Move.
			Bitmap[] rightAttackBitmaps = new Bitmap[] {
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(), blank,
				shark.leftToRightMove.current(),
			};
			
			Bitmap[] leftAttackBitmaps = new Bitmap[]{
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(), blank,
				shark.rightToLeftMove.current(),
			};
			
			shark.rightAttacked = new Animation(rightAttackBitmaps, Animation.TYPE_FORWARD, Orientation.Right);
			shark.leftAttacked = new Animation(leftAttackBitmaps, Animation.TYPE_FORWARD, Orientation.Left);
			
			shark.left = -10;
			shark.right = Global.screenWidth - 10;
			shark.top = -10;
			// Bounds are reset on each new shark from the current screen size.
			shark.bottom = Global.screenHeight - 80 - (shark.height >> 1);
			
			preShark = shark;
		}
		else
		{
			shark = preShark;
		}
		// A reused shark also restarts from the centre, stopped and facing left.
		shark.position.set(Global.screenCenter.x, Global.screenCenter.y);
		shark.status = Status.Stop;
		shark.action = shark.leftStop;
		shark.frame = shark.action.current();
		return shark;
	}





	@Override
	public void recycle()
	{
		// Frees all twelve animations; createShark drops this instance right after calling it.
		leftToRightMove.recycle();
		rightToLeftMove.recycle();
		leftToRightTurn.recycle();
		rightToLeftTurn.recycle();
		rightStop.recycle();
		leftStop.recycle();
		leftToRightEat.recycle();
		rightToLeftEat.recycle();
		rightGrown.recycle(); 
		leftGrown.recycle(); 	
		leftAttacked.recycle(); 
		rightAttacked.recycle(); 

	}
	


}
