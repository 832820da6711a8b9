/*
 * Stand-in for the phone around the game, run by `mvn -B test -Dtest=Phone -Dphone.input=FILE`.
 * Robolectric runs the activities but starts none of them on its own, has no accelerometer and no
 * player: this adds an accelerometer, starts the launcher activity that the manifest names, follows
 * every activity started or finished since (as Android's activity manager would), ticks the main
 * looper in real time, and plays the player's input, one command a line:
 *   wait MS | tap X Y | tilt X Y Z | shot NAME | home MS
 * It prints a line whenever the top activity or its content view changes.
 */
package com.jalvotix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	private static final long TICK = 40;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Context app = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private long clock = System.currentTimeMillis();
	private String screen = "";

	public Phone() {
		shadowOf(sensorManager).addSensor(accelerometer);
	}

	@Test
	public void play() throws IOException {
		String input = System.getProperty("phone.input");
		List<String> lines = input == null || input.isEmpty()
				? Arrays.asList("wait 30000", "shot home")
				: Files.readAllLines(Paths.get(input), StandardCharsets.UTF_8);
		launch();
		for (String line : lines) {
			command(line);
		}
	}

	/** Starts the launcher activity. */
	public void launch() {
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	public void command(String line) {
		String[] word = line.trim().split("\\s+");
		try {
			switch (word[0]) {
			case "":
				break;
			case "wait":
				waitFor(Long.parseLong(word[1]));
				break;
			case "tap":
				tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
				break;
			case "tilt":
				tilt(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]));
				break;
			case "shot":
				shot(word[1]);
				break;
			case "home":
				home(Long.parseLong(word[1]));
				break;
			default:
				System.out.println("not a command: " + line);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("too few words: " + line);
		} catch (NumberFormatException e) {
			System.out.println("not a number: " + line);
		} catch (IOException e) {
			System.out.println("can't write: " + line + " (" + e.getMessage() + ")");
		}
	}

	/** Keeps ticking for ms milliseconds. */
	public void waitFor(long ms) {
		waitUntil(() -> false, ms);
	}

	/** Ticks until the condition holds or ms milliseconds have passed; tells whether it held. */
	public boolean waitUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			try {
				Thread.sleep(TICK);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			tick();
		}
		return true;
	}

	/**
	 * The home key, then back to the app after ms milliseconds: the top activity stops and its window
	 * hides, as Android does, then it starts, resumes and shows again.
	 */
	public void home(long ms) {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
		View decor = top.get().getWindow().getDecorView();
		top.pause().stop();
		decor.setVisibility(View.INVISIBLE);
		waitFor(ms);
		top.restart().resume();
		decor.setVisibility(View.VISIBLE);
		tick();
	}

	/** Idles the main looper by the real time that passed, then follows the activities. */
	public void tick() {
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		// an activity started here may start another at once, as MainActivity does on its way
		for (List<Intent> started = startedIntents(); !started.isEmpty(); started = startedIntents()) {
			for (Intent intent : started) {
				start(intent);
			}
		}
		ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				if (controller == top) {
					controller.pause().stop();
				}
				controller.destroy();
				stack.remove(i);
			}
		}
		if (!stack.isEmpty() && stack.get(stack.size() - 1) != top) {
			stack.get(stack.size() - 1).restart().resume();
		}
		report();
	}

	/** The activities asked for since the last look, oldest first. */
	private List<Intent> startedIntents() {
		List<Intent> started = new ArrayList<>();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			started.add(0, intent);
		}
		return started;
	}

	/** Starts the activity that the intent names, above the one on top. */
	public void start(Intent intent) {
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			below.pause();
		}
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + intent, e);
		}
		if (controller.get().isFinishing()) {
			controller.destroy();
			if (below != null) {
				below.resume();
			}
			return;
		}
		controller.start().postCreate(null).resume().visible();
		if (below != null) {
			below.stop();
		}
		stack.add(controller);
		report();
	}

	private void report() {
		Activity top = top();
		View view = screen();
		String now = top == null ? "no activity"
				: top.getClass().getSimpleName() + ": " + (view == null ? "empty" : view.getClass().getSimpleName());
		if (!now.equals(screen)) {
			screen = now;
			System.out.println(now);
		}
	}

	/** Finishes every open activity, as closing the app does. */
	public void close() {
		for (Activity activity : activities()) {
			activity.finish();
		}
		tick();
	}

	/** The activity on top, or null when none is open. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The open activities, bottom first. */
	public List<Activity> activities() {
		List<Activity> activities = new ArrayList<>();
		for (ActivityController<? extends Activity> controller : stack) {
			activities.add(controller.get());
		}
		return activities;
	}

	/** The top activity's content view. */
	public View screen() {
		Activity top = top();
		ViewGroup content = top == null ? null : (ViewGroup) top.findViewById(android.R.id.content);
		return content == null || content.getChildCount() == 0 ? null : content.getChildAt(0);
	}

	/** A touch DOWN then UP at screen pixel (x, y) on the top activity's window. */
	public void tap(float x, float y) {
		Activity top = top();
		if (top == null) {
			System.out.println("no activity to tap");
			return;
		}
		long time = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0);
		top.dispatchTouchEvent(down);
		down.recycle();
		MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0);
		top.dispatchTouchEvent(up);
		up.recycle();
		tick();
	}

	/** One accelerometer event, values in m/s². */
	public void tilt(float x, float y, float z) {
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { x, y, z })
						.setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** The screen as it is now: a SurfaceView screen is its last posted frame (waits for the first). */
	public Bitmap capture() {
		View view = screen();
		if (view instanceof SurfaceView) {
			ShadowSurfaceView surface = Shadow.extract(view);
			waitUntil(() -> surface.getPostedFrame() != null, 2000);
			return surface.getPostedFrame();
		}
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		PixelCopy.request(top().getWindow(), bitmap, result -> { }, new Handler(Looper.getMainLooper()));
		shadowOf(Looper.getMainLooper()).idle();
		return bitmap;
	}

	/** Writes the screen to target/phone/NAME.png. */
	public void shot(String name) throws IOException {
		File file = new File("target/phone", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			capture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}
}
