/*
 * A RelativeLayout tile that shows an app icon with the app's name centred under it, and opens a
 * stored link when tapped. The name and link are plain setters, and the icon is downloaded on a
 * background thread and then put into the image view on the UI thread. The click handler reads the
 * link only when the tile is tapped, so setAppUrl can be called at any time before the tap.
 */
package com.zallavio.qiiwidb.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public class AppBarApp extends RelativeLayout {
	
	private ImageView appImageView;
	private TextView appNameTextView;
	private String appUrl;	
	
	public AppBarApp(Context context){
		super(context);
		addControls();
	}
	
	public AppBarApp(Context context, AttributeSet attrs){
		super(context, attrs);
		addControls();
	}
	
	private void addControls(){
		setPadding(15, 10, 15, 10);
		
		appNameTextView = new TextView(getContext());
		appNameTextView.setTextColor(Color.WHITE);
		appNameTextView.setShadowLayer(1, 1, 1, Color.BLACK);
		appNameTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		appNameTextView.setLines(1);
		appNameTextView.setSingleLine(true);
		appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		addView(appNameTextView);
		
		appImageView = new ImageView(getContext());
		appImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The text view's BELOW rule refers to this id, so the two numbers must stay equal or the
		// name is no longer placed under the icon.
		appImageView.setId(1001);
		addView(appImageView);
		
		// Converts the 60 dp icon size to pixels, e.g. a density of 2.0 gives a 120 by 120 pixel
		// icon.
		final float scale = getResources().getDisplayMetrics().density;
		
		// This cast works only because addView ran first and gave the child default RelativeLayout
		// params; before addView, getLayoutParams has nothing to return.
		RelativeLayout.LayoutParams appImageViewLP = (RelativeLayout.LayoutParams)appImageView.getLayoutParams();
		appImageViewLP.width = (int)(60 * scale);
		appImageViewLP.height = (int)(60 * scale);
		appImageViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appImageView.setLayoutParams(appImageViewLP);
		
		RelativeLayout.LayoutParams appNameTextViewLP = (RelativeLayout.LayoutParams)appNameTextView.getLayoutParams();
		appNameTextViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appNameTextViewLP.addRule(RelativeLayout.BELOW, 1001);
		appNameTextView.setLayoutParams(appNameTextViewLP);
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
				getContext().startActivity(urlIntent);
			}
		});
	}
	
	public void setAppName(String appName){
		appNameTextView.setText(appName);
	}
	
	public void setAppUrl(String appUrl){
		this.appUrl = appUrl;
	}
	
	public void setAppImageUrl(final String imageUrl){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The download runs off the UI thread, and the bitmap is passed back through
				// runOnUiThread because views may only be changed there; the cast requires the
				// view's context to be an Activity.
				final Bitmap bmp = getBitmap(imageUrl);
				((Activity)getContext()).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						appImageView.setImageBitmap(bmp);
					}
				});
			}
		}).start();
	}
	
	/**
	 * Any failure to open, read or decode the stream is swallowed and null is returned, and that
	 * null is what the image view then receives.
	 */
	protected Bitmap getBitmap(String urldisplay) {
		Bitmap bitmap = null;
		try {
			InputStream image = new java.net.URL(urldisplay).openStream();
			bitmap = BitmapFactory.decodeStream(image);
			image.close();
		} catch (Exception e) {
		}
		return bitmap;
	}

}
