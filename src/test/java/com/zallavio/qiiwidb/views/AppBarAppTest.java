/*
 * Checks, under Robolectric, that an AppBarApp shows its set name in its first child TextView and
 * that tapping it starts an ACTION_VIEW intent for its set URL.
 */
package com.zallavio.qiiwidb.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppBarAppTest {

	@Test
	public void showsTheNameAndATapOpensTheAppUrl() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppBarApp app = new AppBarApp(activity);
		app.setAppName("Words in a Pic");
		app.setAppUrl("https://example.com/app");
		assertEquals("Words in a Pic", ((TextView)app.getChildAt(0)).getText().toString());

		// The started intent is read from the host activity's shadow, so the tap must start it
		// through that activity.
		app.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.com/app", opened.getDataString());
	}
}
