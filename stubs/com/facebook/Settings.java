// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): install reporting does nothing.
package com.facebook;

import android.content.Context;

public final class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
