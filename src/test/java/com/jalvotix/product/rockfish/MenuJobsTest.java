/*
 * Walks the screens that come before the game: the splash images, the loading bar, the main menu,
 * About, Help, quit and the start screen. Each test starts from a new launch with the statics
 * reset; openMenu sets StartupActivity.toMainMenu so that the launch goes straight to the menu.
 * Surface screens are checked through the latest frame their surface shadow posted, by comparing
 * sampled pixels with the centre colours of drawable resources, and buttons are hit by tapping at
 * fixed coordinates.
 */
package com.jalvotix.product.rockfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.stubs.Phone;
import com.jalvotix.stubs.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** Jobs 1 to 7: the screens of MainActivity and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	private Phone phone;

	@Before
	public void newLaunch() throws ReflectiveOperationException {
		phone = Play.newPhone();
	}

	@After
	public void closeApp() {
		phone.close();
	}

	private void openMenu() {
		StartupActivity.toMainMenu = true;
		phone.launch();
		assertTrue(phone.screen() instanceof MainMenu);
	}

	/**
	 * Waits up to 2 seconds for the current screen's surface to post a frame, then returns the
	 * latest one.
	 */
	private Bitmap frame() {
		ShadowSurfaceView surface = Shadow.extract(phone.screen());
		assertTrue(phone.waitUntil(() -> surface.getPostedFrame() != null, 2000));
		return surface.getPostedFrame();
	}

	@Test
	public void splashShowsTheSevenImagesInTurnThenTheBackgroundThenTheLoadingScreen() {
		phone.launch();
		assertTrue(phone.screen() instanceof LogoView);
		// to the background and back: the surface comes again, and the splash goes on
		phone.home(300);
		ShadowSurfaceView surface = Shadow.extract(phone.screen());
		List<Integer> seen = new ArrayList<>();
		// Samples pixel (160, 266) and keeps a colour only when it differs from the previous one,
		// so seen ends up as the sequence of distinct frames shown until the loading screen
		// appears.
		assertTrue(phone.waitUntil(() -> {
			Bitmap frame = surface.getPostedFrame();
			if (frame != null) {
				int colour = frame.getPixel(160, 266);
				if (seen.isEmpty() || seen.get(seen.size() - 1) != colour) {
					seen.add(colour);
				}
			}
			return phone.screen() instanceof ProcessView;
		}, 30000));
		List<Integer> images = new ArrayList<>();
		for (int image : new int[] { R.drawable.image1, R.drawable.image2, R.drawable.image3, R.drawable.image4,
				R.drawable.image5, R.drawable.image6, R.drawable.image7 }) {
			images.add(Play.colour(image));
		}
		assertEquals(images.get(6), seen.get(0));
		// the drawing thread may miss a step now and then, never turn one back
		int last = 0, steps = 0;
		for (int colour : seen.subList(1, seen.size())) {
			// indexOf gives -1 for a colour that matches no image, making image 0 so it is
			// skipped; images count from 1, so last starting at 0 still accepts image1.
			int image = images.indexOf(colour) + 1;
			if (image > 0) {
				assertTrue(image > last);
				last = image;
				steps++;
			}
		}
		// The sequence has to reach image7 through at least five increasing steps.
		assertEquals(7, last);
		assertTrue(steps >= 5);
		// The background is shown after the last time image7 appears.
		assertTrue(seen.lastIndexOf(Play.colour(R.drawable.background)) > seen.lastIndexOf(images.get(6)));
	}

	@Test
	public void loadingScreenMovesTheFishAlongTheBarThenScrollsIntoTheMainMenu() {
		phone.launch();
		((MainActivity) phone.top()).myHandler.sendEmptyMessage(2);
		phone.tick();
		ProcessView loading = (ProcessView) phone.screen();
		phone.home(300);
		int y1 = Play.colour(R.drawable.y1), y2 = Play.colour(R.drawable.y2);
		List<Integer> fishX = new ArrayList<>();
		assertTrue(phone.waitUntil(() -> {
			// Frames are sampled only while process is below 100; the first pixel on row 380
			// matching y1 or y2 gives the fish's x.
			if (loading.process < 100) {
				Bitmap frame = frame();
				for (int x = 0; x < frame.getWidth(); x++) {
					int colour = frame.getPixel(x, 380);
					if (colour == y1 || colour == y2) {
						fishX.add(x);
						break;
					}
				}
			}
			return phone.screen() instanceof MainMenu;
		}, 20000));
		// The fish has moved right, and the menu appeared only after process reached 100 and
		// background1Y was no longer negative.
		assertTrue(fishX.get(fishX.size() - 1) > fishX.get(0));
		assertTrue(loading.process >= 100);
		assertTrue(loading.background1Y >= 0);
	}

	@Test
	public void menuTapOpensTheScreenOfTheButtonHitAndATapBesideTheButtonsDoesNothing() {
		openMenu();
		View menu = phone.screen();
		// Three taps beside the buttons leave the same menu and open no activity; a tap at (160,
		// 350) then opens help.
		phone.tap(10, 10);
		phone.tap(84, 290);
		phone.tap(160, 320);
		assertSame(menu, phone.screen());
		assertEquals(1, phone.activities().size());
		phone.tap(160, 350);
		assertTrue(phone.screen() instanceof HelpView);
	}

	@Test
	public void aboutScrollsItsGroundAndItsBottomRightCornerReturnsToTheMenu() {
		openMenu();
		phone.tap(160, 290);
		AboutView about = (AboutView) phone.screen();
		assertEquals(Play.colour(R.drawable.ground), frame().getPixel(5, 5));
		// startX1 is read before going home and back; it has to drop by more than 20 within 5
		// seconds, that is, the ground scrolls left.
		int x = about.startX1;
		phone.home(300);
		assertTrue(phone.waitUntil(() -> about.startX1 < x - 20, 5000));
		// A tap in the middle leaves About open; only the bottom-right corner at (300, 520) goes
		// back.
		phone.tap(200, 266);
		assertSame(about, phone.screen());
		phone.tap(300, 520);
		assertTrue(phone.screen() instanceof MainMenu);
	}

	@Test
	public void helpShowsItsTextAndItsBottomRightCornerReturnsToTheMenu() {
		openMenu();
		phone.tap(160, 350);
		assertTrue(phone.screen() instanceof HelpView);
		phone.home(300);
		Bitmap frame = frame();
		boolean text = false;
		// Searches row 222 from x 20 to 119 for a black pixel and stops at the first one.
		for (int x = 20; x < 120 && !text; x++) {
			text = frame.getPixel(x, 222) == Color.BLACK;
		}
		assertTrue(text);
		phone.tap(300, 520);
		assertTrue(phone.screen() instanceof MainMenu);
	}

	@Test
	public void quitFinishesEveryOpenActivity() {
		phone.start(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
		// From the start screen, a tap at (160, 420) opens the menu over it, giving two
		// activities; quit at (160, 410) then closes both, resets launchStep to 0 and leaves no
		// receiver registered.
		phone.tap(160, 420);
		assertTrue(phone.screen() instanceof MainMenu);
		assertEquals(2, phone.activities().size());
		phone.tap(160, 410);
		assertTrue(phone.waitUntil(() -> phone.activities().isEmpty(), 2000));
		assertEquals(0, MainActivity.launchStep);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void startScreenOffersStartForANewGameContinueForAGameInProgressAndTheMainMenu() {
		openMenu();
		phone.tap(160, 230);
		phone.home(100);
		// one start screen, listening once for the quit
		assertEquals(1, phone.activities().size());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		StartupActivity startup = (StartupActivity) phone.top();
		Button load = startup.findViewById(R.id.Bt_StarLoad_Startup);
		assertEquals(R.drawable.startbt, shadowOf(load.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());

		// With isNewCreate false and a Round1 record, the start screen shows continue and its
		// image.
		GameFactory.isNewCreate = false;
		Play.factory().gameRecord.gameRound = GameFactory.GameRound.Round1;
		phone.tap(160, 420);
		assertTrue(phone.screen() instanceof MainMenu);
		phone.tap(160, 230);
		startup = (StartupActivity) phone.top();
		load = startup.findViewById(R.id.Bt_StarLoad_Startup);
		assertEquals(R.drawable.continuebt, shadowOf(load.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, startup.findViewById(R.id.Iv_Startup).getVisibility());
		assertNotNull(startup.findViewById(R.id.Mybutton));
		// toMainMenu, set by openMenu, is cleared once the start screen opens.
		assertFalse(StartupActivity.toMainMenu);
	}
}
