/*
 * Shows two overlay controls on the main menu's root layout and drives their buttons by view id or
 * child position. The achievement test records every MediaPlayer created, so it can check that the
 * sound started. It then follows the trophy room, share and close buttons. The game complete test
 * checks that the rate and like buttons reach the caller's listener in that order.
 */
package com.zallavio.wordsinapic.soccer.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Request;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.activities.MainMenuActivity;
import com.zallavio.wordsinapic.soccer.activities.TrophyRoomActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OverlayControlsTest {

	private MainMenuActivity screen;
	private RelativeLayout root;

	@Before
	public void openScreen() {
		screen = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		root = (RelativeLayout)screen.findViewById(R.id.rootLayout);
	}

	@Test
	public void achievementShowsMedalSharesAndFadesOut() throws Exception {
		final List<MediaPlayer> sounds = new ArrayList<MediaPlayer>();
		// Gives every data source empty media info, so MediaPlayer.create succeeds and the sound
		// can be started.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
		new AchievementCompleteControl(screen, root, 10).showDialog();
		assertTrue(sounds.get(0).isPlaying());
		ViewGroup overlay = (ViewGroup)root.getChildAt(root.getChildCount() - 1);
		// The medal holder is child 5 of the overlay's first child; its image and caption are its
		// children 0 and 1.
		ViewGroup medalHolder = (ViewGroup)((ViewGroup)((ViewGroup)overlay.getChildAt(0)).getChildAt(5)).getChildAt(0);
		assertNotNull(((ImageView)medalHolder.getChildAt(0)).getDrawable());
		assertEquals("10 levels completed", ((TextView)medalHolder.getChildAt(1)).getText().toString());

		// View id 2003 opens the trophy room.
		overlay.findViewById(2003).performClick();
		assertEquals(TrophyRoomActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// View id 2002 shares; the post is queued on the main looper and only stored once the
		// looper runs.
		overlay.findViewById(2002).performClick();
		int withOverlay = root.getChildCount();
		// View id 2001 starts closing: the overlay stays last in root until a second of
		// main-looper time passes.
		overlay.findViewById(2001).performClick();
		assertEquals(overlay, root.getChildAt(withOverlay - 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After that second, the queued feed post holds the achievement text for 10 levels, and
		// the overlay is gone.
		assertEquals("10 levels completed", Request.GRAPH.get("/me/feed").getString("message"));
		assertEquals(withOverlay - 1, root.getChildCount());
	}

	@Test
	public void gameCompleteButtonsCallTheCallersListener() {
		final List<String> calls = new ArrayList<String>();
		CompleteControl complete = new CompleteControl(screen, root);
		complete.setEventListener(new CompleteControl.CompleteControlEventListener() {
			public void rateWordsInAPic() {
				calls.add("rate");
			}

			public void likeOnFacebook() {
				calls.add("facebook");
			}
		});
		complete.showDialog();
		ViewGroup overlay = (ViewGroup)root.getChildAt(root.getChildCount() - 1);
		// View id 1003 holds the button row; its children 2 and 3 are rate and like.
		ViewGroup buttons = (ViewGroup)((ViewGroup)overlay.findViewById(1003)).getChildAt(0);
		buttons.getChildAt(2).performClick();
		buttons.getChildAt(3).performClick();
		assertEquals(List.of("rate", "facebook"), calls);
	}
}
