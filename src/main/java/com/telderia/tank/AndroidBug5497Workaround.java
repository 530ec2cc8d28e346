/*
 * Keeps the activity's first content view exactly as tall as the window's visible frame. A global
 * layout listener measures that frame after each layout pass. When the height differs from the
 * previous pass, it writes the height into the view's layout params and requests a new layout.
 */
package com.telderia.tank;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

//全屏时adjustResize无效：软键盘弹出时把内容的高度设为可见区域的高度
public class AndroidBug5497Workaround {

	/**
	 * Nothing keeps the new instance except the listener that the constructor registers, so it
	 * lives as long as the view tree observer holds that listener.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}
	
	private View mChildOfContent;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Starts at 0, so the first pass with a non-zero visible height always writes the params.
	 */
	private int usableHeightPrevious;
	
	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The activity must have set its content already; with an empty frame getChildAt gives
		// null and the next line throws.
		mChildOfContent = content.getChildAt(0);
		layoutParams = mChildOfContent.getLayoutParams();
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}
	
	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		int usableHeightNow = r.bottom - r.top;
		// requestLayout causes another layout pass and so another call here; an unchanged height
		// ends that loop.
		if (usableHeightNow != usableHeightPrevious) {
			layoutParams.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
