// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the states a session reports.
package com.facebook;

/**
 * Only two states; the SDK has more.
 */
public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED
}
