/*
 * STAND-IN for a payment / billing service (none can be had here, and the app names no payment
 * SDK). Every payment answers unpaid. Only a test's own call to setPaidForTest(true) makes it
 * answer paid; nothing in the program calls that.
 */
package cn.drasator.billing;

public final class BillingClient {
	private static volatile boolean paid = false;

	private BillingClient() {
	}

	/** For tests only. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Asks for a payment of amount (yuan) by userCode; true only when it was paid. */
	public static boolean pay(String userCode, String amount) {
		return paid;
	}
}
