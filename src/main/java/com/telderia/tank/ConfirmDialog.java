/*
 * Exit question dialog: the confirm view ends the app through MyApplication.AppExit, and any other
 * clicked view only dismisses the dialog.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telderia.tank.baidu.R;

//退出确认框，布局由调用者设置
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout set by the caller must contain both ids, or findViewById gives null and this
		// throws.
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm) {
			MyApplication.getInstance().AppExit();
		} else {
			dismiss();
		}
	}
}
