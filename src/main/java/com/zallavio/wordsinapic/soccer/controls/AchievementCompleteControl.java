/*
 * Builds a full-screen achievement dialog in code and lays it over a given RelativeLayout: a title
 * and text at the top, a medal image and details for the given level in the middle, and three
 * stacked buttons at the bottom. showDialog plays the application's achievement sound, creates the
 * overlay, adds it to root and fades it in. Each of the three buttons calls removeOverlay, which
 * fades that same overlay out and then detaches it. The overlay field is set only by showDialog,
 * so the click handlers and removeOverlay depend on showDialog having run first.
 */
package com.zallavio.wordsinapic.soccer.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.activities.TrophyRoomActivity;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;

public class AchievementCompleteControl 
{
	private Context context = null;
	private RelativeLayout root;
	/**
	 * Created by showDialog and removed from root by removeOverlay.
	 */
	private RelativeLayout overlay;
	/**
	 * Selects the medal drawable and fills the details string.
	 */
	private int level;
	
	
	public AchievementCompleteControl(Context context, RelativeLayout root, int level)
	{
		this.context = context;
		this.root = root;
		this.level = level;
	}
	
	@SuppressWarnings("deprecation")
	public void showDialog()
	{
		Typeface typefaceHeader = Typeface.createFromAsset(this.context.getAssets(), "fonts/LilitaOne-Regular.ttf");
		
		WordsInAPic applicationContext = (WordsInAPic)this.context.getApplicationContext();
		applicationContext.playAchievementComplete();
		
		overlay = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(lp);
		// Being clickable lets the overlay consume touches, so views beneath it in root don't
		// receive them while the dialog is up.
		overlay.setClickable(true);
		// An alpha of 0xDD is 221 of 255, a mostly opaque black.
		overlay.setBackgroundColor(0xDD000000);
		
		// scaledDensity is truncated to an int and used as a pixel multiplier, so 10 * padding is
		// 10 px at 1.0 or 1.5 and 30 px at 3.0.
		int padding = (int) context.getResources().getDisplayMetrics().scaledDensity;
		overlay.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);
		
