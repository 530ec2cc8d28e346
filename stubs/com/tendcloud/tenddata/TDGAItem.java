/* Stand-in for TalkingData's item reports: each call is recorded in TalkingDataGA.calls. */
package com.tendcloud.tenddata;

public class TDGAItem {

	public static void onPurchase(String item, int count, double price) {
		TalkingDataGA.record("onPurchase", item, count, price);
	}

	public static void onUse(String item, int count) {
		TalkingDataGA.record("onUse", item, count);
	}
}
