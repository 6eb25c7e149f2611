/*
 * Checks that the trophy room at stored level 15 lays out its medals in rows of 3, 3 and 1. Each
 * medal from level 15 up is dimmed to alpha 30, and earlier ones stay at the full 255.
 */
package com.zallavio.wordsinapic.soccer.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallavio.wordsinapic.soccer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrophyRoomActivityTest {

	@Test
	public void medalsInRowsOfThreeDimmedFromThePlayersLevelUp() {
		// Stored before the activity is built, so its setup sees level 15.
		RuntimeEnvironment.getApplication().getSharedPreferences("WordsInAPic", Context.MODE_PRIVATE).edit().putInt("level", 15).commit();
		TrophyRoomActivity trophyRoom = Robolectric.buildActivity(TrophyRoomActivity.class).setup().get();

		LinearLayout container = (LinearLayout)trophyRoom.findViewById(R.id.trophyRoom_scrollViewContainer);
		int[] rowSizes = {3, 3, 1};
		int medal = 0;
		for (int row = 0; row < rowSizes.length; row++) {
			LinearLayout medals = (LinearLayout)container.getChildAt(row);
			assertEquals(rowSizes[row], medals.getChildCount());
			// medal keeps counting across rows, so its index 0 to 6 follows medal order; each
			// medal's image is the first child of its own layout.
			for (int i = 0; i < medals.getChildCount(); i++, medal++) {
				ImageView image = (ImageView)((LinearLayout)medals.getChildAt(i)).getChildAt(0);
				// Levels 5, 10, 15, ...: only 5 and 10 lie below level 15.
				assertEquals(medal < 2 ? 255 : 30, image.getImageAlpha());
			}
		}
		assertEquals(3, container.getChildCount());
	}
}
