/*
 * Runs updateApk against a local HTTP server that sends 1000 of 5000 bytes, waits on a latch, then
 * sends the rest, so progress can be checked part-way and at the end. The body is plain 'x' bytes,
 * not a signed APK. After the download the file must be gone and no activity started.
 */
package com.telderia.tank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The APK update, as the game's Lua code runs it, against a file served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Polls every 20 ms for at most 500 tries, about 10 s, then fails if the condition still does
	 * not hold.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String progressAndSize() {
		Cocos2dxLuaJavaBridge.calls.clear();
		Main.getProgress(1);
		Main.getApkSize(2);
		// getProgress answers at index 0 and its release follows at 1, so the size answer is at
		// index 2; the third word of each line is the value.
		return Cocos2dxLuaJavaBridge.calls.get(0).split(" ")[2] + " of " + Cocos2dxLuaJavaBridge.calls.get(2).split(" ")[2];
	}

	@Test
	public void downloadsThenDeletesAFileThatIsNoSignedApk() throws Exception {
		Main main = StartTest.startMain().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] body = new byte[5000];
		Arrays.fill(body, (byte) 'x');
		CountDownLatch rest = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, read back below for the url.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The full length is declared first, so the client knows the size of 5000 before all
			// bytes arrive.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body, 0, 1000);
			out.flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
				return;
			}
			out.write(body, 1000, body.length - 1000);
			exchange.close();
		});
		server.start();
		try {
			Main.updateApk("http://127.0.0.1:" + server.getAddress().getPort() + "/files/tank-2.apk");
			File apk = new File(Environment.getExternalStorageDirectory(), "download/tank-2.apk");
			waitFor(() -> apk.length() == 1000);
			// 1000 of 5000 bytes is 20 percent.
			assertEquals("20 of 5000", progressAndSize());
			rest.countDown();
			// Once the rest is sent, the download completes and the file must be removed.
			waitFor(() -> !apk.exists());
			assertEquals("100 of 5000", progressAndSize());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			server.stop(0);
		}
	}
}
