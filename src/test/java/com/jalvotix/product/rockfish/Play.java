package com.jalvotix.product.rockfish;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvotix.game.GameActivity;
import com.jalvotix.game.Sprite;
import com.jalvotix.product.rockfish.controller.FishActivity;
import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.stubs.Phone;
import com.jalvotix.util.Util;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tests: the job tests start from a new launch of the app, played on the phone stand-in. */
public final class Play {
	private Play() {
	}

	/** The app's statics as a new launch has them, and a phone to play it on. */
	static Phone newPhone() throws ReflectiveOperationException {
		MainActivity.launchStep = 0;
		StartupActivity.toMainMenu = false;
		newFactory();
		return new Phone();
	}

	/** Drops the GameFactory, so the next one loads the saved game as a new launch does. */
	public static void newFactory() throws ReflectiveOperationException {
		Field instance = GameFactory.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		GameFactory.isNewCreate = true;
	}

	public static GameFactory factory() {
		return GameFactory.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Opens the start screen; the GameFactory is there from then on. */
	static GameFactory startScreen(Phone phone) {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
		return factory();
	}

	/** Taps the start screen's start (or continue) button and waits for the aquarium. */
	static FishActivity tapStart(Phone phone) {
		phone.tap(160, 340);
		assertTrue(phone.waitUntil(() -> phone.top() instanceof FishActivity, 60000));
		return (FishActivity) phone.top();
	}

	/** The bitmap a sprite shows now. */
	public static Bitmap frameOf(Sprite sprite) {
		try {
			Field frame = Sprite.class.getDeclaredField("frame");
			frame.setAccessible(true);
			return (Bitmap) frame.get(sprite);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets up the screen size and resources in Global, as every game activity does first. */
	public static void gameScreen() {
		Robolectric.buildActivity(GameActivity.class).create();
	}

	/** Polls the condition until it holds or ms milliseconds have passed; tells whether it held. */
	public static boolean within(long ms, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			Util.sleep(10);
		}
		return true;
	}

	/** A private field of the game's own code, as the rule tests read it. */
	public static Field field(Object owner, String name) throws ReflectiveOperationException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The colour of a placeholder image, at its centre. */
	static int colour(int drawable) {
		Bitmap image = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
	}
}
