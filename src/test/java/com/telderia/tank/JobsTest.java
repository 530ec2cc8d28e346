/*
 * Robolectric tests of the static entry points that Lua code and SDK callbacks reach, each run
 * against a freshly started Main with both recording lists emptied first. What Lua received is
 * checked in Cocos2dxLuaJavaBridge.calls, where every callback, retain and release adds one line.
 * Analytics are checked in TalkingDataGA.calls. BDGameSDK lets a test choose the code that the
 * next init, login or pay answers. It also keeps the listeners that Main registered, so a test can
 * fire them.
 */
package com.telderia.tank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.PayOrderInfo;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Arrays;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The jobs that the game's Lua code and the SDK call, through Main as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * Controller of the Main started before each test, so a test can drive its lifecycle.
	 */
	private ActivityController<Main> main;

	@Before
	public void start() {
		main = StartTest.startMain();
		// Cleared after startup, so each test compares only the calls it caused and not those made
		// while Main started.
		Cocos2dxLuaJavaBridge.calls.clear();
		TalkingDataGA.calls.clear();
	}

	/** What Lua received since the last look. */
	private static void assertLua(String... lines) {
		// Idles the main looper first, so answers posted there are counted, then compares the
		// whole list in order and empties it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(lines), Cocos2dxLuaJavaBridge.calls);
		Cocos2dxLuaJavaBridge.calls.clear();
	}

	private static String account() {
		// Access token, underscore, uid; BDGameSDK makes both fresh on each login that answers 0.
		return BDGameSDK.getLoginAccessToken() + "_" + BDGameSDK.getLoginUid();
	}

	@Test
	public void typePackageAndUuid() {
		SDKHelper.getType(1);
		// A one-shot answer: the function is called once and then released.
		assertLua("callLuaFunctionWithString 1 baidu_client", "releaseLuaFunction 1");
		Main.getPackageInfo(2);
		// The package name followed by |1.
		assertLua("callLuaFunctionWithString 2 com.telderia.tank.baidu|1", "releaseLuaFunction 2");

		Main context = main.get();
		shadowOf(context.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimSerialNumber("sim");
		shadowOf(tm).setDeviceId("device-1");
		Main.getUUID(3);
		// Expected value: ANDROID_ID's hash as the high 64 bits, and the device id's hash shifted
		// up 32 bits and ORed with the sim serial's hash as the low 64.
		UUID uuid = new UUID("android-id".hashCode(), ((long) "device-1".hashCode() << 32) | "sim".hashCode());
		assertLua("callLuaFunctionWithString 3 " + uuid, "releaseLuaFunction 3");
		shadowOf(tm).setDeviceId("device-2");
		Main.getUUID(3);
		// A different device id must give a different uuid; the third word of the first line is
		// the value.
		assertNotEquals(uuid.toString(), Cocos2dxLuaJavaBridge.calls.get(0).split(" ")[2]);
	}

	@Test
	public void loginAndSwitchAccount() {
		// a switch before any login logs out, with no login function to answer
		SDKHelper.luaFunctionId_login = null;
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertLua("callLuaGlobalFunctionWithString returnLogout ");

		SDKHelper.login(4);
		assertTrue(BDGameSDK.floatViewShown);
		String first = account();
		// Function 4 is called with the account, then retained and released; the account switch
		// below answers through this same id.
		assertLua("callLuaFunctionWithString 4 " + first, "retainLuaFunction 4", "releaseLuaFunction 4");

		// the float window signs another account in, then tells the game
		BDGameSDK.login((code, desc, none) -> { });
		assertNotEquals(first, account());
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		// Code 0 on a switch first logs the game out, then answers function 4 with the new
		// account.
		assertLua("callLuaGlobalFunctionWithString returnLogout ",
				"callLuaFunctionWithString 4 " + account(), "retainLuaFunction 4", "releaseLuaFunction 4");
		// Code -21 answers function 4 with an empty string and sends no logout.
		BDGameSDK.changeAccountListener.onResponse(-21, "", null);
		assertLua("callLuaFunctionWithString 4 ", "retainLuaFunction 4", "releaseLuaFunction 4");

		// -20 makes the next login answer empty with a "cancel login" toast; -1 below gives a
		// "login failed" toast.
		BDGameSDK.nextLoginCode = -20;
		SDKHelper.login(5);
		assertLua("callLuaFunctionWithString 5 ", "retainLuaFunction 5", "releaseLuaFunction 5");
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		BDGameSDK.nextLoginCode = -1;
		SDKHelper.login(6);
		assertLua("callLuaFunctionWithString 6 ", "retainLuaFunction 6", "releaseLuaFunction 6");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sessionInvalidLogsOutHalfASecondLater() throws InterruptedException {
		// The logout must not arrive at once: the first check finds nothing. The loop then idles
		// the main looper every 20 ms for up to 5 s, and the logout must come no earlier than 500
		// ms after firing.
		long fired = System.currentTimeMillis();
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertLua();
		while (Cocos2dxLuaJavaBridge.calls.isEmpty() && System.currentTimeMillis() - fired < 5000) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(System.currentTimeMillis() - fired >= 500);
		assertLua("callLuaGlobalFunctionWithString returnLogout ");
	}

	@Test
	public void payHandsTheOrderToTheSdkAndReportsTheCharge() {
		// Single quotes and unquoted keys, which org.json's lenient parser accepts.
		String json = "{uid:'u1',serverid:'s2',rechargeId:'r',notifyUrl:'http://127.0.0.1/notify',amount:'6',coin:'60',"
				+ "iapId:'gold60',currencyType:'CNY',paymentType:'baidu',productName:'Gold',goodsCount:'1',productId:'p'}";
		long before = System.currentTimeMillis();
		SDKHelper.pay(json, 7);
		PayOrderInfo order = BDGameSDK.lastOrder;
		// serverid, uid, then the time in milliseconds; s2 and u1 make the six-character prefix
		// that substring(6) strips.
		assertTrue(order.cooperatorOrderSerial.startsWith("s2_u1_"));
		long time = Long.parseLong(order.cooperatorOrderSerial.substring(6));
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertEquals("gold60", order.productName);
		// amount 6 becomes 600 cents.
		assertEquals(600, order.totalPriceCent);
		assertEquals(1, order.ratio);
		assertEquals(order.cooperatorOrderSerial, order.extInfo);
		assertEquals("http://127.0.0.1/notify", BDGameSDK.lastNotifyUrl);
		assertEquals(Arrays.asList("onChargeRequest [" + order.cooperatorOrderSerial + ", gold60, 6.0, CNY, 60.0, baidu]"),
				TalkingDataGA.calls);
		// BDGameSDK answers -31 unless told otherwise, and Lua gets 2 with a "payment failed"
		// toast; below, 0 gives 1, -30 gives 4 with a "cancel payment" toast, and -32 gives 3.
		assertLua("callLuaFunctionWithString 7 2", "releaseLuaFunction 7");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		BDGameSDK.nextPayCode = 0;
		SDKHelper.pay(json, 8);
		assertLua("callLuaFunctionWithString 8 1", "releaseLuaFunction 8");
		BDGameSDK.nextPayCode = -30;
		SDKHelper.pay(json, 9);
		assertLua("callLuaFunctionWithString 9 4", "releaseLuaFunction 9");
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		BDGameSDK.nextPayCode = -32;
		SDKHelper.pay(json, 10);
		assertLua("callLuaFunctionWithString 10 3", "releaseLuaFunction 10");

		BDGameSDK.lastOrder = null;
		// Without a coin key no order reaches the SDK and function 11 never gets an answer.
		SDKHelper.pay(json.replace("coin:", "nocoin:"), 11);
		assertNull(BDGameSDK.lastOrder);
		assertLua();
	}

	@Test
	public void analyticsReachTalkingData() throws JSONException {
		TKGame.onEvent("{event:'open',map:{shop:'gold'}}");
		TKGame.onEvent("{event:'close'}");
		// The area is reported as the account's game server; setLevel and setAccountName report
		// against that same account, acc1.
		TKGame.setAccount("{account:'acc1',area:'s2'}");
		TKGame.setLevel("{level:5}");
		TKGame.setAccountName("{accountName:'Tom'}");
		// Arguments passed as double are recorded as doubles, so amount 10 shows as 10.0.
		TKGame.onReward("{amount:10,origin:'daily'}");
		TKGame.onPurchase("{item:'shell',count:2,price:1.5}");
		TKGame.onUse("{item:'shell',count:1}");
		TKGame.onBegin("{stage:'1-1'}");
		TKGame.onCompleted("{stage:'1-1'}");
		TKGame.onFailed("{stage:'1-2',failInfo:'tank lost'}");
		TKGame.onChargeRequest("{orderId:'o1',iapId:'gold60',currencyAmount:'6',currencyType:'CNY',"
				+ "virtualCurrencyAmount:'60',paymentType:'baidu'}");
		TKGame.onChargeSuccess("{orderId:'o1'}");
		assertEquals(Arrays.asList("onEvent [open, {shop=gold}]", "onEvent [close, {}]", "setAccount [acc1]",
				"setGameServer [acc1, s2]", "setLevel [acc1, 5]", "setAccountName [acc1, Tom]", "onReward [10.0, daily]",
				"onPurchase [shell, 2, 1.5]", "onUse [shell, 1]", "onBegin [1-1]", "onCompleted [1-1]",
				"onFailed [1-2, tank lost]", "onChargeRequest [o1, gold60, 6.0, CNY, 60.0, baidu]", "onChargeSuccess [o1]"),
				TalkingDataGA.calls);
		// A purchase without a price throws JSONException out of onPurchase instead of being
		// skipped.
		assertThrows(JSONException.class, () -> TKGame.onPurchase("{item:'shell',count:2}"));
	}

	@Test
	public void mainsLife() {
		// Pause and resume must each report once, in that order.
		main.pause().resume();
		assertEquals(Arrays.asList("onPause []", "onResume []"), TalkingDataGA.calls);
		BDGameSDK.gameExitListener = null;
		// Back on Main must open the SDK's exit page, seen here as a newly set exit listener.
		assertTrue(main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(BDGameSDK.gameExitListener);
		BDGameSDK.floatViewShown = true;
		main.get().finish();
		// Finishing Main must close the float window, and destroying it must clear the SDK flag.
		assertFalse(BDGameSDK.floatViewShown);
		main.pause().stop().destroy();
		assertFalse(SDKHelper.isSDKInited);

		// A Main created after that sends the launch back to SplashScreenActivity with
		// FLAG_ACTIVITY_CLEAR_TOP and finishes itself.
		Main restarted = Robolectric.buildActivity(Main.class).create().get();
		Intent launch = shadowOf(restarted).getNextStartedActivity();
		assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(restarted.isFinishing());
	}
}
