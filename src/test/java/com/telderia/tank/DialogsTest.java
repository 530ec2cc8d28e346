/*
 * Robolectric tests that start Main through StartTest.startMain and then act as a player would.
 * Back pressed on a splash activity must show a ConfirmDialog with the exit question, whose
 * buttons cancel or end the app. showNotice must open a MyDialog that loads the given url. A
 * change of screen height must reach the layout params of the content's child.
 */
package com.telderia.tank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telderia.tank.baidu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The exit question, the notice and the keyboard fix, as a player meets them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	/**
	 * Builds a second splash activity and presses back on it; the dialog it must show is returned
	 * still open.
	 */
	private static Dialog pressBackOnSplash() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void backOnSplashAsksBeforeExit() {
		Main main = StartTest.startMain().get();
		Dialog dialog = pressBackOnSplash();
		assertEquals(R.style.ConfirmDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
		View confirm = dialog.findViewById(R.id.confirm);
		// Reads the message as the first child of the buttons' grandparent, so this depends on
		// that shape of the layout.
		TextView message = (TextView) ((ViewGroup) confirm.getParent().getParent()).getChildAt(0);
		assertEquals("确定要退出游戏吗？", message.getText().toString());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		pressBackOnSplash().findViewById(R.id.confirm).performClick();
		// Confirming must reach AppExit, which has to finish Main as well as the splash.
		assertTrue(main.isFinishing());
	}

	@Test
	public void noticesShowTheirPages() throws InterruptedException {
		StartTest.startMain();
		for (String url : new String[] {"http://127.0.0.1/notice/1", "http://127.0.0.1/notice/2"}) {
			// Calls showNotice from another thread, then idles the main looper so that work posted
			// there runs before the dialog is checked.
			Thread lua = new Thread(() -> Main.showNotice(url));
			lua.start();
			lua.join();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof MyDialog && dialog.isShowing());
			assertEquals(url, shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
			dialog.findViewById(R.id.close).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void keyboardResizesTheContent() {
		Main main = StartTest.startMain().get();
		View child = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		int full = child.getHeight();
		// The height qualifier changes the visible frame; after the next layout pass the listener
		// must have written 300 into the params.
		RuntimeEnvironment.setQualifiers("+h300dp");
		child.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, child.getLayoutParams().height);
		// Back to the first height: the params must grow again, so the listener reacts in both
		// directions.
		RuntimeEnvironment.setQualifiers("+h" + full + "dp");
		child.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(full, child.getLayoutParams().height);
	}
}
