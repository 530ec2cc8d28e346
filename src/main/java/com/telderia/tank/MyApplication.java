/*
 * Holds the running Application in a static field set in onCreate, plus a list of activities that
 * callers register; AppExit finishes every listed activity, empties the list and kills the
 * process.
 */
package com.telderia.tank;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	
	//打开的Activity
	private List<Activity> activityList = new ArrayList<Activity>();
	
	public static MyApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	public void finishActivity(Activity activity) {
		activityList.remove(activity);
		activity.finish();
	}
	
	//退出应用
	public void AppExit() {
		// Loops over a copy so that a removal from the list during the loop cannot throw
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
