/*
 * Robolectric tests of startup. startMain resolves the package's launch intent and builds the
 * splash activity from it. The splash must finish and must have started another activity, and Main
 * is built from that intent. The other test files start Main along this same path. The tests check
 * the static instance and the SDK flag after a good start, and the exit after a failed SDK init.
 */
package com.telderia.tank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start: Robolectric, as the host, launches the app from the manifest's launcher, as Android would. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Creates the launcher's activity, then Main from the intent that the splash starts. */
	static ActivityController<Main> startMain() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		System.out.println("Screen: splash (" + launch.getComponent().getShortClassName() + ")");
		// setup has run the splash's whole start, so the intent it started is already recorded.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup();
		System.out.println("Screen: Main running (" + next.getComponent().getShortClassName() + ")");
		return main;
	}

	@Test
	public void launcherShowsSplashThenMainRuns() {
		Main main = startMain().get();
		assertSame(main, Main.s_instance);
		assertTrue(SDKHelper.isSDKInited);
		assertFalse(main.isFinishing());
	}

	@Test
	public void failedSdkInitToastsAndExits() {
		// Init answers -1 once; the splash must show the "start failed" toast, finish, and start
		// nothing.
		BDGameSDK.nextInitCode = -1;
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertEquals("启动失败", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
