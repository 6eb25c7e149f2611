/*
 * Binds FacebookUser items into list rows. An item whose UserId is "-1" is drawn as a section
 * header showing its Name. Every other item becomes a friend row with a profile picture, a name,
 * and either a level badge or an invite button. Each row is the layout resource inflated into a
 * LinearLayout wrapper, and a recycled wrapper gets every part's visibility and background set
 * again on each bind. Tapping invite reports the row position to the IFacebookInviteActivity held
 * by the adapter.
 */
package com.zallavio.wordsinapic.soccer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.activities.IFacebookInviteActivity;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;
import com.zallavio.wordsinapic.soccer.dataaccess.DownloadFacebookImageTask;
import com.zallavio.wordsinapic.soccer.models.FacebookUser;

import java.util.List;

public class FacebookUserAdapter extends ArrayAdapter<FacebookUser> 

{
	String response;
	int resource;
	Context context;
	/**
	 * Receives the row position when an invite is tapped.
	 */
	IFacebookInviteActivity facebookInviteActivity;
	
	
	/**
	 * Takes the invite handler from the context itself, so that context must implement
	 * IFacebookInviteActivity or the cast throws ClassCastException.
	 */
	public FacebookUserAdapter(Context context, int resource,
			List<FacebookUser> items) 
	{
		super(context, resource, items);
		this.resource = resource;
		this.context = context;
		this.facebookInviteActivity = (IFacebookInviteActivity)context;
	}
	
	public FacebookUserAdapter(Context context, int resource,
			List<FacebookUser> items, IFacebookInviteActivity facebookInviteActivity) 
	{
		super(context, resource, items);
		this.resource = resource;
		this.context = context;
		this.facebookInviteActivity = facebookInviteActivity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final int row = position;
		final FacebookUser facebookUser = getItem(row);
		
		LinearLayout facebookUserView;

		// A new row is a plain LinearLayout with the resource inflated into it and attached, so
		// the wrapper, not the resource's own root, is what gets returned and later comes back as
		// convertView; the cast in the else branch relies on that.
		if (convertView == null) 
		{
			facebookUserView = new LinearLayout(getContext());
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resource, facebookUserView, true);
		} 
		else 
		{
			facebookUserView = (LinearLayout) convertView;
		}

		final RelativeLayout root = (RelativeLayout)facebookUserView.findViewById(R.id.facebookUser_rootLayout);
		TextView name = (TextView)facebookUserView.findViewById(R.id.facebookUser_name);
		
		ImageView opponentProfileImage = (ImageView)facebookUserView.findViewById(R.id.facebookUser_profileImage);
	
		final ImageView challengeOrInvite = (ImageView)facebookUserView.findViewById(R.id.facebookUser_invite);
		final TextView challengeOrInviteText = (TextView)facebookUserView.findViewById(R.id.facebookUser_inviteText);
		
		TextView headerTitle = (TextView)facebookUserView.findViewById(R.id.facebookUser_headerTitle);
		
		RelativeLayout levelContainer = (RelativeLayout)facebookUserView.findViewById(R.id.facebookUser_levelContainer);
		TextView levelText = (TextView)facebookUserView.findViewById(R.id.facebookUser_levelText);
		
		final RelativeLayout inviteContainer = (RelativeLayout)facebookUserView.findViewById(R.id.facebookUser_inviteContainer);
		
		
		// Both fonts are loaded from assets on every bind, whether the row is new or recycled.
		Typeface typefaceLilitaOne = Typeface.createFromAsset(getContext().getAssets(), "fonts/LilitaOne-Regular.ttf");
		Typeface typefaceOpponent = Typeface.createFromAsset(getContext().getAssets(),"fonts/HelveticaNeueLTStd-BdCn.otf");
		
		// UserId "-1" marks a header item whose Name is the section title; both branches set every
		// part's visibility and the background because a recycled row may have been the other
		// kind.
		if(facebookUser.UserId.equals("-1"))
		{
			name.setVisibility(View.GONE);
			opponentProfileImage.setVisibility(View.GONE);
			levelContainer.setVisibility(View.GONE);
			inviteContainer.setVisibility(View.GONE);
			
			headerTitle.setVisibility(View.VISIBLE);
			headerTitle.setText(facebookUser.Name);
			
			headerTitle.setTypeface(typefaceLilitaOne);
			
			root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_view_header));
		}
		else
		{
			root.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_view_item));
			
			name.setVisibility(View.VISIBLE);
			opponentProfileImage.setVisibility(View.VISIBLE);
			levelContainer.setVisibility(View.VISIBLE);
			inviteContainer.setVisibility(View.VISIBLE);
			
			headerTitle.setVisibility(View.GONE);
			
			// The picture is fetched asynchronously into this row's image view, with the cache
			// directory passed along; the request is built from the user's id and the active
			// Facebook session's access token, so an active session must exist before rows are
			// bound.
			DownloadFacebookImageTask downloadImageTask = new DownloadFacebookImageTask(opponentProfileImage, this.context.getCacheDir());
			downloadImageTask.execute("https://graph.facebook.com/"+facebookUser.UserId+"/picture?type=square" + "&redirect=false&access_token=" + Session.getActiveSession().getAccessToken());
		
			name.setText(facebookUser.Name);
			name.setTypeface(typefaceOpponent);
			
			// Friends who have the app get a level badge and no invite; others get the invite
			// button unless the application already records an invite to this id.
			if(facebookUser.Installed)
			{
				levelText.setTypeface(typefaceLilitaOne);
				
				facebookUser.getLevel(levelText);
				
				levelContainer.setVisibility(View.VISIBLE);
				inviteContainer.setVisibility(View.GONE);
			}
			else
			{
				final WordsInAPic wordsInAPic = (WordsInAPic)this.context.getApplicationContext();
				
				challengeOrInviteText.setTypeface(typefaceLilitaOne);
				
				levelContainer.setVisibility(View.GONE);
				
				if(!wordsInAPic.hasInvited(facebookUser.UserId))
				{
					inviteContainer.setVisibility(View.VISIBLE);
				}
				else
				{
					inviteContainer.setVisibility(View.GONE);
				}
				
				challengeOrInvite.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_list_button));
				challengeOrInviteText.setText(R.string.INVITE_FACEBOOK);
				
				// The listener is replaced on each bind so it captures this bind's position; the
				// container is hidden at once on tap, and on later binds whether it stays hidden
				// rests on hasInvited.
				challengeOrInviteText.setOnClickListener(new View.OnClickListener() 
			     {      
					@Override
					public void onClick(View view) 
					{
						facebookInviteActivity.InviteUser(row);
						inviteContainer.setVisibility(View.GONE);
					}
				});
			}
		}
		
		
		return facebookUserView;
	}
}
