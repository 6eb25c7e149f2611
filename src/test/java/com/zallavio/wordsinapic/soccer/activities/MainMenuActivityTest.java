/*
 * Starts the main menu under Robolectric, clicks its two buttons and builds each started activity
 * from the intent that the click produced. The trophy room shows three medal rows. The friends
 * screen, fed two friends from the GRAPH map, lists them under two headers.
 */
package com.zallavio.wordsinapic.soccer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.Request;
import com.zallavio.wordsinapic.soccer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void startOpensTrophyRoomAndFacebookFriends() throws Exception {
		// Ann plays and Bob has no installed field, so each lands under a different header.
		Request.GRAPH.put("/me/friends", new JSONObject("{\"data\":[{\"id\":\"7\",\"name\":\"Ann\",\"installed\":true},{\"id\":\"8\",\"name\":\"Bob\"}]}"));
		MainMenuActivity mainMenu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

		mainMenu.findViewById(R.id.mainMenu_trophyRoomButton).performClick();
		// getNextStartedActivity removes the intent it returns, so the later call sees only the
		// friends screen.
		Intent trophyRoomIntent = shadowOf(mainMenu).getNextStartedActivity();
		assertEquals(TrophyRoomActivity.class.getName(), trophyRoomIntent.getComponent().getClassName());
		TrophyRoomActivity trophyRoom = Robolectric.buildActivity(TrophyRoomActivity.class, trophyRoomIntent).setup().get();
		assertEquals(3, ((LinearLayout)trophyRoom.findViewById(R.id.trophyRoom_scrollViewContainer)).getChildCount());

		mainMenu.findViewById(R.id.mainMenu_facebookFriendsButton).performClick();
		Intent friendsIntent = shadowOf(mainMenu).getNextStartedActivity();
		assertEquals(FacebookFriendsStatusActivity.class.getName(), friendsIntent.getComponent().getClassName());
		FacebookFriendsStatusActivity friends = Robolectric.buildActivity(FacebookFriendsStatusActivity.class, friendsIntent).setup().get();
		// Lets the friends request and its callback run before the adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Two header rows and the two friends.
		assertEquals(4, ((ListView)friends.findViewById(R.id.facebookFriends_listView)).getAdapter().getCount());
	}
}
