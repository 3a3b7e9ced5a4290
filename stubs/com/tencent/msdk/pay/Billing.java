package com.tencent.msdk.pay;

import com.tencent.msdk.tools.Logger;

/**
 * Billing stand-in: reaches no payment service and takes no money. Every order answers unpaid,
 * unless a test's own call to setPaying(true) has switched it to pay.
 */
public class Billing
{
	public interface PayCallback
	{
		void onPayResult(String orderId, boolean paid, String reason);
	}

	private static boolean paying = false;

	public static void setPaying(boolean pay)
	{
		paying = pay;
	}

	public static void pay(String orderId, int money, int gold, int rechargeType, PayCallback callback)
	{
		Logger.d("pay " + orderId + " money=" + money + " gold=" + gold + " type=" + rechargeType);
		callback.onPayResult(orderId, paying, paying ? "" : "unpaid");
	}
}
