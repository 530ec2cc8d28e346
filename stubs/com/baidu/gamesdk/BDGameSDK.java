/*
 * Stand-in for the Baidu game SDK (sign-in, payment, float window; not rebuilt).
 * init and login answer 0, each login with a fresh account; pay answers unpaid (-31).
 * A test's own call may set the code that init, login or pay answers next.
 * The listeners are kept where a run can fire them, as the SDK's float window, session check and exit page would.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {

	public static Integer nextInitCode, nextLoginCode, nextPayCode;
	public static IResponse<Void> changeAccountListener, sessionInvalidListener;
	public static OnGameExitListener gameExitListener;
	public static PayOrderInfo lastOrder;
	public static String lastNotifyUrl;
	public static boolean floatViewShown;
	private static String uid, accessToken;

	private static int answer(Integer next, int otherwise) {
		return next == null ? otherwise : next;
	}

	public static void init(Context context, BDGameSDKSetting setting, IResponse<Void> response) {
		int code = answer(nextInitCode, 0);
		nextInitCode = null;
		response.onResponse(code, "", null);
	}

	public static void login(IResponse<Void> response) {
		int code = answer(nextLoginCode, 0);
		nextLoginCode = null;
		if (code == 0) {
			uid = UUID.randomUUID().toString();
			accessToken = UUID.randomUUID().toString();
		}
		response.onResponse(code, "", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		lastNotifyUrl = notifyUrl;
		int code = answer(nextPayCode, -31);
		nextPayCode = null;
		response.onResponse(code, "", order);
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		gameExitListener = listener;
	}

	public static void getAnnouncementInfo(Activity activity) {
	}

	public static void destroy() {
	}
}
