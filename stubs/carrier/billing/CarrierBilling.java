/*
 * Stand-in for the carrier's billing service, which is not part of this project and is not
 * rebuilt: it takes the app id and key and an order, and answers through the listener. No money
 * moves: it answers unpaid unless a test has called setPaid(true).
 */
package carrier.billing;

public final class CarrierBilling {

	public interface OnPurchaseListener {
		void onPurchaseResult(boolean paid, String msg);
	}

	private static boolean sPaid = false;

	private final String mAppId;

	/** The key only proves the app to the carrier, which this stand-in does not ask. */
	public CarrierBilling(String appId, String appKey) {
		mAppId = appId;
	}

	/** For tests only. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void order(String payCode, int count, OnPurchaseListener listener) {
		String order = count + " x " + payCode + " for " + mAppId;
		listener.onPurchaseResult(sPaid, (sPaid ? "paid: " : "not paid: ") + order);
	}
}
