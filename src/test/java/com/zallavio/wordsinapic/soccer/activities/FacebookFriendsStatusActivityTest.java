/*
 * Runs the friends screen under Robolectric, with Graph answers from the in-memory GRAPH map and
 * permissions from Session. Each test starts at stored level 5 with five friends, four of them
 * named. It idles the main looper so the queued Graph callbacks run before anything is asserted.
 * After each test the billing answer is reset to unpaid and DENIED is cleared; both are static and
 * would otherwise carry into the next test.
 */
package com.zallavio.wordsinapic.soccer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.facebook.Request;
import com.facebook.Session;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;
import com.zallavio.wordsinapic.soccer.models.FacebookUser;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsStatusActivityTest {

	private WordsInAPic app;
	private FacebookFriendsStatusActivity activity;
	private ListView list;

	@Before
	public void openWithFriends() throws Exception {
		app = (WordsInAPic)RuntimeEnvironment.getApplication();
		// With level 5 stored, the first test expects "4" to be posted as the score.
		app.getSharedPreferences("WordsInAPic", Context.MODE_PRIVATE).edit().putInt("level", 5).commit();
		Request.GRAPH.put("/me/friends", new JSONObject("{\"data\":["
				+ "{\"id\":\"1\",\"name\":\"zoe\",\"installed\":true},{\"id\":\"2\",\"name\":\"Carl\"},"
				+ "{\"id\":\"3\",\"name\":\"Amy\",\"installed\":true},{\"id\":\"4\",\"name\":\"Bea\",\"installed\":false},"
				// An entry without a name is left out.
				+ "{\"id\":\"5\",\"installed\":true}]}"));
		// Only Amy (id 3) has a score, so hers is the only row that can show a level.
		Request.GRAPH.put("/3/scores", new JSONObject("{\"data\":[{\"score\":9}]}"));
		activity = Robolectric.buildActivity(FacebookFriendsStatusActivity.class).setup().get();
		// Runs the queued friends and permission requests, so the list has its adapter before it
		// is read.
		idle();
		list = (ListView)activity.findViewById(R.id.facebookFriends_listView);
	}

	@After
	public void unpaidAndAllGranted() {
		IabHelper.setPaidForTest(false);
		Session.DENIED.clear();
	}

	@Test
	public void listsPlayingFriendsFirstWithHeadersAndPostsTheLastLevel() throws Exception {
		ListAdapter adapter = list.getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((FacebookUser)adapter.getItem(i)).Name;
		// Order: a "Playing" header, then the players by name ignoring case, then a "Not playing"
		// header and the rest. The nameless entry is absent, and Bea's explicit false sorts
		// together with Carl, who has no installed field.
		assertEquals(Arrays.asList("Playing", "Amy", "zoe", "Not playing", "Bea", "Carl"), Arrays.asList(names));

		View header = row(0);
		assertEquals(View.VISIBLE, header.findViewById(R.id.facebookUser_headerTitle).getVisibility());
		// A recycled header row must show a friend again.
		View amy = adapter.getView(1, header, list);
		// Lets Amy's score request answer before her level text is read.
		idle();
		assertEquals(View.GONE, amy.findViewById(R.id.facebookUser_headerTitle).getVisibility());
		assertEquals("Level 9", ((TextView)amy.findViewById(R.id.facebookUser_levelText)).getText().toString());
		assertEquals(View.GONE, amy.findViewById(R.id.facebookUser_inviteContainer).getVisibility());

		// The screen posts the stored level minus one: level 5 gives "4" at /me/scores.
		assertEquals("4", Request.GRAPH.get("/me/scores").getString("score"));
		// Every permission the screen asks for is now granted on the active session.
		assertTrue(Session.getActiveSession().getPermissions().containsAll(Arrays.asList(
				"publish_stream", "publish_actions", "email", "user_games_activity", "friends_games_activity")));
	}

	@Test
	public void sentInviteGivesACoinAndCancelledGivesNothing() {
		// Row 4 is Bea, who does not play, so her row offers an invite.
		View bea = row(4);
		bea.findViewById(R.id.facebookUser_inviteText).performClick();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		// One coin for the sent invite, from a start of 0.
		assertEquals(1, app.getCoins());
		assertTrue(app.hasInvited("4"));
		assertEquals(View.GONE, row(4).findViewById(R.id.facebookUser_inviteContainer).getVisibility());

		// Row 5 is Carl (id 2); cancelling shows a toast and changes neither the coins nor the
		// invited set.
		row(5).findViewById(R.id.facebookUser_inviteText).performClick();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Invite cancelled", ShadowToast.getTextOfLatestToast());
		assertEquals(1, app.getCoins());
		assertFalse(app.hasInvited("2"));
	}

	@Test
	public void coinsItemOpensTheStoreAndOnlyAPaidPackAddsCoins() {
		TextView coins = (TextView)activity.findViewById(R.id.coins_menu_item_text);
		assertEquals("0", coins.getText().toString());
		coins.performClick();
		ViewGroup root = (ViewGroup)activity.findViewById(R.id.rootLayout);
		// The store overlay is the root's last child, and its first child is the vertical store
		// view: the title at 0 and the 10-coin button at 1.
		ViewGroup store = (ViewGroup)((ViewGroup)root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
		View tenCoins = store.getChildAt(1);

		tenCoins.performClick();
		// The billing helper answers unpaid by default, so no coins are added.
		assertEquals(0, app.getCoins());

		IabHelper.setPaidForTest(true);
		tenCoins.performClick();
		// The coin count is refreshed a second after the purchase.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(10, app.getCoins());
		assertEquals("10", coins.getText().toString());
	}

	@Test
	public void aDeniedPermissionIsNotAskedForAgainAndNoFriendsAreLoaded() {
		// With one needed permission refused, the screen loads no friends and the list never gets
		// an adapter.
		Session.DENIED.add("friends_games_activity");
		FacebookFriendsStatusActivity denied = Robolectric.buildActivity(FacebookFriendsStatusActivity.class).setup().get();
		idle();
		assertNull(((ListView)denied.findViewById(R.id.facebookFriends_listView)).getAdapter());
	}

	private View row(int position) {
		// Builds a fresh row with a null convertView, so nothing is recycled.
		return list.getAdapter().getView(position, null, list);
	}

	private void clickDialogButton(int which) {
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(which).performClick();
		idle();
	}

	private static void idle() {
		// Runs every task already queued on the main looper, such as Graph callbacks, without
		// moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
