// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): how a Graph request is sent.
package com.facebook;

public enum HttpMethod {
	/**
	 * The SDK also has DELETE.
	 */
	GET,
	POST
}
