// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the active session is opened at
// once, and every permission that is asked for is granted, except those in DENIED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Session {

	/** Permissions the user turns down, or takes back after granting them; a run or test fills it. */
	public static final Set<String> DENIED = new HashSet<String>();

	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final String accessToken = UUID.randomUUID().toString();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;
		private StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (activeSession == null)
			activeSession = new Session();
		callback.call(activeSession, SessionState.OPENED, null);
		return activeSession;
	}

	public boolean isOpened() {
		// Always true here, even before opening; the SDK's session reports its real state.
		return true;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		List<String> granted = new ArrayList<String>(permissions);
		granted.removeAll(DENIED);
		return granted;
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		grant(request);
	}

	private void grant(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		if (request.callback != null)
			request.callback.call(this, SessionState.OPENED_TOKEN_UPDATED, null);
	}

	/** No login activity is started here, so no result is this session's. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
