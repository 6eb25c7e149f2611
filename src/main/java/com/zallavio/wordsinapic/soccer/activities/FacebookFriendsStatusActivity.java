/*
 * Shows the player's Facebook friends in two groups, those who have the game and those who don't,
 * and lets the player invite a friend for a one-coin reward. On each resume it opens the Facebook
 * session, and once the session is open getFriends asks for any missing publish and then read
 * permissions, calling itself again after each full grant. With every permission held, it marks
 * the app connected, posts the last finished level and requests the friend list; the callback
 * parses, sorts and groups the friends into facebookUsers, which the list view shows and
 * InviteUser indexes by row. Activity results go to the store's purchase helper first, then to the
 * Facebook session.
 */
package com.zallavio.wordsinapic.soccer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.zallavio.wordsinapic.soccer.R;
import com.zallavio.wordsinapic.soccer.adapters.FacebookUserAdapter;
import com.zallavio.wordsinapic.soccer.application.WordsInAPic;
import com.zallavio.wordsinapic.soccer.controls.StoreControl;
import com.zallavio.wordsinapic.soccer.models.FacebookUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriendsStatusActivity extends SherlockActivity implements
		StoreControl.StoreControlEventListener, IFacebookInviteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_friends_status);
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_bg));
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // Analytics tracking is started here and stopped in onStop, so the two calls stay paired
	  // over the activity's visible lifetime.
	  EasyTracker.getInstance().activityStart(this);
	  EasyTracker.getTracker().sendView("Facebook Friends Status");
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Stays null until onCreateOptionsMenu runs, and updateCoins reads it, so the coin counter can
	 * only be refreshed after the menu exists.
	 */
	private Menu menu;

	@Override
    public boolean onCreateOptionsMenu(Menu menu){
		getSupportMenuInflater().inflate(R.menu.menu_mainmenu, menu);
		this.menu = menu;
		
		updateCoins();
		return true;
    }
	
	@Override
	public void onResume(){
		super.onResume();
		Settings.publishInstallAsync(this, "YOUR_FACEBOOK_APP_ID");		
		
		// Passing true lets the login UI appear; the callback can fire on each session state
		// change, so getFriends may run more than once, and each run rebuilds the same list.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

		  // callback when session changes state
		  @Override
		  public void call(Session session, SessionState state, Exception exception) {
			if (session.isOpened()) {
		      getFriends();
		    }
		  }
		});
	}
	
	/**
	 * The rows for the list, including header rows whose id is "-1"; the friends callback fills it
	 * and InviteUser reads it by row position.
	 */
	private ArrayList<FacebookUser> facebookUsers;
	
	private void getFriends(){
		// The cast requires the application object to be a WordsInAPic.
		WordsInAPic wordsInAPic = (WordsInAPic)getApplicationContext();

		List<String> requiresPublishPermissions = new ArrayList<String>();
		requiresPublishPermissions.add("publish_stream");
		requiresPublishPermissions.add("publish_actions");
		List<String> requiresReadPermissions = new ArrayList<String>();
		requiresReadPermissions.add("email");
		requiresReadPermissions.add("user_games_activity");
		requiresReadPermissions.add("friends_games_activity");
		List<String> missingPublishPermissions = wordsInAPic.getMissingPermissions(requiresPublishPermissions);
		List<String> missingReadPermissions = wordsInAPic.getMissingPermissions(requiresReadPermissions);
		// Only one permission request is made per pass, publish before read; after a full grant
		// the callback re-enters getFriends, which then finds the next missing set or goes on to
		// load friends.
		if(missingPublishPermissions.size() > 0){
			Session.NewPermissionsRequest npr = new Session.NewPermissionsRequest(this, missingPublishPermissions);
			npr.setCallback(new Session.StatusCallback(){

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// Only a full grant goes on; a denied permission is not asked for again here.
					if(wordsInAPic.getMissingPermissions(missingPublishPermissions).isEmpty())
						getFriends();
				}
				
			});
			Session.getActiveSession().requestNewPublishPermissions(npr);
		}else if (missingReadPermissions.size() > 0) {
			Session.NewPermissionsRequest npr = new Session.NewPermissionsRequest(this, missingReadPermissions);
			npr.setCallback(new Session.StatusCallback(){

				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// Only a full grant goes on; a denied permission is not asked for again here.
					if(wordsInAPic.getMissingPermissions(missingReadPermissions).isEmpty())
						getFriends();
				}
				
			});
			Session.getActiveSession().requestNewReadPermissions(npr);
		}else{
			// Reached only when neither the publish nor the read set has anything missing.
			wordsInAPic.setFacebookConnected();
			
			// Post the last completed level
			if(wordsInAPic.getLevel() > 1){
				wordsInAPic.postLevelComplete(wordsInAPic.getLevel() - 1, this);
			}
			
			// Friends request
			Bundle params = new Bundle();
			// Asks only for these three fields; a friend without the game may have no "installed"
			// key, which is why the parser checks has() and defaults to false.
			params.putString("fields", "installed,name,id");			
			Request friendsRequest = new Request(Session.getActiveSession(), "/me/friends", params, null, new Request.Callback() {
				
				@Override
				public void onCompleted(Response response) {
					GraphObject friends = response.getGraphObject();
	                FacebookUser[] fbUsers = null;
	                
	                if(friends != null){
	                	try {
							if(friends.getInnerJSONObject() != null){
								JSONArray friendsArr = friends.getInnerJSONObject().getJSONArray("data");
								if(friendsArr != null){
									// A friend whose JSON entry fails to parse is left out, and the
									// array is cut to the friends that were read.
									fbUsers = new FacebookUser[friendsArr.length()];
									// Counts the friends parsed so far and is also the next free
									// slot, e.g. five entries with one missing its name end with
									// read at 4.
									int read = 0;
						            for(int i = 0; i < friendsArr.length(); i++){
						            	try {
						            		JSONObject u = friendsArr.getJSONObject(i);
						            		FacebookUser fbUser = new FacebookUser();
						            		fbUser.Name = u.getString("name");
						            		fbUser.UserId = u.getString("id");
						            		if(u.has("installed"))
						            			fbUser.Installed = u.getBoolean("installed");
						            		else
						            			fbUser.Installed = false;
						            		
						            		fbUsers[read++] = fbUser;
										} catch (JSONException e) {
										}
						            }											
						            fbUsers = Arrays.copyOf(fbUsers, read);
								}
							}
						} catch (JSONException e) {
						}
	                }
	                
	                // The grouping below adds a header at every change of Installed between
	                // neighbours, so it gives one header per group only if this ordering keeps
	                // each group together.
	                Comparator<FacebookUser> userComparator= new Comparator<FacebookUser>(){
						@Override
						public int compare(FacebookUser user1, FacebookUser user2) {
							return user1.compareTo(user2);
						}                	
	                };
	                
	                // A failed response, a missing inner object or a missing "data" array leaves
	                // fbUsers null, and the list is then cleared and shown empty.
	                if(fbUsers != null)
	                	Arrays.sort(fbUsers, userComparator);	                
	                
	                // The same list object is reused and cleared, so a second load replaces the
	                // rows instead of appending to them.
	                if(facebookUsers == null)
	                	facebookUsers = new ArrayList<FacebookUser>();
	                else
	                	facebookUsers.clear();
	                
	                if(fbUsers != null){
	                	// Starting at true means a leading installed friend adds no extra header,
	                	// e.g. sorted [A installed, B installed, C not] gives [PLAYING, A, B,
	                	// NON_PLAYING, C]; if the first friend is not installed, both headers come
	                	// before it.
	                	boolean prevInstalled = true;
	                	for(FacebookUser fbU : fbUsers){	                		
	                		// True only on the first friend, so the "playing" header is always the
	                		// first row when there is at least one friend.
	                		if(facebookUsers.size() == 0)
	                			facebookUsers.add(new FacebookUser("-1", getResources().getString(R.string.FACEBOOK_FRIENDS_PLAYING)));
	                		
	                		if(prevInstalled != fbU.Installed)
	                			facebookUsers.add(new FacebookUser("-1", getResources().getString(R.string.FACEBOOK_FRIENDS_NON_PLAYING)));
	                		
	                		facebookUsers.add(fbU);
	                		prevInstalled = fbU.Installed;
	                	}
	                }
	                
	                refreshListView();
				}
			});
			Request.executeBatchAsync(friendsRequest);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {	        
	        case android.R.id.home:
	        	finish();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
        }
    }
	
	private void refreshListView(){	
		ListView listView = (ListView)findViewById(R.id.facebookFriends_listView);				
		// A new adapter is bound over the shared list each time, so the view always shows the
		// latest contents of facebookUsers.
		FacebookUserAdapter facebookUserAdapter = new FacebookUserAdapter(this, R.layout.facebook_user_item, facebookUsers);
		listView.setAdapter(facebookUserAdapter);
		facebookUserAdapter.notifyDataSetChanged();				
	}
	
	private void updateCoins() {
		WordsInAPic wordsInAPic = (WordsInAPic)getApplicationContext();
		
		// The coin item's custom action view comes from the inflated menu, so this needs the menu
		// field set.
		MenuItem menuItemCoins = menu.findItem(R.id.coins_menu_item);
		TextView tv = (TextView)menuItemCoins.getActionView().findViewById(R.id.coins_menu_item_text);
		tv.setText(String.valueOf(wordsInAPic.getCoins()));
		
		menuItemCoins.getActionView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStore();
			}
		});
	}
	
	private StoreControl store;

	private void showStore(){
		// Each tap builds a new store that replaces the previous one, and purchase results are
		// then routed to this latest store's helper.
		store = new StoreControl(this, (RelativeLayout)findViewById(R.id.rootLayout));
		store.setEventListener(this);
		store.showDialog();
	}
	
	@Override
	public void coinsPurchased() {
		// The coin count is refreshed a second later, without holding the UI thread.
		getWindow().getDecorView().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateCoins();				
			}
		}, 1000);
	}

	@Override
	public void coinPurchaseCancelled() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A result the purchase helper handles goes no further; only results it does not handle
	    // reach the superclass and the Facebook session.
	    if(!handlePurchaseResponse(requestCode, resultCode, data))
	    {
		    super.onActivityResult(requestCode, resultCode, data);
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    }		    
	}
	
	@Override
	public boolean handlePurchaseResponse(int requestCode, int resultCode, Intent data){
		// Returns false when no store has been opened yet or it has no helper, so the result goes
		// to the Facebook session.
		if(store != null && store.mHelper != null)
			return store.mHelper.handleActivityResult(requestCode, resultCode, data);
		else
			return false;
	}

	@Override
	public void InviteUser(int row) {
		// The row is a position in facebookUsers, counting header rows, so a header row yields an
		// entry whose id is "-1".
		final FacebookUser u = facebookUsers.get(row);
		if(u != null){
			final WordsInAPic wordsInAPic = (WordsInAPic)getApplicationContext();
			
			Bundle params = new Bundle();
            params.putString("message", getResources().getString(R.string.FACEBOOK_INVITE_TEXT));
            params.putString("to", u.UserId);
	                    
            WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
            	Session.getActiveSession(),
                params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

            	@Override
                public void onComplete(Bundle values,
                    FacebookException error) {
                // A cancelled dialog and any other error each show a toast, and neither gives a
                // reward.
                if (error != null) {
                    if (error instanceof FacebookOperationCanceledException) {
                    	Toast.makeText(getApplicationContext(), 
                        "Invite cancelled", Toast.LENGTH_SHORT).show();
                    } else {
                    	Toast.makeText(getApplicationContext(), 
                        "Network error", 
                        Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The dialog gives back a "request" value only when an invite was sent;
                    // without one the outcome is treated as cancelled.
                    final String requestId = values.getString("request");
                    if (requestId != null) {
                    	// A sent invite records the friend as invited, adds one coin and refreshes
                    	// the coin counter in the action bar.
                    	wordsInAPic.setInvited(u.UserId);
                    	wordsInAPic.increaseCoins(1);
                    	updateCoins();
                    } else {
                    	Toast.makeText(getApplicationContext(), 
                        "Invite cancelled", 
                        Toast.LENGTH_SHORT).show();
                    }
                }   
            }
            }).build();
	        requestsDialog.show();
		}
	}
}
