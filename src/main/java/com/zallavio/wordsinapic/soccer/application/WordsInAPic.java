package com.zallavio.wordsinapic.soccer.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.zallavio.wordsinapic.soccer.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the player's level and coins in SharedPreferences, the friends invited in this app session,
 * and the Facebook posts every screen shares.
 */
public class WordsInAPic extends Application {
	
	/**
	 * Held in memory only, so invites are forgotten when the process ends, unlike level and coins,
	 * which stay in preferences.
	 */
	private final Set<String> invitedUserIds = new HashSet<String>();
	
	private SharedPreferences getPreferences(){
		return getSharedPreferences("WordsInAPic", Context.MODE_PRIVATE);
	}
	
	public int getLevel(){
		// A player with nothing stored is at level 1.
		return getPreferences().getInt("level", 1);
	}
	
	public int getCoins(){
		return getPreferences().getInt("coins", 0);
	}
	
	public void increaseCoins(int coins){
		// commit() writes before returning, so a getCoins right after sees the sum; 0 coins plus a
		// 10-coin pack reads 10.
		getPreferences().edit().putInt("coins", getCoins() + coins).commit();
	}
	
	public void setInvited(String userId){
		invitedUserIds.add(userId);
	}
	
	public boolean hasInvited(String userId){
		return invitedUserIds.contains(userId);
	}
	
	public void setFacebookConnected(){
		getPreferences().edit().putBoolean("facebookConnected", true).commit();
	}
	
	/**
	 * Returns the permissions of the list that the active Facebook session has not been granted.
	 */
	public List<String> getMissingPermissions(List<String> permissions){
		List<String> missingPermissions = new ArrayList<String>(permissions);
		// Needs an active session. When all are granted the list comes back empty, and removeAll
		// drops every copy of a repeated permission.
		missingPermissions.removeAll(Session.getActiveSession().getPermissions());
		return missingPermissions;
	}
	
	public void postLevelComplete(int level, Context context){
		Bundle params = new Bundle();
		// The score is the level passed in, as text; friends' screens read it back as that
		// player's last level completed.
		params.putString("score", String.valueOf(level));
		Request.executeBatchAsync(new Request(Session.getActiveSession(), "/me/scores", params, HttpMethod.POST, null));
	}
	
	public void postAchievementComplete(int level, Context context){
		Bundle params = new Bundle();
		params.putString("message", context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_DETAILS, level));
		Request.executeBatchAsync(new Request(Session.getActiveSession(), "/me/feed", params, HttpMethod.POST, null));
	}
	
	public void playAchievementComplete(){
		// create answers null where the sound can't be prepared; the game goes on without it.
		MediaPlayer player = MediaPlayer.create(this, R.raw.achievement_complete);
		if(player != null)
			player.start();
	}
}
