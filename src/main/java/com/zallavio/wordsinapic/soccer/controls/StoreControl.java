/*
 * Builds a store overlay on the given root layout: a title, one button per coin pack and a close
 * button. A pack button calls purchase, which starts the billing helper's purchase flow for the
 * pack's sku. A paid answer adds the coins to the stored count through the application object and
 * then tells the listener; any other answer reports a cancel. The context must be an Activity,
 * because purchase casts it to one.
 */
package com.zallavio.wordsinapic.soccer.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;

/**
 * Full-screen overlay selling coin packs through the billing helper; a paid pack's coins are added
 * and reported through StoreControlEventListener.
 */
public class StoreControl
{
	/**
	 * Pack sizes in coins, turned into buttons in this order; each pack's sku is "coins_" plus its
	 * size, so 50 gives "coins_50".
	 */
	private static final int[] COIN_PACKS = {10, 50, 100};
	/**
	 * The request code passed to the purchase flow; the helper only finishes a result that carries
	 * this same code.
	 */
	private static final int PURCHASE_REQUEST_CODE = 10001;
	
	private Context context = null;
	private RelativeLayout root;
	private RelativeLayout overlay;
	/**
	 * May stay null; purchase checks it before each call.
	 */
	private StoreControlEventListener eventListener;
	
	/**
	 * One helper per control, reused for every pack button on the overlay.
	 */
	public IabHelper mHelper = new IabHelper();
	
	public StoreControl(Context context, RelativeLayout root)
	{
		this.context = context;
		this.root = root;
	}
	
	public void setEventListener(StoreControlEventListener eventListener)
	{
		this.eventListener = eventListener;
	}
	
	public void showDialog()
	{
		Typeface typefaceHeader = Typeface.createFromAsset(this.context.getAssets(), "fonts/LilitaOne-Regular.ttf");
		
		overlay = new RelativeLayout(this.context);
		overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Clickable, so taps on the dimmed area are taken by the overlay and don't reach the views
		// beneath it.
		overlay.setClickable(true);
		overlay.setBackgroundColor(0xDD000000);
		
		// scaledDensity cut to a whole number: at 2.0 the padding is 20 px, while 1.5 becomes 1
		// and gives 10 px.
		int padding = (int) context.getResources().getDisplayMetrics().scaledDensity;
		overlay.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);
		
		LinearLayout storeView = new LinearLayout(this.context);
		storeView.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams storeViewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		storeViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		storeView.setLayoutParams(storeViewLP);
		
		TextView textViewTitle = new TextView(this.context);
		textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		textViewTitle.setText(context.getResources().getString(R.string.STORE_TITLE));
		textViewTitle.setTextColor(Color.WHITE);
		textViewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		textViewTitle.setTypeface(typefaceHeader);
		textViewTitle.setShadowLayer(2f,1,1, Color.BLACK);
		storeView.addView(textViewTitle);
		
		// final, so each listener keeps its own pack size; the buttons follow the title in
		// COIN_PACKS order, which puts the 10-coin pack at child 1 of storeView.
		for(final int coins : COIN_PACKS)
		{
			addButton(storeView, typefaceHeader, context.getResources().getString(R.string.STORE_COIN_PACK, coins)).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					StoreControl.this.purchase(coins);
				}
			});
		}
		
		addButton(storeView, typefaceHeader, context.getResources().getString(R.string.STORE_CLOSE)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closing only detaches the overlay; nothing is bought or reported.
				root.removeView(overlay);
			}
		});
		
		overlay.addView(storeView);
		root.addView(overlay);
	}
	
	@SuppressWarnings("deprecation")
	private Button addButton(LinearLayout storeView, Typeface typeface, String text)
	{
		Button button = new Button(this.context);
		button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.store_item_button));
		button.setTypeface(typeface);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(1f,1,1, Color.BLACK);
		button.setText(text);
		// The button is added before its layout params are read, because addView gives it
		// LinearLayout.LayoutParams, and the cast below relies on that.
		storeView.addView(button);
		
		LinearLayout.LayoutParams buttonLP = (LinearLayout.LayoutParams)button.getLayoutParams();
		// Raw pixels between buttons, not scaled by density.
		buttonLP.topMargin = 10;
		button.setLayoutParams(buttonLP);
		return button;
	}
	
	private void purchase(final int coins)
	{
		// The sku is built from the pack size, so 100 coins gives "coins_100".
		mHelper.launchPurchaseFlow((Activity)this.context, "coins_" + coins, PURCHASE_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener()
		{
			@Override
			public void onIabPurchaseFinished(boolean paid, String sku)
			{
				// The coins are saved before the listener hears of the purchase, so a listener
				// that reads getCoins sees the new total.
				if(paid)
				{
					((WordsInAPic)context.getApplicationContext()).increaseCoins(coins);
					if(eventListener != null)
						eventListener.coinsPurchased();
				}
				else if(eventListener != null)
				{
					eventListener.coinPurchaseCancelled();
				}
			}
		});
	}
	
	/**
	 * Callbacks from the store; coinsPurchased comes after the new count is saved, and
	 * coinPurchaseCancelled covers every unpaid answer.
	 */
	public interface StoreControlEventListener
	{
		public void coinsPurchased();
		public void coinPurchaseCancelled();
		public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data);
	}
}
