/*
 * Starts a new game from the start screen and follows it until the aquarium opens. Tapping start
 * is expected to show the spinner, hide the start button and set the river background. While
 * loading runs, each bitmap shown in the visible help image goes into a set, and at least two
 * distinct ones show that the slideshow changed. The aquarium is then checked for Round1, a fish
 * jar and a shark 90 wide. Its three fish groups count the live fish as one released group when
 * any are alive.
 */
package com.jalvotix.product.rockfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.jalvotix.product.rockfish.controller.FishActivity;
import com.jalvotix.product.rockfish.controller.GameFactory;
import com.jalvotix.product.rockfish.view.AquariumView;
import com.jalvotix.stubs.Phone;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 8, alone in its JVM: the first load decodes every bitmap, so the help slideshow has time to run. */
@RunWith(RobolectricTestRunner.class)
public class NewGameJobTest {
	@Test
	public void newGameShowsTheHelpSlideshowAndSpinnerWhileRound1LoadsThenTheAquarium() throws Exception {
		Phone phone = Play.newPhone();
		phone.start(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class));
		StartupActivity startup = (StartupActivity) phone.top();
		ImageView help = startup.findViewById(R.id.Iv_Startup);
		phone.tap(160, 340);
		assertEquals(View.VISIBLE, startup.findViewById(R.id.Pb_Startup).getVisibility());
		assertEquals(View.INVISIBLE, startup.findViewById(R.id.Bt_StarLoad_Startup).getVisibility());
		assertEquals(R.drawable.river_bg,
				shadowOf(startup.findViewById(R.id.Ll_Startup).getBackground()).getCreatedFromResId());
		Set<Bitmap> shown = new HashSet<>();
		assertTrue(phone.waitUntil(() -> {
			if (help.getVisibility() == View.VISIBLE && help.getDrawable() instanceof BitmapDrawable) {
				shown.add(((BitmapDrawable) help.getDrawable()).getBitmap());
			}
			return phone.top() instanceof FishActivity;
		}, 60000));
		assertTrue(shown.size() >= 2);
		assertTrue(phone.screen() instanceof AquariumView);
		GameFactory game = Play.factory();
		assertEquals(GameFactory.GameRound.Round1, game.gameRecord.gameRound);
		assertNotNull(game.aquarium.fishJar);
		assertEquals(90, game.aquarium.shark.width);
		assertEquals(3, game.aquarium.sleepFishGroups.size() + (game.aquarium.liveFishs.isEmpty() ? 0 : 1));
	}
}