		RelativeLayout dialogView = new RelativeLayout(this.context);
		dialogView.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);
		
		RelativeLayout.LayoutParams dialogViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		dialogViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogView.setLayoutParams(dialogViewLP);
		
		TextView textViewTitle = new TextView(this.context);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		textViewTitle.setText(context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_TITLE));
		textViewTitle.setTextColor(Color.WHITE);
		textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewTitle.setTypeface(typefaceHeader);
		// These fixed ids exist only so the RelativeLayout rules below can refer to siblings
		// inside dialogView.
		textViewTitle.setId(1001);
		textViewTitle.setShadowLayer(2f,1,1, Color.BLACK);
		dialogView.addView(textViewTitle);
		
		// getLayoutParams returns RelativeLayout.LayoutParams here only because the view was
		// already added to dialogView, which generated them; before addView it would return null
		// and addRule would fail.
		RelativeLayout.LayoutParams textViewTitleLP = (RelativeLayout.LayoutParams)textViewTitle.getLayoutParams();
		textViewTitleLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewTitle.setLayoutParams(textViewTitleLP);
		
		TextView textViewText = new TextView(this.context);
		textViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textViewText.setText(context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_TEXT));
		textViewText.setTextColor(Color.WHITE);
		textViewText.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewText.setId(1002);
		textViewText.setShadowLayer(1f,1,1, Color.BLACK);
		dialogView.addView(textViewText);
		
		RelativeLayout.LayoutParams textViewTextLP = (RelativeLayout.LayoutParams)textViewText.getLayoutParams();
		textViewTextLP.addRule(RelativeLayout.BELOW, 1001);
		textViewTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textViewText.setLayoutParams(textViewTextLP);
		
		Button continueButton = new Button(this.context);
		continueButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		continueButton.setTypeface(typefaceHeader);
		continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		continueButton.setTextColor(Color.WHITE);
		continueButton.setId(2001);
		continueButton.setShadowLayer(1f,1,1, Color.BLACK);
		continueButton.setText(context.getResources().getString(R.string.GAME_CONTINUE));
		continueButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AchievementCompleteControl.this.continueButtonClicked();
			}
		});
		dialogView.addView(continueButton);
		
		// The buttons stack upward from the bottom edge: continue sits on it, share sits above
		// continue (2001) and trophy room above share (2002), with a 5 * padding bottom margin
		// between them.
		RelativeLayout.LayoutParams continueButtonLP = (RelativeLayout.LayoutParams)continueButton.getLayoutParams();
		continueButtonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		continueButtonLP.bottomMargin = 10 * padding;
		continueButtonLP.leftMargin = 10 * padding;
		continueButtonLP.rightMargin = 10 * padding;
		continueButton.setLayoutParams(continueButtonLP);
		
		Button shareOnFacebookButton = new Button(this.context);
		shareOnFacebookButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		shareOnFacebookButton.setTypeface(typefaceHeader);
		shareOnFacebookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		shareOnFacebookButton.setTextColor(Color.WHITE);
		shareOnFacebookButton.setId(2002);
		shareOnFacebookButton.setShadowLayer(1f,1,1, Color.BLACK);
		shareOnFacebookButton.setText(context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_SHARE));
		shareOnFacebookButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AchievementCompleteControl.this.shareOnFacebookButtonClicked();
			}
		});
		dialogView.addView(shareOnFacebookButton);
		
		RelativeLayout.LayoutParams shareOnFacebookButtonLP = (RelativeLayout.LayoutParams)shareOnFacebookButton.getLayoutParams();
		shareOnFacebookButtonLP.addRule(RelativeLayout.ABOVE, 2001);
		shareOnFacebookButtonLP.bottomMargin = 5 * padding;
		shareOnFacebookButtonLP.leftMargin = 10 * padding;
		shareOnFacebookButtonLP.rightMargin = 10 * padding;
		shareOnFacebookButton.setLayoutParams(shareOnFacebookButtonLP);
		
		Button trophyRoomButton = new Button(this.context);
		trophyRoomButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		trophyRoomButton.setTypeface(typefaceHeader);
		trophyRoomButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		trophyRoomButton.setTextColor(Color.WHITE);
		trophyRoomButton.setId(2003);
		trophyRoomButton.setShadowLayer(1f,1,1, Color.BLACK);
		trophyRoomButton.setText(context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_TROPHY_ROOM));
		trophyRoomButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AchievementCompleteControl.this.trophyRoomButtonClicked();
			}
		});
		dialogView.addView(trophyRoomButton);
		
		RelativeLayout.LayoutParams trophyRoomButtonLP = (RelativeLayout.LayoutParams)trophyRoomButton.getLayoutParams();
		trophyRoomButtonLP.addRule(RelativeLayout.ABOVE, 2002);
		trophyRoomButtonLP.bottomMargin = 5 * padding;
		trophyRoomButtonLP.leftMargin = 10 * padding;
		trophyRoomButtonLP.rightMargin = 10 * padding;
		trophyRoomButton.setLayoutParams(trophyRoomButtonLP);
		
		RelativeLayout medalContainer = new RelativeLayout(this.context);
		dialogView.addView(medalContainer);
		
		// The medal area fills the space left between the text (1002) and the top button (2003),
		// and medalHolder is centred within it.
		RelativeLayout.LayoutParams medalContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		medalContainerLP.addRule(RelativeLayout.BELOW, 1002);
		medalContainerLP.addRule(RelativeLayout.ABOVE, 2003);
		medalContainer.setLayoutParams(medalContainerLP);
		
		LinearLayout medalHolder = new LinearLayout(this.context);
		medalHolder.setOrientation(LinearLayout.VERTICAL);
		
		ImageView medalImageView  = new ImageView(this.context);
		
		// The drawable name is built from the level, so level 3 looks up "achievement_3" in this
		// app's package; 0 means no such resource, and then only the details text is shown.
		int resource = context.getResources().getIdentifier("achievement_" + level, "drawable", context.getPackageName());
		
		if(resource != 0)
		{
			medalImageView.setImageDrawable(context.getResources().getDrawable(resource));
			medalHolder.addView(medalImageView);
		}
		
		TextView textViewMedalDetails = new TextView(this.context);
		textViewMedalDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The level is passed as the format argument of the details string.
		textViewMedalDetails.setText(context.getResources().getString(R.string.ACHIEVEMENT_COMPLETE_DETAILS, level));
		textViewMedalDetails.setTextColor(Color.WHITE);
		textViewMedalDetails.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewMedalDetails.setPadding(0, 10, 0, 0);
		textViewMedalDetails.setShadowLayer(1f,1,1, Color.BLACK);
		medalHolder.addView(textViewMedalDetails);
		
		medalContainer.addView(medalHolder);
		
		RelativeLayout.LayoutParams medalHolderLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		medalHolderLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		medalHolder.setLayoutParams(medalHolderLP);
		
		// The overlay is attached to root only after the whole tree is built, and only then
		// animated.
		overlay.addView(dialogView);
		root.addView(overlay);
		
		
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500); 
		
		// Fill-after keeps the overlay at full opacity once the 500 ms fade-in ends;
		// removeOverlay's fade-out replaces this animation.
		anim.setFillAfter(true);
		overlay.startAnimation(anim);
	}
	
	/**
	 * The fade-out starts before the trophy room activity is launched, and the overlay is detached
	 * only when that fade ends.
	 */
	private void trophyRoomButtonClicked()
	{
		this.removeOverlay();
		
		Intent trophyRoomIntent = new Intent(context, TrophyRoomActivity.class);
		context.startActivity(trophyRoomIntent);
	}
	
	private void continueButtonClicked()
	{
		this.removeOverlay();
	}
	
	/**
	 * Posting is handed to the application with the level and this context, and the dialog is then
	 * closed.
	 */
	private void shareOnFacebookButtonClicked()
	{
		WordsInAPic applicationContext = (WordsInAPic)this.context.getApplicationContext();
		applicationContext.postAchievementComplete(level, this.context);
		
		this.removeOverlay();
	}
	
	/**
	 * Fades the overlay from 1 to 0 over 500 ms and removes it from root in onAnimationEnd, so it
	 * stays attached and keeps taking touches until the fade has played.
	 */
	private void removeOverlay()
	{
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(500); 

		anim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				root.removeView(overlay);
			}

			@Override
			public void onAnimationRepeat(Animation animation){}
			@Override
			public void onAnimationStart(Animation animation){}
		});

		overlay.startAnimation(anim);
	}
}
