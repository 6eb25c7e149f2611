/*
 * Builds a full-screen game-complete overlay in code on top of a given RelativeLayout, with a
 * title, text, a rate button and a Facebook button stacked in a scrolling column. showDialog
 * creates the overlay, adds it to root and fades it in over 500 ms. The two buttons forward to an
 * optional CompleteControlEventListener set through setEventListener, and clicks have no effect
 * while none is set. removeOverlay fades the overlay out and detaches it when the fade ends.
 */
package com.zallavio.wordsinapic.soccer.controls;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallavio.wordsinapic.soccer.R;

import java.util.ArrayList;

public class CompleteControl
{
	private RelativeLayout overlay;
	private Context context = null;
	/**
	 * May be null; the handlers read it at click time, so it can be set any time before a button
	 * is tapped.
	 */
	private CompleteControlEventListener eventListener;
	private RelativeLayout root;
	/**
	 * Vertical column inside the scroll view that holds all the content, so the title, text and
	 * buttons scroll together when the screen is too short.
	 */
	private LinearLayout scrollViewContainer;
	
	ArrayList<String> skuList = new ArrayList<String>();

	public CompleteControl(Context context, RelativeLayout root)
	{
		this.context = context;
		this.root = root;
	}
	
	public void setEventListener(CompleteControlEventListener eventListener)
	{
		this.eventListener = eventListener;
	}

	@SuppressWarnings("deprecation")
	public void showDialog()
	{
		Typeface typefaceHeader = Typeface.createFromAsset(this.context.getAssets(), "fonts/LilitaOne-Regular.ttf");

		overlay = new RelativeLayout(this.context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(lp);
		overlay.setClickable(true);
		overlay.setBackgroundColor(0xDD000000);

		int padding = (int) context.getResources().getDisplayMetrics().scaledDensity;
		// The truncated scaledDensity is used as a multiplier: at 2.0 this gives 20 px at the
		// sides and 40 px at top and bottom.
		overlay.setPadding(10 * padding, 20 * padding, 10 * padding, 20 * padding);

		RelativeLayout dialogView = new RelativeLayout(this.context);
		dialogView.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);
		
		ScrollView scrollView = new ScrollView(this.context);
		// These paddings, and the button margins further down, are raw pixels, not multiplied by
		// padding.
		scrollView.setPadding(5, 10, 5, 5);
		scrollView.setId(1003);
		RelativeLayout.LayoutParams scrollViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The rule refers to id 1002, which belongs to a view inside scrollViewContainer rather
		// than a sibling in dialogView, so RelativeLayout cannot resolve it and the scroll view
		// is placed at the top.
		scrollViewLP.addRule(RelativeLayout.BELOW, 1002);
		scrollView.setLayoutParams(scrollViewLP);
		dialogView.addView(scrollView);
		
		scrollViewContainer = new LinearLayout(this.context);
		scrollViewContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams scrollViewContainerLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		scrollViewContainer.setLayoutParams(scrollViewContainerLP);
		scrollView.addView(scrollViewContainer);

		RelativeLayout.LayoutParams dialogViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		dialogViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogView.setLayoutParams(dialogViewLP);

		TextView textViewTitle = new TextView(this.context);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		textViewTitle.setText(context.getResources().getString(R.string.GAME_COMPLETE_TITLE));
		textViewTitle.setTextColor(Color.WHITE);
		textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewTitle.setTypeface(typefaceHeader);
		// Inside a LinearLayout the ids 1001 and 1002 play no part in placement; the order of
		// addView decides it.
		textViewTitle.setId(1001);
		textViewTitle.setShadowLayer(2f,1,1, Color.BLACK);
		scrollViewContainer.addView(textViewTitle);

		TextView textViewText = new TextView(this.context);
		textViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textViewText.setText(context.getResources().getString(R.string.GAME_COMPLETE_TEXT));
		textViewText.setTextColor(Color.WHITE);
		textViewText.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewText.setId(1002);
		textViewText.setShadowLayer(1f,1,1, Color.BLACK);
		scrollViewContainer.addView(textViewText);

		Button rateButton = new Button(this.context);
		rateButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		rateButton.setTypeface(typefaceHeader);
		rateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rateButton.setTextColor(Color.WHITE);
		rateButton.setShadowLayer(1f,1,1, Color.BLACK);
		rateButton.setText(context.getResources().getString(R.string.GAME_LEVEL_COMPLETE_RATE));
		rateButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CompleteControl.this.rateButtonClicked();
			}
		});
		scrollViewContainer.addView(rateButton);

		// The cast works because addView into the LinearLayout has already given the button
		// LinearLayout.LayoutParams.
		LinearLayout.LayoutParams rateButtonLP = (LinearLayout.LayoutParams)rateButton.getLayoutParams();
		rateButtonLP.topMargin = 20;
		rateButtonLP.bottomMargin = 10;
		rateButton.setLayoutParams(rateButtonLP);
		
		
		Button facebookButton = new Button(this.context);
		facebookButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		facebookButton.setTypeface(typefaceHeader);
		facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		facebookButton.setTextColor(Color.WHITE);
		facebookButton.setShadowLayer(1f,1,1, Color.BLACK);
		facebookButton.setText(context.getResources().getString(R.string.GAME_LEVEL_COMPLETE_FACEBOOK));
		facebookButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CompleteControl.this.facebookButtonClicked();
			}
		});
		scrollViewContainer.addView(facebookButton);

		LinearLayout.LayoutParams facebookButtonLP = (LinearLayout.LayoutParams)facebookButton.getLayoutParams();
		facebookButtonLP.bottomMargin = 10;
		facebookButton.setLayoutParams(facebookButtonLP);
		

		overlay.addView(dialogView);
		root.addView(overlay);

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500); 

		// Fill-after holds the overlay at full opacity after the fade-in.
		anim.setFillAfter(true);
		overlay.startAnimation(anim);
	}
	
	/**
	 * Clicks only forward to the listener; the overlay stays up.
	 */
	private void rateButtonClicked()
	{
		if(this.eventListener != null)
		{
			this.eventListener.rateWordsInAPic();
		}
	}
	
	private void facebookButtonClicked()
	{
		if(this.eventListener != null)
		{
			this.eventListener.likeOnFacebook();
		}
	}

	/**
	 * Fades from opaque to transparent over 500 ms and detaches the overlay from root only when
	 * the fade ends, so it keeps covering root and absorbing touches until then.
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

	/**
	 * Implemented by the host to react to the rate and Facebook buttons.
	 */
	public interface CompleteControlEventListener
	{
		public void rateWordsInAPic();
		public void likeOnFacebook();
	}
}
