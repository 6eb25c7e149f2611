/*
 * Shows a medal for each level listed in the ACHIEVEMENT_LEVELS string, three to a row. onResume
 * rebuilds the whole grid, so medals match the player's current level each time the screen comes
 * back. Each cell holds the level's drawable, faded until the player has passed that level, and a
 * caption formatted with the level number.
 */
package com.zallavio.wordsinapic.soccer.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;

public class TrophyRoomActivity extends SherlockActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trophy_room);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);				
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance().activityStart(this);
	  EasyTracker.getTracker().sendView("Trophy Room");
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");		
		
		loadAchievements();
	}

	private void loadAchievements() {
		LinearLayout achievementsContainer = (LinearLayout)findViewById(R.id.trophyRoom_scrollViewContainer);
		
		// Clears the grid built on the last resume; without this, every return to the screen would
		// add another copy of all medals.
		achievementsContainer.removeAllViews();
		
		// A comma-separated list; each entry must be a plain integer with no spaces, or
		// Integer.parseInt below throws.
		String[] achievementLevels = getResources().getString(R.string.ACHIEVEMENT_LEVELS).split(",");

		LinearLayout currentRow = new LinearLayout(this);
		currentRow.setOrientation(LinearLayout.HORIZONTAL);
		// A weight sum of 3 with zero-width cells of weight 1 makes each cell a third of the row,
		// e.g. seven levels give rows of 3, 3 and 1, and the single last cell still takes one
		// third.
		currentRow.setWeightSum(3);
		achievementsContainer.addView(currentRow);
		currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout achievementView;
		int rowCount = 0;
		for(String achievementLevel : achievementLevels){							
			// After three cells the current row is full, so a new row is started and added to the
			// container.
			if(rowCount == 3){
				rowCount = 0;
				
				currentRow = new LinearLayout(this);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				currentRow.setWeightSum(3);
				achievementsContainer.addView(currentRow);
				currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			achievementView = getAchievementView(Integer.parseInt(achievementLevel));
			currentRow.addView(achievementView);
			// The cast works because addView into a LinearLayout gave the cell LinearLayout
			// params.
			LinearLayout.LayoutParams achievementViewLP = (LinearLayout.LayoutParams)achievementView.getLayoutParams();
			achievementViewLP.width = 0;
			achievementViewLP.weight = 1;
			achievementView.setLayoutParams(achievementViewLP);
			
			rowCount++;
		}
	}

	private LinearLayout getAchievementView(int level) {
		WordsInAPic wordsInAPic = (WordsInAPic)getApplicationContext();
		LinearLayout achievementView = new LinearLayout(this);
		achievementView.setPadding(10, 0, 10, 20);
		achievementView.setOrientation(LinearLayout.VERTICAL);
		
		ImageView medalImageView = new ImageView(this);
		medalImageView.setAdjustViewBounds(true);		
		
		String medalIdStr = "achievement_" + level;
		// Looks up a drawable named "achievement_" plus the level; an id of 0 means none exists,
		// and the cell then shows only its caption.
		int resID = getResources().getIdentifier(medalIdStr , "drawable", getPackageName());
		if(resID != 0)
		{
			medalImageView.setImageDrawable(getResources().getDrawable(resID));			
			achievementView.addView(medalImageView);
			
			// The medal stays faded while the current level is at or below it, e.g. the level 5
			// medal shows in full only from level 6; 30 on the 0 to 255 scale leaves it about 12
			// percent opaque.
			if(wordsInAPic.getLevel() <= level)
				medalImageView.setAlpha(30);
			
			LinearLayout.LayoutParams medalImageViewLP = (LinearLayout.LayoutParams)medalImageView.getLayoutParams();
			medalImageViewLP.setMargins(0, 10, 0, 5);
			medalImageView.setLayoutParams(medalImageViewLP);
		}
		
		TextView textViewMedalDetails = new TextView(this);
		textViewMedalDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The caption string is formatted with the level number as its argument.
		textViewMedalDetails.setText(getResources().getString(R.string.ACHIEVEMENT_COMPLETE_DETAILS, level));
		textViewMedalDetails.setTextColor(Color.WHITE);		
		textViewMedalDetails.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewMedalDetails.setPadding(0, 0, 0, 0);
		textViewMedalDetails.setShadowLayer(1,1,1,Color.BLACK);
		achievementView.addView(textViewMedalDetails);
		
		return achievementView;
	}
	
}
