/*
 * Holds one Facebook friend: a name, an id and whether the friend plays. Its ordering puts players
 * first for the friends list, and getLevel fetches the friend's score into a text view.
 */
package com.zallavio.wordsinapic.soccer.models;

import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.zallavio.wordsinapic.soccer.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A Facebook friend; friends who play the game sort first, then by name.
 */
public class FacebookUser implements Comparable<FacebookUser> {
	
	public String Name;
	public String UserId;
	/**
	 * True for friends who play; compareTo sorts them ahead of the others.
	 */
	public boolean Installed;
	
	public FacebookUser(){
	}
	
	public FacebookUser(String userId, String name){
		this.UserId = userId;
		this.Name = name;
	}
	
	@Override
	public int compareTo(FacebookUser other){
		// A player comes before a non-player (true answers -1). Within each group, names compare
		// ignoring case, so "Amy" comes before "zoe"; both names must be non-null.
		if(Installed != other.Installed)
			return Installed ? -1 : 1;
		return Name.compareToIgnoreCase(other.Name);
	}
	
	/**
	 * Reads the friend's score, the last level completed, and shows it in levelText.
	 */
	public void getLevel(final TextView levelText){
		Request.executeBatchAsync(new Request(Session.getActiveSession(), "/" + UserId + "/scores", null, null, new Request.Callback() {
			
			@Override
			public void onCompleted(Response response) {
				GraphObject scores = response.getGraphObject();
				// When nothing is answered for the path, the text is left as it was.
				if(scores == null)
					return;
				try {
					JSONArray data = scores.getInnerJSONObject().getJSONArray("data");
					// Only the first entry's score is shown; an empty list leaves the text
					// unchanged, and a missing score throws a JSONException, which is caught.
					if(data.length() > 0)
						levelText.setText(levelText.getResources().getString(R.string.FACEBOOK_FRIEND_LEVEL, data.getJSONObject(0).getInt("score")));
				} catch (JSONException e) {
				}
			}
		}));
	}
}
