// Stand-in for the Play Store's in-app billing helper (a billing service, not rebuilt here): no store is
// reached, and every purchase answers unpaid unless a test's own call to setPaidForTest says otherwise.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {

	private static boolean paid;

	private int requestCode;
	private String sku;
	private OnIabPurchaseFinishedListener listener;

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(boolean paid, String sku);
	}

	public static void setPaidForTest(boolean paid) {
		IabHelper.paid = paid;
	}

	/**
	 * Needs no startSetup here; the real helper throws until set up.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		this.sku = sku;
		this.requestCode = requestCode;
		this.listener = listener;
		// No store app is started, so its result is handed back at once.
		handleActivityResult(requestCode, Activity.RESULT_OK, null);
	}

	/** True when the result belongs to the purchase under way, which then finishes. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode)
			return false;
		OnIabPurchaseFinishedListener finished = listener;
		listener = null;
		finished.onIabPurchaseFinished(paid && resultCode == Activity.RESULT_OK, sku);
		return true;
	}
}
