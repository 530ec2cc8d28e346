/*
 * Stand-in for TalkingData game analytics (a reporting service; not rebuilt):
 * each call of its classes adds one line, its name and arguments, to calls, where a run reads what was reported.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class TalkingDataGA {

	public static final List<String> calls = new Vector<String>();

	static void record(String name, Object... args) {
		calls.add(name + " " + Arrays.toString(args));
	}

	public static void init(Context context, String appId, String channelId) {
		record("init", appId, channelId);
	}

	public static void onEvent(String event, Map<String, String> map) {
		record("onEvent", event, map);
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}
}
