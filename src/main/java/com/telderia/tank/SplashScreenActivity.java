/*
 * SplashScreenActivity registers itself, hands itself to SDKHelper and starts SDK initialization.
 * When init succeeds, SDKHelper calls enterGame, which opens Main and finishes this screen. The
 * back key shows a confirm dialog.
 */
package com.telderia.tank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.telderia.tank.baidu.R;

public class SplashScreenActivity extends Activity {

	private static SplashScreenActivity s_instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		SplashScreenActivity.s_instance = this;
		// Must run before initSDK, which reads this reference.
		SDKHelper.setSplashScreenActivity(this);
		
		//初始化SDK
		SDKHelper.initSDK();
	}
	
	
	public void enterGame() {
		Intent intent = new Intent(this, Main.class);
		startActivity(intent);
		// Finished through MyApplication after Main is started, so the splash does not stay on the
		// back stack.
		MyApplication.getInstance().finishActivity(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
		switch(pKeyCode) {
		// 监听返回键
		case KeyEvent.KEYCODE_BACK:
			System.out.println("Main on key down");
			// Back is consumed, and the dialog decides what happens next.
			Dialog dialog = new ConfirmDialog(SplashScreenActivity.this, R.style.ConfirmDialog);
			dialog.setContentView(R.layout.confirmdialog);
			dialog.show();
			return true;
		}
		
		return super.onKeyDown(pKeyCode, pKeyEvent);
	}
	
}
