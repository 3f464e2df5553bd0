// Plain stand-in for the payment service (its SDK is not in this repository): it answers unpaid;
// only a test's own call to setPaid(true) makes it answer paid.
package payment;

import android.content.Context;

public class PayService {
	private static boolean paid;

	/** For tests only. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean pay(Context context, String amount, String way) {
		return paid;
	}
}
