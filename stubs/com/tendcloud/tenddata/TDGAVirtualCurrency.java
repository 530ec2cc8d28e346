/* Stand-in for TalkingData's virtual currency reports: each call is recorded in TalkingDataGA.calls. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

	public static void onReward(double amount, String reason) {
		TalkingDataGA.record("onReward", amount, reason);
	}

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
		TalkingDataGA.record("onChargeRequest", orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.record("onChargeSuccess", orderId);
	}
}
