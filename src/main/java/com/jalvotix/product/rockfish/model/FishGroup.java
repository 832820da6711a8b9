/*
 * Builds a formation of five, seven or nine Fish of one species, ready to swim in from one edge of
 * the screen. createFishGroup creates the fish, gives each one its own Animation objects over
 * frame arrays shared by the class, and picks a starting direction. It then lays the fish out off
 * screen around a center point and gives each the same entry speeds. Bitmaps are decoded once per
 * species and kept in static fields, so later groups of that species reuse them. The group never
 * starts the fish; callers take them from getFishs.
 */
package com.jalvotix.product.rockfish.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.jalvotix.game.Animation;
import com.jalvotix.game.Global;
import com.jalvotix.game.Orientation;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.R;
import com.jalvotix.util.Util;

import java.util.LinkedList;
import java.util.List;

/**
 * FishGroup, include 5,7,9 fishs
 *
 */
public class FishGroup {
	// left to right move frames
	private static Bitmap[] riverFishl2rm;
	/**
	 * These caches are filled lazily by initDrawableRes and shared by every group of the species.
	 */
	private static Bitmap[] seaFishl2rm;
	private static Bitmap[] penguinl2rm;
	// right to left move frames
	private static Bitmap[] riverFishr2lm;
	private static Bitmap[] seaFishr2lm;
	private static Bitmap[] penguinr2lm;
	
	private static Bitmap[] riverFishTurn;
	private static Bitmap[] seaFishTurn;
	private static Bitmap[] penguinTurn;
	
	// type
	public enum Type{
		RiverFish,
		SeaFish,
		Penguin
	}

	// size
	public enum Size{
		Five,
		Seven,
		Nine,
	}
	
	// EntryPoint
	public enum EntryPoint{
		LeftTop,
		Top,
		RightTop,
		Left,
		Right
	}
	
	/**
	 * The index order here matches the offsets list in initFishPosition.
	 */
	private List<Fish> fishs = new LinkedList<Fish>();
	
	/**
	 * Copied into every fish as its tick delay in milliseconds.
	 */
	protected int fpsGene = 25;
	
	// center point
	private PointF position = null;
	private int dirSeed = 0;
	
	private Type type;
	private EntryPoint entryPoint;
	private Size size;
	
	/**
	 * These are instance fields, so the sign flips in generateSpeed affect only this group.
	 */
	protected float initEnterHSpeed = 0.4f;
	protected float initEnterVSpeed = 2.4f;
	
	protected float incEnterHSpeed = 0.01f;
	protected float incEnterVSpeed = 0.008f;
	
	protected float maxEnterHSpeed = 1.6f;
	protected float maxEnterVSpeed = 2.4f;
	
	private FishGroup(Type type, EntryPoint entryPoint, Size size) {
		this.type = type;
		this.entryPoint = entryPoint;
		this.size = size;
	}
	
	/**
	 * Step order is required. Fish must exist before animations are attached, actions must be
	 * chosen before positions read their current frame size, and dirSeed from initFishsAction
	 * decides the Top speed sign in generateSpeed.
	 */
	public static FishGroup createFishGroup(Type type, EntryPoint entryPoint, Size size) {
		FishGroup fishGroup = new FishGroup(type, entryPoint, size);
		fishGroup.createFishs();
		fishGroup.initDrawableRes();
		fishGroup.initFishsAction();
		fishGroup.initFishPosition();
		fishGroup.generateSpeed();
		
		return fishGroup;
	}
	
	/**
	 * The fish count comes from size and the frame dimensions from type; every fish sits at (0, 0)
	 * until initFishPosition runs.
	 */
	private void createFishs() {
		int fishCount = 0;
		
		switch(size) {
		case Five:
			fishCount = 5;
			break;
		case Seven:
			fishCount = 7;
			break;
		case Nine:
			fishCount = 9;
			break;
		default:
			break;
		}
		
		int fishWidth = 0, fishHeight = 0;
		switch(type) {
			case RiverFish:
				fishWidth = 50;
				fishHeight = 32;
				break;
			case SeaFish:
				fishWidth = 55;
				fishHeight = 38;
				break;
			case Penguin:
				fishWidth = 60;
				fishHeight = 59;
				break;
		}
		
		for(int i = 0; i < fishCount; i++) {
			Fish fish = new Fish(new PointF(0, 0), fishWidth, fishHeight,
					Sprite.ALIGN_HCENTER | Sprite.ALIGN_VCENTER);
			fishs.add(fish);
		}
	}
	
