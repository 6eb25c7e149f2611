/*
 * Declares the callback for inviting the friend at a given list row.
 */
package com.zallavio.wordsinapic.soccer.activities;

public interface IFacebookInviteActivity {	

	public void InviteUser(int row);
}
