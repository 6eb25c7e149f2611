// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the answer of a cancelled dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

	public FacebookOperationCanceledException() {
		super("Operation canceled");
	}
}