	private void initDrawableRes() {
		switch(type) {
		case RiverFish:
			// If any of the three arrays is missing, all three are decoded again.
			if((riverFishl2rm == null | riverFishr2lm == null) || riverFishTurn == null) {
				// The strip is decoded with alpha options and split 10 by 1, and the first array
				// Util.getBitmapSeq returns is kept.
				riverFishr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
							R.drawable.riverfishr2l, Global.alphaBitmapOps), 10, 1)[0];
				
				riverFishl2rm = new Bitmap[riverFishr2lm.length];
				
				// Left-to-right frames are mirrored copies taken in reverse order; with 10 frames,
				// l2r[0] is the mirror of r2l[9].
				for(int i = 0; i < riverFishl2rm.length; i++) {
					riverFishl2rm[i] = Util.mirrorTrans(riverFishr2lm[riverFishl2rm.length - 1 - i]);
				}
				
				riverFishTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
						R.drawable.riverfishturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			
			// Each fish gets its own Animation objects, so playback state is per fish while the
			// bitmaps are shared; both turns share one frame set, played forward or in reverse.
			for(Fish fish : fishs) {
				fish.leftToRightMove = new Animation(riverFishl2rm, Animation.TYPE_CYCLE, Orientation.Right);
				fish.rightToLeftTurn = new Animation(riverFishTurn, Animation.TYPE_REVERSE, Orientation.Left);
				
				fish.rightToLeftMove = new Animation(riverFishr2lm, Animation.TYPE_CYCLE, Orientation.Left);
				fish.leftToRightTurn = new Animation(riverFishTurn, Animation.TYPE_FORWARD, Orientation.Right);
			}
			break;
		case SeaFish:
			if(seaFishl2rm == null || seaFishr2lm == null || seaFishTurn == null) {
				seaFishr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
						R.drawable.seafishr2l, Global.alphaBitmapOps), 10, 1)[0];
				
				seaFishl2rm = new Bitmap[seaFishr2lm.length];
				
				for(int i = 0; i < seaFishl2rm.length; i++) {
					seaFishl2rm[i] = Util.mirrorTrans(seaFishr2lm[seaFishl2rm.length - 1 - i]);
				}
				
				seaFishTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
						R.drawable.seafishturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			
			for(Fish fish : fishs) {
				fish.leftToRightMove = new Animation(seaFishl2rm, Animation.TYPE_CYCLE, Orientation.Right);
				fish.rightToLeftTurn = new Animation(seaFishTurn, Animation.TYPE_REVERSE, Orientation.Left);
				
				fish.rightToLeftMove = new Animation(seaFishr2lm, Animation.TYPE_CYCLE, Orientation.Left);
				fish.leftToRightTurn = new Animation(seaFishTurn, Animation.TYPE_FORWARD, Orientation.Right);
			}
			break;
		case Penguin:
			if(penguinl2rm == null || penguinr2lm == null || penguinTurn == null) {
				penguinr2lm = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
						R.drawable.penguinr2lm, Global.alphaBitmapOps), 10, 1)[0];
				
				penguinl2rm = new Bitmap[penguinr2lm.length];
				
				for(int i = 0; i < penguinl2rm.length; i++) {
					penguinl2rm[i] = Util.mirrorTrans(penguinr2lm[penguinl2rm.length - 1 - i]);
				}
				
				penguinTurn = Util.getBitmapSeq(BitmapFactory.decodeResource(Global.resources, 
						R.drawable.penguinturn, Global.alphaBitmapOps), 10, 1)[0];
			}
			
			for(Fish fish : fishs) {
				fish.leftToRightMove = new Animation(penguinl2rm, Animation.TYPE_CYCLE, Orientation.Right);
				// Penguin turns use Orientation.Unknown, unlike the other species.
				fish.rightToLeftTurn = new Animation(penguinTurn, Animation.TYPE_REVERSE, Orientation.Unknown);
				
				fish.rightToLeftMove = new Animation(penguinr2lm, Animation.TYPE_CYCLE, Orientation.Left);
				fish.leftToRightTurn = new Animation(penguinTurn, Animation.TYPE_FORWARD, Orientation.Unknown);
			}
			break;
			
			default:
			break;
		}
	}
	
	/**
	 * init fishs action
	 */
	private void initFishsAction() {
		// Drawn once per group so every fish in a Top group faces the same way. generateSpeed reuses
		// it so heading and frames agree.
		dirSeed = Global.random.nextInt(2);
		
		for(Fish fish : fishs) {
			switch(entryPoint) {
			case LeftTop:
				fish.action = fish.leftToRightMove;
				break;
			case  Top:
				if(dirSeed == 0) {
					fish.action = fish.leftToRightMove;
				} else {
					fish.action = fish.rightToLeftMove;
				}
				break;
			case RightTop:
				fish.action = fish.rightToLeftMove;
				break;
			case Left:
				fish.action = fish.leftToRightMove;
				break;
			case Right:
				fish.action = fish.rightToLeftMove;
				break;
			}
		}
	}
	
	/**
	 * Needs action set on the fish, because it reads the current frame size of the first fish.
	 */
	public void initFishPosition() {
		int frameWidth = fishs.get(0).action.current().getWidth();
		int frameHeight = fishs.get(0).action.current().getHeight();
		
		List<PointF> positions = new LinkedList<PointF>();
		
		// By default the group starts two frame sizes beyond the entry edge.
		int deltaX = frameWidth << 1;
		int deltaY = frameHeight << 1;
		
		switch(entryPoint) {
		case LeftTop:
			// For a 50x32 frame, LeftTop gives an offset of (-100, -64), which is above and left
			// of the screen.
			deltaX = -deltaX;
			deltaY = -deltaY;
			break;
		case Top:
			// Top centers the group horizontally and places it two frame heights above the screen.
			deltaX = (Global.screenWidth >> 1);
			deltaY = -deltaY;
			break;
		case RightTop:
			// The right-side entries start two frame widths past the screen width.
			deltaX += Global.screenWidth;
			deltaY = -deltaY;
			break;
		case Left:
			deltaX = -deltaX;
			deltaY = (Global.screenHeight >> 1);
			break;
		case Right:
			deltaX += Global.screenWidth;
			deltaY = (Global.screenHeight >> 1);
			break;
		}
		
		position = new PointF(0, 0);
		
		switch(size) {
		// Five forms a cross: the center plus one neighbor above, left, below and right, one frame
		// apart.
		case Five:
			positions.add(position);
			positions.add(new PointF(position.x, position.y - frameHeight));
			positions.add(new PointF(position.x - frameWidth, position.y));
			positions.add(new PointF(position.x, position.y + frameHeight));
			positions.add(new PointF(position.x + frameWidth, position.y));
	        break;
		// Seven forms a hexagon of six fish around the center, with diagonal neighbors offset half
		// a frame width.
		case Seven:
			positions.add(position);
	        positions.add(new PointF(position.x - (frameWidth >> 1), position.y - frameHeight));
	        positions.add(new PointF(position.x - frameWidth, position.y));
	        positions.add(new PointF(position.x - (frameWidth >> 1), position.y + frameHeight));
	        positions.add(new PointF(position.x + (frameWidth >> 1), position.y + frameHeight));
	        positions.add(new PointF(position.x + frameWidth, position.y));
	        positions.add(new PointF(position.x + (frameWidth >> 1), position.y - frameHeight));
			break;
		// Nine is the hexagon plus two fish two frame heights above and below the center.
		case Nine:
			positions.add(position);
	        positions.add(new PointF(position.x, position.y - (frameHeight << 1)));
	        positions.add(new PointF(position.x - (frameWidth >> 1), position.y - frameHeight));
	        positions.add(new PointF(position.x - frameWidth, position.y));
	        positions.add(new PointF(position.x - (frameWidth >> 1), position.y + frameHeight));
	        positions.add(new PointF(position.x, position.y + (frameHeight << 1)));
	        positions.add(new PointF(position.x + (frameWidth >> 1), position.y + frameHeight));
	        positions.add(new PointF(position.x + frameWidth, position.y));
	        positions.add(new PointF(position.x + (frameWidth >> 1), position.y - frameHeight));
			break;
	}
	
	// center fish point
	position = new PointF(position.x + deltaX, position.y + deltaY);

	// all fish points
	for(int i = 0; i < fishs.size(); i++) {
		Fish fish = fishs.get(i);
		
		PointF p = positions.get(i);
		
		// fish points
		fish.position.set(p.x + deltaX, p.y + deltaY);
		
		// draw action
		fish.setFrame(fish.action.current());
	}
	}
	
	/**
	 * generate the entry speed
	 */
	private void generateSpeed() {
		// 0~0.1
		float gene = Global.random.nextFloat()/10;
		
		// LeftTop keeps every value positive. RightTop moves left and starts moving down fast,
		// then slows its descent. Left and Right start slightly upward at -0.2 and gain 0.008 per
		// tick, so they turn downward after 25 ticks.
		switch(entryPoint) {
		case LeftTop:
			break;
		case Top:
			if(dirSeed != 0) {
				initEnterHSpeed = -initEnterHSpeed;
				incEnterHSpeed = -incEnterHSpeed;
			}
			break;
		case RightTop:
			initEnterHSpeed = -initEnterHSpeed;
			incEnterHSpeed = -incEnterHSpeed;
			incEnterVSpeed = -incEnterVSpeed;
			break;
		case Left:
			initEnterVSpeed = -0.2f;
			break;
		case Right:
			initEnterHSpeed = -initEnterHSpeed;
			incEnterHSpeed = -incEnterHSpeed;
			initEnterVSpeed = -0.2f;
			break;
		}
		
		// Every fish gets identical values, so the formation holds while it enters.
		for(Fish fish : fishs) {
			fish.incHSpeed = incEnterHSpeed;
			fish.incVSpeed = incEnterVSpeed;
			
			fish.maxHSpeed = maxEnterHSpeed;
			fish.maxVSpeed = maxEnterVSpeed;
			
			fish.hSpeed = initEnterHSpeed;
			fish.vSpeed = initEnterVSpeed; 
			fish.fpsGene = fpsGene;
		}
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public List<Fish> getFishs() {
		return fishs;
	}
}
