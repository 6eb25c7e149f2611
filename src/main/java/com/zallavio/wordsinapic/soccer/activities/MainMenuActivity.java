package com.zallavio.wordsinapic.soccer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.zallavio.wordsinapic.soccer.R;

/**
 * The launcher: opens the trophy room and the Facebook friends screen, whose "home as up" return here.
 */
public class MainMenuActivity extends SherlockActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons name openTrophyRoom and openFacebookFriends in android:onClick, which finds
		// them by name when tapped, so renaming either breaks its button.
		setContentView(R.layout.main_menu);
	}
	
	/** Set as the trophy room button's android:onClick. */
	public void openTrophyRoom(View view) {
		startActivity(new Intent(this, TrophyRoomActivity.class));
	}
	
	/** Set as the Facebook friends button's android:onClick. */
	public void openFacebookFriends(View view) {
		startActivity(new Intent(this, FacebookFriendsStatusActivity.class));
	}
}
